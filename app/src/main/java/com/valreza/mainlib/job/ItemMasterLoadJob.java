/*
 * Loads the item master as one job step. onExecute stores a link value and asks the ItemMaster
 * singleton to reload, with this job as the listener, then moves the chain on at once. When
 * loading ends on a worker thread, the callback is posted to the UI thread through
 * MasterLoadRunner. There it marks the job complete, reloads item history, sets the code master
 * and refreshes the item code control.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.control.CtlItemCode;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.LinkData;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.Scrap.TextDecoder;
import com.valreza.mainlib.view.MainView;
import com.valreza.mainlib.view.Column;
import com.ixlevia.main.CharTransformer;
import com.ixlevia.main.Job2;

/**
 * 종목마스터 로드 조업
 */
public class ItemMasterLoadJob extends Job2 implements ItemMaster.OnLoadMasterListener {
	@Override
	public void onStart() {
		setName(CharTransformer.transformChars((Object) ""));
	}

	@Override
	public void onExecute() {
		LinkData.setData(TextDecoder.decodeText(""), "");
		ItemMaster.getInstance(DWSmartBaseActivity.getInstance()).reload(getContext(), this);
		// Runs before the reload has finished, so later jobs do not wait for master data;
		// completion is reported separately in onLoadMasterCompleted.
		notifyNext();
	}

	@Override
	public void onStop() {

	}

	/// 종목마스터 데이타 로드 완료시 호출 (워커 스레드)
	@Override
	public void onLoadMasterCompletedOnWorkerThread(String strItemCode) {
		if (DWSmartBaseActivity.getInstance() == null) return;
		// The UI work is dropped when no activity instance exists, because there is nothing to
		// post it to.
		DWSmartBaseActivity.getInstance().runOnUiThread(new MasterLoadRunner(this, strItemCode));
	}

	// 종목마스터 데이타 로드 완료시 호출 (UI 쓰레드)
	@Override
	public void onLoadMasterCompleted(String strItemCode) {
		LinkData.setData(CharTransformer.transformChars((Object) ""), "");
		// Returning here skips completeWith, so the job is not marked complete when the activity
		// is gone.
		if (DWSmartBaseActivity.getInstance() == null) return;

		//잡 처리 완료
		completeWith(1);

		LinkData.loadItemHistory(DWSmartBaseActivity.getInstance());
		DWSmartBaseActivity.getInstance().setCodeMaster();
		MainView mainView = DWSmartBaseActivity.getInstance().getMainView();
		// Any link in the view chain may be null; refresh runs only when all three objects exist.
		if (mainView != null) {
			Column viewManager = mainView.getViewManager();
			if (viewManager != null) {
				CtlItemCode code = viewManager.getItemCodeControl();
				if (code != null) {
					code.refresh();
				}
			}
		}
	}
}
