/*
 * Refreshes the base view's layout first and then the view manager's. When there is no view
 * manager, only the first step runs.
 */
package com.valreza.mainlib.view;

import com.valreza.mainlib.DWSmartBaseActivity_2;

// 화면 레이아웃 다시 잡기
class LayoutRefreshRunnable implements Runnable {
	final MainView mainView;

	LayoutRefreshRunnable(MainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void run() {
		DWSmartBaseActivity_2.getInstance().getBaseView().refreshLayout();
		if (mainView.viewManager != null) {
			mainView.viewManager.refreshLayout();
		}
	}
}
