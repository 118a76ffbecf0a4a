/*
 * Places the RecognizeSwitcherView below the card guide and starts its scrolling. It is posted
 * from onCreate, so camera_preview already has its laid-out height.
 */
package com.valreza.mainlib.recognize;

import android.widget.FrameLayout;

import com.valreza.corelib.util.Util;
import com.valreza.mainlib.R;

class PreviewLayoutTask implements Runnable {
	final CameraPreviewActivity activity;

	PreviewLayoutTask(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FrameLayout camera_preview = activity.findViewById(R.id.camera_preview);

		// The view fills the width minus 20-unit side margins and is 34 units tall.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) Util.calcFloatResize(34.0F, 0));
		params.leftMargin = (int) Util.calcFloatResize(20.0F, 0);
		params.rightMargin = (int) Util.calcFloatResize(20.0F, 0);
		// Place the view just below the vertically centred card guide
		int guideHeight = (int) (Util.calcFloatResize(320.0F, 0) * CustomOverlayView.CARD_HEIGHT_RATIO);
		// The guide is centred, so its bottom sits at (height - guide) / 2 + guide, with a 20-unit
		// gap added. Example: height 1600, guide 200 and gap 20 give 700 + 200 + 20 = 920.
		int top = (int) ((camera_preview.getHeight() - guideHeight) / 2 + guideHeight + Util.calcFloatResize(20.0F, 0));

		params.topMargin = top;

		activity.switcherView.setLayoutParams(params);

		activity.switcherView.startScrolling();
	}
}
