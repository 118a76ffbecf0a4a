package com.valreza.mainlib.dialog.CommonDialog;

import android.content.Context;
import android.widget.PopupWindow;

import com.valreza.corelib.form.FormManager;

/**
 * 팝업창이 닫힐 때 FormManager 레이아웃의 이벤트 차단을 해제하는 클래스
 */
public class FormPopupWindow extends PopupWindow {
    /** 팝업창이 닫힐 때 이벤트 차단을 해제할 FormManager */
    public FormManager formManager;
    /** 팝업창을 생성한 컨텍스트 */
    public Context context;

    public FormPopupWindow(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dismiss() {
        if (formManager != null) {
            if (formManager.getLayout() != null) formManager.getLayout().setBlockEvent(false);
        }

        super.dismiss();
    }
}
