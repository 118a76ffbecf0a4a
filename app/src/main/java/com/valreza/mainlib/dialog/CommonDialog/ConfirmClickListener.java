/*
 * Handles the certificate list's confirm button. It checks that a valid, unexpired item is
 * selected, reports the choice and closes the dialog. In mode 0 the result of owner.verifySign
 * goes to both the FormManager and the listener; in other modes only the listener gets the item's
 * subject DN.
 */
package com.valreza.mainlib.dialog.CommonDialog;

import android.view.View;

import com.valreza.corelib.util.Util;
import com.ixlevia.main.ServiceResult;

/*
	인증서 화면 확인버튼 눌렀을때
*/
class ConfirmClickListener implements View.OnClickListener {
	/** CertListView의 this 포인터를 가리킨다. */
	final CertListView owner;
	
	/**
	 * 생성자
	 * 
	 * @param owner 목록을 소유한 CertListView
	 */
	ConfirmClickListener(CertListView owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onClick(View view) {
        // A missing list or an out-of-range selectedIndex, such as a negative one, returns without
        // closing the dialog.
        if (owner.certItems == null) return;

        if (!(owner.selectedIndex >= 0 && owner.selectedIndex < owner.certItems.size())) return;

        CertItem item = owner.certItems.get(owner.selectedIndex);
        if (item == null) return;

        // An expired item shows an alert and leaves the dialog open for another choice.
        if (item.expired == true) {
            Util.showAlert(owner.context, CertDialogHandler.decodeString(""), ServiceResult.decodeString(""));
            return;
        }

        if (owner.mode == 0) {
            String result = owner.verifySign(item, owner.signData, owner.signSource);

            if (owner.formManager != null) {
                owner.formManager.onCommonDialogReturn(CertDialogHandler.decodeString(""), ServiceResult.decodeString(""), result);
            }

            if (owner.listener != null) owner.listener.onSelect(result);
        }
        else {
            if (owner.listener != null) owner.listener.onSelect(item.subjectDn);
        }

        owner.dialog.dismiss();
    }
}
