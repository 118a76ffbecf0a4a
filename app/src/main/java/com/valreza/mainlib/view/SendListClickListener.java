/*
 * On click, sends the popup's subtitle and action URL to the main activity, then closes the popup.
 */
package com.valreza.mainlib.view;

import android.view.View;

import com.valreza.corelib.util.Util;

import java.util.ArrayList;

// 메시지팝업의 두 값을 액티비티에 전송하고 팝업을 닫는다.
class SendListClickListener implements View.OnClickListener {

	final MessagePopup.CustomView customView;

	SendListClickListener(MessagePopup.CustomView customView) {
		this.customView = customView;
	}

	@Override
	public void onClick(View v) {

		// The order matters: subtitle comes first, then the action URL.
		ArrayList<Object> arrData = new ArrayList<Object>();
		arrData.add(customView.owner.subtitle);
		arrData.add(customView.owner.actionUrl);

		// Both numeric arguments are zero. The list carries the data.
		Util.getMainActivity().sendMessage(
				615, 0, 0, arrData);

		customView.owner.dismiss();

	}
}
