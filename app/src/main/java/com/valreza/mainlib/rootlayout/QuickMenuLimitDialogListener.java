package com.valreza.mainlib.rootlayout;

import android.content.DialogInterface;

// 퀵메뉴 개수 제한 안내 팝업의 확인 버튼
class QuickMenuLimitDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
