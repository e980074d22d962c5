/*
 * Builds and shows a dialog from the helpdialog layout, putting the given strings into its title
 * and body views; its OK button dismisses it through DismissClickListener2.
 */
package com.ixrario.imagesdownloader;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class HelpDialog
{
	public static void show(Activity activity, String title, String text){
	    final Dialog dialog = new Dialog(activity);
	    // Must come before setContentView, because Android rejects window features once content is
	    // set.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.helpdialog);	   
	    dialog.getWindow().setBackgroundDrawableResource(R.layout.dialog_box);	    
	    TextView tvTitle = (TextView)dialog.findViewById(R.id.title);
	    tvTitle.setText(title);
	    TextView tvAbout = (TextView)dialog.findViewById(R.id.tv01);
	    tvAbout.setText(text);
	    Button button = (Button) dialog.findViewById(R.id.dialogButtonOK);
	    button.setOnClickListener(new DismissClickListener2(dialog));
	    dialog.show();
	}

}
