package com.valreza.mainlib.dialog.CommonDialog;

import android.content.DialogInterface;

/*
	인증서 화면이 닫혔을때
*/
class DismissListener implements DialogInterface.OnDismissListener {
	/** CertListView의 this 포인터를 가리킨다. */
	final CertListView owner;
	
	/**
	 * 생성자
	 * 
	 * @param owner 목록을 소유한 CertListView
	 */
	DismissListener(CertListView owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.formManager != null && owner.formManager.getLayout() != null) owner.formManager.getLayout().setBlockEvent(false);
    }
}
