/*
 * Dialog button handler that sends a message through the main view interface, whichever button was
 * pressed.
 */
package com.valreza.mainlib.view;

import android.content.DialogInterface;

import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ScrapConstants;
import com.valreza.mainlib.rootlayout.QuickMenuManager;

class SendMessageClickListener implements
		DialogInterface.OnClickListener {

	final MainView mainView;

	SendMessageClickListener(MainView mainView) {
		this.mainView = mainView;
	}
	// 클릭하면 메인뷰를 통해 메시지를 전송한다.
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The strings are decoded anew on every click.
		String from = QuickMenuManager.decodeString("");
		String subject = ScrapConstants.decodeText("");
		String date = "";

		// Goes through the interface from Util rather than the stored mainView field.
		Util.getIMainView()
				.sendMessage(from, subject, date);
	}
}
