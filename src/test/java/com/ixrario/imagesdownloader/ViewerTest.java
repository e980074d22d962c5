/*
 * Tests the image viewer that a tap on a row of the main list opens. Each test writes a list of
 * image lines, launches the main activity, runs its refresh and the queued tasks, then taps a row
 * and builds ImageShow from the intent that tap started. The checks cover paging with first,
 * previous, next and last, the title, subtitle and button states, the result left by the back key,
 * refreshing the shown image and its error toasts, and the share intent. Between refreshes the
 * tests change servedDate and the broken and gone sets, then check the toasts and the stored list.
 */
package com.ixrario.imagesdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6 and 7: the image viewer, opened by a tap on a row of the main list. */
public class ViewerTest extends AppTestBase {

	/**
	 * Holds the list activity from the latest open call.
	 */
	ImagesDownloader main;

	/** Downloads the listed images through the app's refresh, then taps the given row. */
	ImageShow open(int row, String... lines) throws Exception {
		// After the refresh, a stored line such as base + "a.png|0" reads base + "a.png|" +
		// SERVED_DATE, so the number after the bar becomes the date of the download.
		writeList(lines);
		main = launch().get();
		shadowOf(main).clickMenuItem(R.id.menu_refreshimages);
		// Running the tasks after the menu click lets the downloads finish before the row is
		// tapped.
		runTasks();
		ListView list = (ListView) main.findViewById(R.id.ListView01);
		// The row index doubles as the item id and no view is passed. When the tap starts no
		// activity, as for an image that was never downloaded, open returns null.
		list.performItemClick(null, row, row);
		Intent started = shadowOf(main).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		// The viewer is built from the exact intent the main activity started, so it gets the same
		// extras.
		ImageShow show = Robolectric.buildActivity(ImageShow.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return show;
	}

	static String title(ImageShow show) {
		return show.getSupportActionBar().getTitle().toString();
	}

	@Test
	public void tapOpensTheImageAndTheButtonsMoveThroughTheImages() throws Exception {
		ImageShow show = open(0, base + "a.png|0", base + "b.jpg|0", base + "missing.png|0");

		assertEquals("a.png", title(show));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(SERVED_DATE)),
				show.getSupportActionBar().getSubtitle());
		ImageViewTouch image = (ImageViewTouch) show.findViewById(R.id.image);
		// The shown drawable must be a.png, which is 120 pixels wide.
		assertEquals(120, image.getDrawable().getIntrinsicWidth());
		// On the first image, first and previous are disabled. On the last image, next and last
		// are disabled.
		assertFalse(show.findViewById(R.id.first).isEnabled());
		assertFalse(show.findViewById(R.id.previous).isEnabled());
		assertTrue(show.findViewById(R.id.next).isEnabled());

		show.findViewById(R.id.next).performClick();
		assertEquals("b.jpg", title(show));
		assertTrue(show.findViewById(R.id.previous).isEnabled());

		show.findViewById(R.id.last).performClick();
		assertEquals("missing.png", title(show));
		assertFalse(show.findViewById(R.id.next).isEnabled());
		assertFalse(show.findViewById(R.id.last).isEnabled());
		// missing.png was never downloaded, so the viewer shows this text in place of the image.
		assertEquals("Image not available", ((TextView) show.findViewById(R.id.emptyTv)).getText().toString());

		show.findViewById(R.id.first).performClick();
		assertEquals("a.png", title(show));
		// Going back to a downloaded image makes the image view visible again after the missing
		// one.
		assertEquals(View.VISIBLE, image.getVisibility());

		// Back is consumed, finishes the viewer and leaves result code 1.
		assertTrue(show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(show.isFinishing());
		assertEquals(1, shadowOf(show).getResultCode());
	}

	@Test
	public void tapOnARowNotDownloadedOpensNothing() throws Exception {
		// Row 1 is missing.png. Tapping it starts nothing and only shows a toast.
		assertNull(open(1, base + "a.png|0", base + "missing.png|0"));
		assertEquals("Image not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshDownloadsTheShownImageAgain() throws Exception {
		ImageShow show = open(1, base + "a.png|0", base + "b.jpg|0");
		new File(AppPaths.imagesDir, "b.jpg").delete();
		servedDate = SERVED_DATE + 60000;

		shadowOf(show).clickMenuItem(R.id.menu_refresh);
		runTasks();

		assertEquals("Image refreshed", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(AppPaths.imagesDir, "b.jpg").exists());
		assertEquals(base + "b.jpg|" + servedDate, readList().get(1));
		assertEquals(base + "a.png|" + SERVED_DATE, readList().get(0));

		long size = new File(AppPaths.imagesDir, "b.jpg").length();
		// With b.jpg in broken, the refresh reports error 1008 and the file keeps its earlier
		// length, so the previous image stays in place.
		broken.add("b.jpg");
		servedDate += 60000;
		shadowOf(show).clickMenuItem(R.id.menu_refresh);
		runTasks();

		assertEquals("Error 1008: the file is not an image", ShadowToast.getTextOfLatestToast());
		assertEquals(size, new File(AppPaths.imagesDir, "b.jpg").length());

		// With b.jpg in gone, the refresh reports error 1002 and that error's string resource
		// becomes the status of image 1.
		gone.add("b.jpg");
		servedDate += 60000;
		shadowOf(show).clickMenuItem(R.id.menu_refresh);
		runTasks();

		assertEquals("Error 1002: image not found", ShadowToast.getTextOfLatestToast());
		assertEquals(R.string.image_error1002_imagenotfound, state.images.get(1).getStatus());
	}

	@Test
	public void shareCarriesTheShownImageFile() throws Exception {
		ImageShow show = open(0, base + "a.png|0");

		// ActivityChooserModel, get and getIntent are reached through reflection with
		// setAccessible. The test reads the intent held by the model kept under share_history.xml.
		Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
		Method get = model.getDeclaredMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Method getIntent = model.getDeclaredMethod("getIntent");
		getIntent.setAccessible(true);
		Intent share = (Intent) getIntent.invoke(get.invoke(null, show, "share_history.xml"));

		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream Uri must point at the saved file in AppPaths.imagesDir itself.
		assertEquals(new File(AppPaths.imagesDir, "a.png").getPath(), stream.getPath());
	}
}
