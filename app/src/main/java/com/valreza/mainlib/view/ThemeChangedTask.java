package com.valreza.mainlib.view;

import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;

class ThemeChangedTask implements Runnable {

	final MainView mainView;

	ThemeChangedTask(MainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void run() {

		/**
		 * 테마가 변경이 될 때마다 이 부분을 통해서로 onThemeChanged 를 실행하여 I/F 를 맞춘다.
		 */
		if (Util.getMainActivity() instanceof DWSmartBaseActivity)
			((DWSmartBaseActivity) Util.getMainActivity()).onThemeChanged();
	}
}
