/*
 * Handles "rate now": it opens the store page for this app's own package through a market: URI,
 * then stores dontshowagain so the rating prompt never appears again, and closes the dialog.
 */
package com.ixrario.imagesdownloader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class RateNowClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final SharedPreferences.Editor editor;

	RateNowClickListener(Context context, SharedPreferences.Editor editor){
		this.context = context; 
		this.editor = editor;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + context.getPackageName())));
		editor.putBoolean("dontshowagain", true);
		editor.commit();
		dialog.dismiss();
	}
}
