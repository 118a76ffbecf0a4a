package com.valreza.mainlib.dialog.CommonDialog;

import android.view.View;

/*
	인증서 화면 취소버튼 눌렀을때
*/

class CancelClickListener implements View.OnClickListener {
	/** CertListView의 this 포인터를 가리킨다. */
	final CertListView owner;
	
	/**
	 * 생성자
	 * 
	 * @param owner 목록을 소유한 CertListView
	 */
	CancelClickListener(CertListView owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onClick(View view) {
        if (owner.listener != null) owner.listener.onCancel();
        owner.dialog.dismiss();
    }

}
