package com.valreza.mainlib.sns.pdf;

import android.view.View;

/**
 * PDF 저장 버튼 클릭 시 처리를 담당하는 리스너입니다.
 */
class SaveClickListener implements View.OnClickListener {
    private final PdfViewActivity activity;

    SaveClickListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchSaveFile();
    }
}
