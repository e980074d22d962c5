/*
 * Starts the app the way a launcher does, under Robolectric, and prints what its first screen
 * shows: the resolved activity name, the action bar title and subtitle, the empty-list text when
 * it is visible, each list row and any alert dialog still showing. It then draws the laid-out
 * screen into a 480x800 bitmap. A showing dialog is drawn centred over a dimmed backdrop, and the
 * picture is written as a PNG under target/.
 */
package com.ixrario.imagesdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command (see README): starts the activity that the manifest marks MAIN/LAUNCHER, as a
 * phone's launcher does, prints what the screen shows and saves its picture under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// a phone's storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		// MAIN plus LAUNCHER, limited to the app's own package, makes resolveActivity pick the
		// entry the manifest marks for the launcher. If nothing matches, launcher is null and the
		// next lines throw NullPointerException.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
		// Naming the class makes the intent explicit, so the activity receives an intent that
		// names itself.
		intent.setClassName(context, launcher.activityInfo.name);
		// setup() takes the activity through create, start, resume and becoming visible. Idling
		// the main looper then runs any posted work before the screen is read.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + launcher.activityInfo.name);
		// Only ActionBarActivity subclasses have a support action bar, so other activities print
		// no bar line.
		if (activity instanceof ActionBarActivity) {
			System.out.println("bar: " + ((ActionBarActivity) activity).getSupportActionBar().getTitle()
					+ " / " + ((ActionBarActivity) activity).getSupportActionBar().getSubtitle());
		}
		TextView empty = activity.findViewById(R.id.emptyTv);
		// emptyTv may be missing from the layout or hidden, so its text is printed only while it
		// is on screen.
		if (empty != null && empty.getVisibility() == View.VISIBLE) {
			System.out.println("empty: " + empty.getText());
		}
		for (String row : AppTestBase.rows(activity)) {
			System.out.println("row: " + row);
		}
		// The latest dialog may already be dismissed, hence the isShowing checks here and below.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		}

		View screen = AppTestBase.layout(activity);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			// The window gets an exact width of 440 and a height of at most 800, and its measured
			// height sets the vertical offset. For example, a window 300 high is drawn at x 20 and
			// y (800 - 300) / 2 = 250, which centres it, since 20 + 440 + 20 = 480.
			window.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			window.layout(0, 0, 440, window.getMeasuredHeight());
			Canvas canvas = new Canvas(picture);
			// Alpha 0x99 (153 of 255, about 60%) black dims the screen behind the dialog.
			canvas.drawColor(0x99000000);
			canvas.translate(20, (800 - window.getMeasuredHeight()) / 2);
			window.draw(canvas);
		}
		// The path is relative to the working directory. FileOutputStream throws
		// FileNotFoundException if target/ does not exist, and try-with-resources closes the
		// stream even when compress fails.
		File file = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file);
	}
}
