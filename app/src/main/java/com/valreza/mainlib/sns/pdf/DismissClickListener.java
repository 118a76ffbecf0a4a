/*
 * Dialog button listener that closes only the dialog and leaves PdfViewActivity running, so the
 * user returns to the PDF; a null dialog is skipped rather than dereferenced.
 */
package com.valreza.mainlib.sns.pdf;

import android.content.DialogInterface;

/**
 * 다이얼로그의 부정 버튼 클릭 시 다이얼로그를 닫는 리스너입니다.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    private final PdfViewActivity activity;

    DismissClickListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
