/*
 * Receives the result of a file-save activity for the PDF viewer and writes the viewer's PDF bytes
 * to the chosen URI. Only request code 1000 with RESULT_OK is handled, and after it the listener
 * unregisters itself from the main activity.
 */
package com.valreza.mainlib.rootlayout;

import android.app.Activity;
import android.content.Intent;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.Util;

import java.io.ByteArrayInputStream;

class SaveFileResultListener implements BaseActivity.ActivityResultListener {
    final PDFViewer viewer;

    SaveFileResultListener(PDFViewer view) {
        this.viewer = view;
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        // A cancelled or failed result returns here and leaves the listener registered.
        if (i1 != Activity.RESULT_OK) return;
        switch (i) {
            case 1000:
                if (this.viewer.pdfBytes != null) {
                    FileIOUtil.saveFileWithURI(this.viewer.getContext(),
                                               new ByteArrayInputStream(this.viewer.pdfBytes),
                                               intent.getData());
                }
                Util.getMainActivity().setActivityResultListener(null);
                break;
        }
    }
}
