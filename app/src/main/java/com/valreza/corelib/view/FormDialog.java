/*
 * Shows a form layout inside a Dialog and ties the form's lifetime to the dialog. initDialog wraps
 * the form in a LinearLayout sized to the form's rectangle. showDialog shows it and blocks events
 * on the owner form's layout. dismiss and onDismiss both lead to releaseDialog, which destroys the
 * FormManager once and sends message 41 to the main view; initDialog resets the released flag so
 * the dialog can be initialised again.
 */
package com.valreza.corelib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.valreza.corelib.R;
import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class FormDialog extends Dialog implements DialogInterface.OnDismissListener {

	public FormDialog(Context context) {
		super(context, R.style.Animation_FormDialog);
		// Field initializers such as frameDrawable = null run before this constructor body, so
		// this assignment survives.
		frameDrawable = (GradientDrawable)context.getResources().getDrawable(R.drawable.form_dialog_frame);	
		frameDrawable.setColorFilter(ResourceManager.getColor(89), PorterDuff.Mode.SRC_ATOP);
	}

	private FormManager formManager = null;

	private GradientDrawable frameDrawable = null;
	private LinearLayout contentLayout = null;

	/**
	 * Read only in initDialog, so setFullMode must be called before it to drop centering.
	 */
	private boolean fullMode = false;

	private boolean released = false;

	public void setFullMode() {
		fullMode = true;
	}

	public void initDialog(OpenScreenInfo fsi, CtlForm formLayout) {
		released = false;
		contentLayout = new LinearLayout(getContext());
		if (fullMode == false) {
			contentLayout.setGravity(Gravity.CENTER);
		}

		formManager = formLayout.getFormManager();
		formLayout.setBackgroundColor(0);
		
		RectF rect = formManager.getFormRect();
		// Sizes are truncated to int: a 320.7 by 480.2 rect gives a 320 by 480 view.
		LinearLayout.LayoutParams loutPms = new LinearLayout.LayoutParams((int)rect.width(), (int)rect.height());
		contentLayout.addView(formLayout, loutPms);

		setContentView(contentLayout);

		setOnDismissListener(this);
	}

	public void releaseDialog() {

		// dismiss and onDismiss can both reach here, so a repeated release returns before
		// destroy and message 41.
		if (released) return;
		released = true;

		if (formManager != null) {
			formManager.destroy();
			formManager = null;
		}

		Util.getIMainView().sendMessage(41, this);
	}

	public void showDialog() {	
		show();
		
		if(formManager != null && formManager.getOwnerFormMngr() != null) {
			formManager.getOwnerFormMngr().getLayout().setBlockEvent(true);
		}
	}

	public void hideDialog() {
		dismiss();
	}

	public FormManager getFormManager() {
		return formManager;
	}

	@Override
	public void dismiss() {
		releaseDialog();
		// Release runs before super.dismiss, which then fires onDismiss.
		super.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		releaseDialog();
	}

	public void setBackgroundColor(int color) {
		if(frameDrawable == null) return;
		frameDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
		// contentLayout is created in initDialog, so call this only after it.
		contentLayout.setBackgroundDrawable(frameDrawable);
	}

	public void setBorderColor(int color) {
		if(frameDrawable == null) return;
		frameDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean rv = super.dispatchTouchEvent(ev);

		if( rv==true && ev.getAction() == MotionEvent.ACTION_UP) {
			// A consumed ACTION_UP hides the keypad unless the edit-action-up flag is set; the
			// flag is cleared every time, so it covers one gesture.
			if(CtlCommon.getEditActionUp()==false) CtlCommon.hideKeypad();
			CtlCommon.setEditActionUp(false);
		}

		return rv;
	}
}
