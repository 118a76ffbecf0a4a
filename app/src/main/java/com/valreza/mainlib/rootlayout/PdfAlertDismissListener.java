/*
 * Dialog button listener for the PDF viewer that dismisses the clicked dialog and does nothing
 * when the dialog argument is null.
 */
package com.valreza.mainlib.rootlayout;

import android.content.DialogInterface;

class PdfAlertDismissListener implements DialogInterface.OnClickListener {
    final PDFViewer viewer;

    PdfAlertDismissListener(PDFViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
