package com.valreza.mainlib.sns.pdf;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

/**
 * PDF 최초 렌더링 완료 시 너비에 맞게 뷰를 조정하는 리스너입니다.
 */
class PdfRenderListener implements OnRenderListener {
    private final PdfViewActivity activity;

    PdfRenderListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitiallyRendered(int nbPages) {
        activity.pdfView.fitToWidth(0);
    }
}
