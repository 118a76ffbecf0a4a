package com.valreza.mainlib.view;

// 글자 크기가 바뀐 뒤 현재 화면을 다시 연다
class FontSizeRefreshRunnable implements Runnable {
	final MainView mainView;

	FontSizeRefreshRunnable(MainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void run() {
		if (mainView.viewManager != null) {
			mainView.viewManager.refreshScreen(true);
		}
	}
}
