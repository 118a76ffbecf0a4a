/*
 * Forwards a click on the close button to PdfViewActivity.showMessageDialog, so the close button
 * and the back key end the screen the same way.
 */
package com.valreza.mainlib.sns.pdf;

import android.view.View;

/**
 * 닫기 버튼 클릭 시 다이얼로그를 표시하는 리스너입니다.
 */
class CloseClickListener implements View.OnClickListener {
    private final PdfViewActivity activity;

    CloseClickListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMessageDialog();
    }
}
