package com.valreza.mainlib.dialog.CommonDialog;

import android.content.DialogInterface;

/*
	인증서 화면이 취소되었을때
*/
class CancelListener implements DialogInterface.OnCancelListener  {
	/** CertListView의 this 포인터를 가리킨다. */
	final CertListView owner;
	
	/**
	 * 생성자
	 * 
	 * @param owner 목록을 소유한 CertListView
	 */
	CancelListener(CertListView owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onCancel(DialogInterface dialog) {
        if (owner.listener != null) owner.listener.onCancel();
    }
}
