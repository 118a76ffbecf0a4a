/*
 * After the PDF view's initial render, fits page 0 to the view width. The int argument is ignored.
 */
package com.valreza.mainlib.rootlayout;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

class PdfRenderListener implements OnRenderListener {
    final PDFViewer viewer;

    PdfRenderListener(PDFViewer view) {
        this.viewer = view;
    }

    @Override
    public void onInitiallyRendered(int i) {
        viewer.pdfView.fitToWidth(0);
    }
}
