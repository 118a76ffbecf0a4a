/*
 * Dialog button listener that dismisses the dialog and then finishes PdfViewActivity; finish runs
 * even when the dialog is null, so the screen always closes on this button.
 */
package com.valreza.mainlib.sns.pdf;

import android.content.DialogInterface;

/**
 * 다이얼로그의 긍정 버튼 클릭 시 Activity 를 종료하는 리스너입니다.
 */
class FinishDialogListener implements DialogInterface.OnClickListener {
    private final PdfViewActivity activity;

    FinishDialogListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.finish();
    }
}
