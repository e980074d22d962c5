/*
 * Click handler that dismisses the dialog it was built with; HelpDialog uses it for its OK button.
 */
package com.ixrario.imagesdownloader;

import android.app.Dialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener
{
	private final Dialog dialog;

	DismissClickListener2(Dialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
