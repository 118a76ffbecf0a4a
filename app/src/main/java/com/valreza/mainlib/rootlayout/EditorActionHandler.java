/*
 * Handles the soft keyboard's Done action on a password field. The typed text becomes the viewer's
 * password, and a non-empty value starts loading the PDF. The field is then cleared, loses focus
 * and the keyboard is hidden.
 */
package com.valreza.mainlib.rootlayout;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valreza.corelib.util.Util;
import com.ixlevia.main.XorTextDecoder;

/**
 * 密碼輸入處理器
 *
 */
class EditorActionHandler implements TextView.OnEditorActionListener {
    final PDFViewer viewer;

    EditorActionHandler(PDFViewer pdfViewer) {
        this.viewer = pdfViewer;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done is consumed even when the field is empty, in which case the field and keyboard are
        // left as they are; any other action returns false so default handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // 獲取已經輸入的密碼，進行打開PDF操作
            this.viewer.password = v.getText().toString();

            // The viewer's password has already been overwritten at this point, so an empty entry
            // clears any earlier value but loads nothing.
            if(!Util.isEmptyString(this.viewer.password)) {
                // 用戶輸入了密碼，則開始打開文件
                this.viewer.loadPdf();

                // 清空輸入並隱藏軟鍵盤
                v.setText("");
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) this.viewer.getContext().
                        getSystemService(XorTextDecoder.decode(""));
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return true;
        } else {
            return false;
        }
    }
}
