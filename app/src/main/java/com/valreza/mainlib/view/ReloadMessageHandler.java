/*
 * Turns message code 0 into a call that trims the popup's children. Any other code is ignored.
 */
package com.valreza.mainlib.view;

import android.os.Handler;
import android.os.Message;

class ReloadMessageHandler extends Handler {

	final MessagePopup owner;

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper.
	 */
	ReloadMessageHandler(MessagePopup owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if ( msg.what == 0 ) {
			owner.trimChildren();
		}
	}
}
