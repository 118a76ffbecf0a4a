package com.valreza.mainlib.recognize;

import android.view.View;

/* 닫기 버튼: 뒤로가기와 같이 취소 결과로 카메라를 닫는다. */
class CloseButtonListener implements View.OnClickListener {
    final CameraPreviewActivity activity;

    CloseButtonListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
