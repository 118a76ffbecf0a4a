/*
 * Pairs a control with its rectangle and can capture the control's view as a bitmap; it also
 * carries static string helpers. The capture turns the view's drawing cache on for the moment and
 * restores the previous setting afterwards.
 */
package com.valreza.corelib.control.common;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.valreza.corelib.component.RowData;
import com.lanvatix.engine.baseintrf.ICtlBase;

public class SectionControlInfo {

	public ICtlBase	 m_infoCtrl;	// 컨트롤 정보
	public Rect      m_rectCtrl;	// 컨트롤 크기좌료

	public SectionControlInfo(ICtlBase infoCtrl, int x, int y, int w, int h) {
		this.m_infoCtrl = infoCtrl;
		this.m_rectCtrl = new Rect(x, y, x+w, y+h);
	}
	
	public void clearData() {
		m_infoCtrl = null;
		m_rectCtrl = null;
	}
	
	public Bitmap getDrawaingCache() {
		// m_infoCtrl is dereferenced directly, so this throws after clearData has run.
		View view = m_infoCtrl.getView();
		if(view == null) {
			return null;
		}
		
		boolean isDrawingCacheEnabled = view.isDrawingCacheEnabled();
		view.setDrawingCacheEnabled(true);
		
		// A new Bitmap is made from the cache before the cache setting is restored below.
		Bitmap cahceBitmap = Bitmap.createBitmap(view.getDrawingCache());
		
		view.setDrawingCacheEnabled(isDrawingCacheEnabled);
		return cahceBitmap;
	}
	
	@Override
	public String toString() {
		// Fills the pattern from RowData.decodeText with the control name and the rectangle's
		// short string; this fails after clearData.
		return String.format(RowData.decodeText(""), m_infoCtrl.getCtlName(), m_rectCtrl.toShortString());
	}

	/** 뒤에서부터 두 개의 XOR 키를 번갈아 적용해 문자열을 복원한다. */
	public static String decodeString(Object encoded) {
		String text = (String) encoded;
		int length = text.length();
		char[] chars = new char[length];
		int i = length - 1;
		// The same backward pairwise walk as AnimControlInfo.decodeString, with a different pair
		// of keys.
		while (i >= 0) {
			char last = text.charAt(i);
			int prev = i - 1;
			chars[i] = (char) (last ^ 0x46);
			if (prev < 0) {
				break;
			}
			i -= 2;
			chars[prev] = (char) (text.charAt(prev) ^ 0x19);
		}
		return new String(chars);
	}

	/**
	 * Returns the argument cast to String; decodeXorLabel below behaves the same.
	 */
	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}

	public static String decodeXorLabel(Object s) {
		return (String) s;
	}
}
