/*
 * A Runnable, so the completion can be posted to another thread's queue and reported there,
 * carrying the loaded master's name.
 */
package com.valreza.mainlib.view;

// 마스터 로드 완료를 리스너에 전달하는 작업
class LoadMasterCompletedTask implements Runnable {
	final MasterLoadListener listener;

	final String masterName;

	LoadMasterCompletedTask(MasterLoadListener listener, String masterName) {
		this.listener = listener;
		this.masterName = masterName;
	}

	@Override
	public void run() {
		// Forwards the stored name as it was given to the constructor.
		listener.onLoadMasterCompleted(masterName);
	}
}
