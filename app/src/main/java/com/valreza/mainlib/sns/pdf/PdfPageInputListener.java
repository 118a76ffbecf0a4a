/*
 * Handles the Done action of a password field: it stores the typed text on the activity as its
 * password. When that text is not empty, it reloads the PDF with it, clears the field and hides
 * the soft keyboard.
 */
package com.valreza.mainlib.sns.pdf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valreza.corelib.util.Util;
import com.ixlevia.main.LazyKeyHandler;

class PdfPageInputListener implements TextView.OnEditorActionListener {

	final PdfViewActivity activity;

	PdfPageInputListener(PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		activity.password = view.getText().toString();
		if (!Util.isEmptyString(activity.password)) {
			activity.loadPdfDocument();
			view.setText("");
			view.clearFocus();
			InputMethodManager inputMm = (InputMethodManager) activity
					.getSystemService(LazyKeyHandler.decodeXor(""));
			inputMm.hideSoftInputFromWindow(view.getWindowToken(),
					0);
		}
		// Done is consumed even when the text is empty, so the field keeps its focus and the
		// keyboard stays open.
		return true;
	}

}
