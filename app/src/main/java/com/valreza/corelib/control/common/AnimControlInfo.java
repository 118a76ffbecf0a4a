/*
 * Holds a control with its rectangle and a done flag, plus two static string helpers. The done
 * flag starts false, and clearData leaves it unchanged.
 */
package com.valreza.corelib.control.common;

import android.graphics.Rect;

import com.lanvatix.engine.baseintrf.ICtlBase;

public class AnimControlInfo {

	public ICtlBase	 m_infoCtrl;	// 컨트롤 정보
	public Rect      m_rectCtrl;	// 컨트롤 크기좌료
	public boolean	 m_isDone;

	public AnimControlInfo(ICtlBase infoCtrl, int x, int y, int w, int h) {
		this.m_infoCtrl = infoCtrl;
		// The width and height become the right and bottom edges, so x=10 and w=30 give left 10
		// and right 40.
		this.m_rectCtrl = new Rect(x, y, x+w, y+h);
		this.m_isDone = false;
	}
	
	public void clearData() {
		m_infoCtrl = null;
		m_rectCtrl = null;
	}

	/** 뒤에서부터 두 개의 XOR 키를 번갈아 적용해 문자열을 복원한다. */
	public static String decodeString(Object encoded) {
		String text = (String) encoded;
		int length = text.length();
		char[] chars = new char[length];
		int i = length - 1;
		// Walks backward two characters per pass, so an odd length ends with index 0 handled by
		// the first key and the break.
		while (i >= 0) {
			char last = text.charAt(i);
			int prev = i - 1;
			chars[i] = (char) (last ^ 0x76);
			if (prev < 0) {
				break;
			}
			i -= 2;
			chars[prev] = (char) (text.charAt(prev) ^ 0x5b);
		}
		return new String(chars);
	}

	/**
	 * Returns the argument cast to String unchanged; a non-String argument throws
	 * ClassCastException.
	 */
	public static String decodeXorText(Object s) {
		return (String) s;
	}
}
