/*
 * Closes the rating dialog on "later" without writing any preference.
 */
package com.ixrario.imagesdownloader;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
