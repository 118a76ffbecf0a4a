/*
 * Routes dialog requests from forms to a UI action chosen by the method string: one of two common
 * dialog kinds, a login start, the certificate manager, a certificate list or a secure keypad. One
 * shared instance is kept, built with the context given to the first getInstance call. For the
 * keypad path it stores the calling form and return key, and onKeySecResult later hands the
 * entered text back to that form and drops the caller. A method matching no branch only unblocks
 * the form's layout.
 */
package com.valreza.mainlib.dialog.CommonDialog;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.KeySecManager;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.view.ticker.TickerSelection;
import com.ixlevia.main.DataStore;

public class CertDialogHandler {
	
	/**
	 * The constructor also sets this; clearInstance resets it so the next getInstance builds a
	 * handler with a new context.
	 */
	private static CertDialogHandler instance = null;
	Context context;
	
	FormManager callerForm = null;
	String returnKey;
	/**
	 * Set only by the first common dialog branch; dismissDialog closes it when it is a
	 * PopupWindow.
	 */
	Object activeDialog;
	
	private CertDialogHandler(Context context) {
		instance = this;
		this.context = context;
	}
	
	/**
	 * The context counts only on the first call; later calls return the existing handler whatever
	 * context they pass.
	 */
	public static CertDialogHandler getInstance(Context context) {
		if ( instance == null ) {
			instance = new CertDialogHandler(context);
		}
		return instance;
	}
	
	public static void clearInstance() {
		instance = null;
	}
	
	
	public void showCommonDialog(FormManager form, String method, String data, String arg) {
		if(DataStore.decode((Object) "").equals(method)) {
			// An empty arg shows nothing and leaves the form blocked or unblocked as it was.
			if (arg.equals("")) {
				return;
			}
			
			// This branch passes 0 as the third constructor argument and the next one passes 1.
			CommonDialog dialog = new CommonDialog(context, form, 0, data, arg);
			dialog.showDialog();
			
			activeDialog = dialog;

		} else if(TickerSelection.decode("").equals(method)) {
			if (arg.equals("")) {
				return;
			}

			CommonDialog dialog = new CommonDialog(context, form, 1, data, arg);
			dialog.showDialog();
		} else if("".equals(method)) {
			// Picks permission input 5 or 6 from the data value, else 0, and starts login with the
			// resulting code.
			startLoginForCode(CustomerType.getPermission("".equals(data)? 5 : ("".equals(data)? 6 : 0)));
		} else if(DataStore.decode((Object) "").equals(method)) {
			// The calling form's layout is unblocked before control goes to the certificate
			// manager.
			form.getLayout().setBlockEvent(false);
			DWSmartBaseActivity.getInstance().getMainView().runCertManager();
		} else if(TickerSelection.decode("").equals(method)) {
			CertListView certView = new CertListView(context, form, data, arg);
			certView.showDialog();
		} else if(DataStore.decode((Object) "").equals(method)) {
			// Caller and key are kept for onKeySecResult; data must parse as an integer or
			// parseInt throws NumberFormatException.
			callerForm = form;
			returnKey = data;
			KeySecManager.getInstance(context).showTransKeyCertScript(DWSmartBaseActivity.getInstance(), Integer.parseInt(data), arg);
		} else if(String.valueOf(SCRIPT_FLAG).equals(method)) {
		} else {
			// A null form is tolerated here, unlike the certificate manager branch, which calls
			// getLayout directly.
			if(null != form) {
				form.getLayout().setBlockEvent(false);
			}
		}
	}
	
	
	/**
	 * Formats the code into a pattern string and passes the message to the activity's startLogin.
	 */
	private void startLoginForCode(int keySecCode) {
		String eventMessage = String.format(
				TickerSelection.decode(""),
				keySecCode);
		DWSmartBaseActivity.getInstance().startLogin(eventMessage);
	}
	
	
	public void onKeySecResult(Intent data) {
		if(null != callerForm && null != returnKey) {
			KeySecManager keySec = KeySecManager.getInstance(context);
			String retStr = keySec.getPlainTransKey(data);
			// Only a non-empty keypad result is reported back, but the layout is unblocked either
			// way.
			if(false == retStr.equals("") && 0 != retStr.length()) {
				callerForm.onCommonDialogReturn(DataStore.decode((Object) ""), returnKey, retStr);
			}
			callerForm.getLayout().setBlockEvent(false);
		}
		// Cleared even when nothing was stored, so a repeated result finds no caller and is
		// ignored.
		callerForm = null;
	}
	
	
	/**
	 * Closes the stored dialog only when it is a PopupWindow; any other object is left as it is.
	 */
	public void dismissDialog(int result) {
		if(null != activeDialog) {
			if(activeDialog instanceof PopupWindow) {
				((PopupWindow) activeDialog).dismiss();
			}
		}
	}

	// Decodes an obfuscated string, XOR-ing characters from the end with alternating keys
	public static String decode(Object encoded) {
		// A non-String argument throws ClassCastException here.
		String str = (String) encoded;
		int length = str.length();
		char[] chars = new char[length];
		// Works from the end in pairs: index i is XORed with 0x28 and index i-1 with 0x66, so for
		// length 3, indices 2 and 0 use 0x28 and index 1 uses 0x66.
		int i = length - 1;
		while (i >= 0) {
			chars[i] = (char) (str.charAt(i) ^ 0x28);
			if (i - 1 < 0) {
				break;
			}
			chars[i - 1] = (char) (str.charAt(i - 1) ^ 0x66);
			i -= 2;
		}
		return new String(chars);
	}

	private static final char CERT_FLAG = 'C';
	/**
	 * Compared in showCommonDialog as its one-character string; that branch takes no action.
	 */
	private static final char SCRIPT_FLAG = 'S';

	/** Hidden string, handed back unchanged. */
	public static String decodeString(Object value) {
		return (String) value;
	}
}
