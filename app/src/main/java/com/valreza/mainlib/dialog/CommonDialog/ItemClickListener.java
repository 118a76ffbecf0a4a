/*
 * Handles a tap on a certificate row. It records the tapped position as the owner's selection,
 * then applies the same checks and reporting as the confirm button, so one tap on a valid,
 * unexpired row completes the choice and dismisses the dialog. In mode 0 the owner.verifySign
 * result goes to the FormManager and the listener; in other modes only the listener gets the
 * subject DN.
 */
package com.valreza.mainlib.dialog.CommonDialog;

import android.view.View;
import android.widget.AdapterView;

import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ScrapLayout;
import com.ixlevia.main.LazyKeyHandler;

/**
 * 알림창 항목 클릭 이벤트 리스너 클래스.
 */
class ItemClickListener implements AdapterView.OnItemClickListener  {
	/** CertListView의 this 포인터를 가리킨다. */
	final CertListView owner;
	
	/**
	 * 생성자
	 * 
	 * @param owner 목록을 소유한 CertListView
	 */
	ItemClickListener(CertListView owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long resId) {
        // The selection is stored before any check, so a rejected tap, such as on an expired row,
        // still changes selectedIndex.
        owner.selectedIndex = position;

        if (owner.certItems == null) return;

        if (!(owner.selectedIndex >= 0 && owner.selectedIndex < owner.certItems.size())) return;

        CertItem item = owner.certItems.get(owner.selectedIndex);
        if (item == null) return;

        // An expired row shows an alert and the dialog stays open, with that row's position still
        // selected.
        if (item.expired == true) {
            Util.showAlert(owner.context, LazyKeyHandler.decodeXor(""), ScrapLayout.decodeText(""));
            return;
        }

        if (owner.mode == 0) {
            String result = owner.verifySign(item, owner.signData, owner.signSource);

            if (owner.formManager != null) {
                owner.formManager.onCommonDialogReturn(LazyKeyHandler.decodeXor(""), ScrapLayout.decodeText(""), result);
            }

            if (owner.listener != null) owner.listener.onSelect(result);
        }
        else {
            if (owner.listener != null) owner.listener.onSelect(item.subjectDn);
        }

        owner.dialog.dismiss();
    }
}
