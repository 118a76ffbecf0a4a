/*
 * Dismisses the clicked dialog for the PDF viewer and skips a null dialog. It does not consult the
 * button index.
 */
package com.valreza.mainlib.rootlayout;

import android.content.DialogInterface;

class PdfDismissListener implements DialogInterface.OnClickListener {
    final PDFViewer viewer;

    PdfDismissListener(PDFViewer view) {
        this.viewer = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
