/*
 * Shows an AlertDialog whose buttons report back to the owning FormManager through fireEvent.
 * msgType 0 gives one neutral button; 1 and 2 give positive and negative buttons; any other value
 * gives a neutral button with no listener. The target name from the latest show call is kept in a
 * field and read only when a button is clicked, so calling show again on the same instance changes
 * what still-open dialogs report. Two static helpers convert strings: decode only casts, and
 * decodeString XORs characters by their position from the end.
 */
package com.valreza.corelib.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valreza.corelib.control.CtlTableCell;
import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.control.chart.ChartData;
import com.valreza.corelib.control.chart.ChartDataItem;
import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.control.grid.InfoLayout;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.net.http.SubscriptionState;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.shared.InterestManager.IntrItemInfo;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.update.UpdateUtil;

/**
 * <pre>
 * 공용 폼 라이브러리 MsgBoxDialog 클래스
 * 
 * <dt><b>Description:</b>
 * <dd>MsgBOX
 */
public class MsgBoxDialog {
	/**
	 * Performs no conversion beyond the cast: null comes back as null, and a non-String throws
	 * ClassCastException.
	 */
	public static String decode(Object s) {
		return (String) s;
	}


	private Activity activity;
	private FormManager formManager;
	private String targetName;

	public MsgBoxDialog(final Activity activity, final FormManager formManager) {
		this.activity = activity;
		this.formManager = formManager;
	}

	public void show(final String title, final String contents, final String target, final int msgType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(contents);
		// Stored rather than captured, so every click handler reads whichever target was set last.
		this.targetName = target;
				
		if(msgType == 0) {
			builder.setNeutralButton(ChartData.decodeString(""), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int whichButton) {
					// Each handler passes four arguments; the last is a format string filled with
					// the current targetName.
					formManager.fireEvent(UpdateUtil.decodeString(""), SubscriptionState.xorDecodeString(""), UpdateUtil.decodeString(""), String.format(SubscriptionState.xorDecodeString(""), targetName, ""));
				}
			});
		}
		else if(msgType == 1) {
			builder.setPositiveButton(StringDecoder.unscramble(""), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int whichButton) {
					formManager.fireEvent(IntrItemInfo.decodeString(""), AxisWindowManager.decodeString(""), IntrItemInfo.decodeString(""), String.format(AxisWindowManager.decodeString(""), targetName, IntrItemInfo.decodeString("")));
				}
			});			
			builder.setNegativeButton(ChartData.decodeString(""), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int whichButton) {
					formManager.fireEvent(InfoLayout.xorDecode(""), LAYOUT.decodeString(""), InfoLayout.xorDecode(""), String.format(LAYOUT.decodeString(""), targetName, InfoLayout.xorDecode("")));
				}
			});
			
		}
		else if(msgType == 2) {
			builder.setPositiveButton(StringDecoder.unscramble(""), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int whichButton) {
					formManager.fireEvent(CtlTableCell.decodeString(""), InterestFieldData.unscrambleString(""), CtlTableCell.decodeString(""), String.format(InterestFieldData.unscrambleString(""), targetName, CtlTableCell.decodeString("")));
				}
			});			
			builder.setNegativeButton(ChartData.decodeString(""), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int whichButton) {
					formManager.fireEvent(ChartDataItem.decodeString(""), SectionControlInfo.decodeXorLabel(""), ChartDataItem.decodeString(""), String.format(SectionControlInfo.decodeXorLabel(""), targetName, ""));
				}
			});
			
		}
		else
			builder.setNeutralButton(StringDecoder.unscramble(""), null);
		// The dialog is created and shown at once; a neutral button with a null listener only
		// dismisses it.
		AlertDialog msgdlg = builder.create();
		msgdlg.show();
	}

	/**
	 * 문자열 복호화 (뒤에서부터 두 글자씩 서로 다른 키로 XOR)
	 */
	public static String decodeString(Object o) {
		// A null argument throws on length(), and an empty string returns empty.
		String sSource = (String) o;
		int length = sSource.length();
		char[] cs = new char[length];
		int i = length - 1;
		while (i >= 0) {
			char charAt = sSource.charAt(i);
			int prev = i - 1;
			// Counting from the last character, positions alternate keys 0x64 and 0x37, whatever
			// the parity of the length: with length 3, index 2 uses 0x64, index 1 uses 0x37 and
			// index 0 uses 0x64; with length 4, indices 3 and 1 use 0x64 and indices 2 and 0 use
			// 0x37.
			cs[i] = (char) (charAt ^ 0x64);
			if (prev < 0) {
				break;
			}
			i -= 2;
			cs[prev] = (char) (sSource.charAt(prev) ^ 0x37);
		}
		return new String(cs);
	}
}
