/*
 * Click listener that dismisses the MessageDialog2 it was constructed with whenever its view is
 * clicked.
 */
package com.ixlevia.runtime;

import android.view.View;

public class DialogCancelListener implements View.OnClickListener
{
	public final MessageDialog2 dialog;
	
	public DialogCancelListener(MessageDialog2 dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
