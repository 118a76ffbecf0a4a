/*
 * Bridges the end of a master update to a reload of the item master.
 */
package com.valreza.mainlib.view;

import android.app.ProgressDialog;

import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.update.UpdateProcessor;
import com.valreza.mainlib.DWSmartBaseActivity;

// 마스터업데이트 proc이 완료된 후 취해지는 콜백객체
class UpdateCompletedListener implements UpdateProcessor.OnUpdateListener {

	final MainView mainView;

	final ProgressDialog progressDialog;

	/**
	 * The stored view supplies the context for the reload.
	 */
	UpdateCompletedListener(MainView mainView, ProgressDialog progressDialog) {
		this.mainView = mainView;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onUpdateCompleted(boolean result) {

		// 업데이트가 끝나면 마스터를 다시 읽는다
		ItemMaster.getInstance(DWSmartBaseActivity.getInstance()).reload(
				mainView.getContext(), new MasterLoadListener(this));
	}
}
