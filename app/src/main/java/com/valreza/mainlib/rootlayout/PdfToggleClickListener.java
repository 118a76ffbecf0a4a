/*
 * One button with two roles: when the viewer's action is 1 a click shares the file, and for any
 * other value it creates a document.
 */
package com.valreza.mainlib.rootlayout;

import android.view.View;

class PdfToggleClickListener implements View.OnClickListener {
    final PDFViewer viewer;

    PdfToggleClickListener(PDFViewer view) {
        this.viewer = view;
    }

    @Override
    public void onClick(View view) {
        if (this.viewer.action == 1) {
            this.viewer.shareFile();
        } else {
            this.viewer.createDocument();
        }
    }
}
