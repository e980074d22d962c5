/*
 * Handles the rating dialog's "no" button: it stores dontshowagain so that maybeShowRatePrompt
 * returns early from then on; with a null editor it only closes the dialog.
 */
package com.ixrario.imagesdownloader;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class RateNoClickListener implements DialogInterface.OnClickListener {
	private final SharedPreferences.Editor editor;

	RateNoClickListener(SharedPreferences.Editor editor){ 
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(editor != null){
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
