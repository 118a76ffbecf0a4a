/*
 * Click listener set on the dialog's close button; any click dismisses the held MessageDialog2.
 */
package com.ixlevia.runtime;

import android.view.View;

public class DialogCloseListener implements View.OnClickListener
{
	public final MessageDialog2 dialog;
	
	public DialogCloseListener(MessageDialog2 dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}

}
