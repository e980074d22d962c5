/*
 * Counts app launches in private preferences named "apprater". Once there have been at least three
 * launches and three days have passed since the recorded first launch, it shows a rating dialog
 * that can't be cancelled. The "rate now" and "no" button listeners get the same preference
 * editor, so either can store the dontshowagain flag that stops all later prompts.
 */
package com.ixrario.imagesdownloader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppRater {

	 public static void maybeShowRatePrompt(Context context){
		 Log.w("AppRater","passa da apprater");
		    SharedPreferences preferences = context.getSharedPreferences("apprater",Context.MODE_PRIVATE);
		    // Once either rating button has stored dontshowagain, this returns before the counter
		    // is touched.
		    if (preferences.getBoolean("dontshowagain", false)) { return ; }

		    SharedPreferences.Editor editor = preferences.edit();

		    // Increment launch counter
		    long launch_count = preferences.getLong("launch_count", 0) + 1;
		    editor.putLong("launch_count", launch_count);
		    Log.w("AppRater","passa da apprater 1");

		    // Get date of first launch
		    Long date_firstLaunch = preferences.getLong("date_firstlaunch", 0);
		    // A stored 0 means no first launch is recorded yet, so the current time starts the
		    // three-day window.
		    if (date_firstLaunch == 0) {
		        date_firstLaunch = System.currentTimeMillis();
		        editor.putLong("date_firstlaunch", date_firstLaunch);
		    }

		    Log.w("AppRater","passa 2 - launch_count= "+launch_count);
		    // Wait at least n days before opening
		    if (launch_count >= 3) { // third launch
		        // Three days is 259,200,000 ms, which fits in int. Example: if the third launch
		        // comes two days after the first, this test fails, the counter keeps growing, and
		        // each later launch checks again until day three.
		        if (System.currentTimeMillis() >= date_firstLaunch +
		                (3 * 24 * 60 * 60 * 1000)) { // 3 days after first launch
		            // Both values are reset before the dialog opens, so after "later" the prompt
		            // returns only after three more launches and another three days.
		            editor.putLong("launch_count", 0); // reset launch count
		            editor.putLong("date_firstlaunch", System.currentTimeMillis());
		            showRatePopup(context, editor);
		        }
		    } 
		    // AlertDialog.show() does not block, so this commit stores the reset at once; a button
		    // pressed later commits the same editor again with dontshowagain added.
		    editor.commit(); 
		}
	 
	 public static void showRatePopup(final Context mContext, final SharedPreferences.Editor editor)
	 {
		 
		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		 builder
			.setMessage(mContext.getResources().getString(R.string.ratingpopup_1) + " " + "Images Downloader" + mContext.getResources().getString(R.string.ratingpopup_2))
		    .setTitle(mContext.getResources().getString(R.string.ratingpopup_rate) + " " + "Images Downloader")
		    .setIcon(mContext.getApplicationInfo().icon)
		    .setCancelable(false)
		    .setPositiveButton(mContext.getResources().getString(R.string.ratingpopup_ratenow), new RateNowClickListener(mContext, editor))
		    .setNeutralButton(mContext.getResources().getString(R.string.ratingpopup_ratelater), new DismissClickListener())
		    .setNegativeButton(mContext.getResources().getString(R.string.ratingpopup_rateno), new RateNoClickListener(editor))
		    .show();
	 }
}
