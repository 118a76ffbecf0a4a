package com.valreza.mainlib.dialog.CommonDialog;

import com.valreza.corelib.form.FormManager;

/**
 * 닫기 이벤트 처리 클래스.
 */
class FormCloseListener implements FormManager.OnCloseFormListener {
	/** CommonDialog의 this 포인터를 가리킨다. */
	final CommonDialog owner;
	
	/**
	 * 생성자
	 * 
	 * @param owner CommonDialog(알림창 자신)
	 */
	FormCloseListener(CommonDialog owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onCloseForm(FormManager formManager) {
        owner.dismiss();
    }
}
