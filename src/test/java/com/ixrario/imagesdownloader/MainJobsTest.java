/*
 * Drives the main screen's options menu, row context menu and confirm dialogs against the local
 * image server. Afterwards it checks the rows, the files on storage and the address file.
 * refreshAll writes a list, launches, picks Refresh and runs the background tasks to idle, so all
 * downloads end before any assertion. The server sends SERVED_DATE as Last-Modified, and a
 * successful download writes that value as a line's count. Names starting with "missing" get a
 * 404.
 */
package com.ixrario.imagesdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 4, 8, 9, 10, 11 and 19: the main screen's menus, context menu and dialogs. */
public class MainJobsTest extends AppTestBase {

	/**
	 * Path of a downloaded image in the app's images folder.
	 */
	static File image(String name) {
		return new File(AppPaths.imagesDir, name);
	}

	/**
	 * Path of that image's thumbnail in the thumbnail folder.
	 */
	static File thumbnail(String name) {
		return new File(AppPaths.thumbnailDir, name);
	}

	ImagesDownloader refreshAll(String... lines) throws Exception {
		writeList(lines);
		ImagesDownloader activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.menu_refreshimages);
		// Downloads run as paused AsyncTasks, so without runTasks the rows would still show their
		// state from before the refresh.
		runTasks();
		return activity;
	}

	@Test
	public void refreshAllDownloadsImagesAndThumbnails() throws Exception {
		// Two images the server serves and one it answers with 404.
		ImagesDownloader activity = refreshAll(base + "a.png|0", base + "b.jpg|0", base + "missing.png|0");

		assertEquals(Arrays.asList("a.png: Updated", "b.jpg: Updated", "missing.png: Error 1002: image not found"),
				rows(activity));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// With inJustDecodeBounds only the size is read, which is all the thumbnail checks need.
		bounds.inJustDecodeBounds = true;
		for (String name : new String[] { "a.png", "b.jpg" }) {
			// Served images are 120 x 80; the stored image keeps width 120, while the thumbnail is
			// halved to 60 x 40.
			assertEquals(120, BitmapFactory.decodeFile(image(name).getPath()).getWidth());
			BitmapFactory.decodeFile(thumbnail(name).getPath(), bounds);
			assertEquals(60, bounds.outWidth);
			assertEquals(40, bounds.outHeight);
		}
		assertFalse(image("missing.png").exists());
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals(Utils.formatSize(image("a.png")), ((TextView) row.findViewById(R.id.size)).getText().toString());
		assertFalse(((TextView) row.findViewById(R.id.data)).getText().toString().equals("Not available"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_image).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.notavailable).getVisibility());
		// An updated row's status is drawn in this green.
		assertEquals(Color.parseColor("#00a500"), ((TextView) row.findViewById(R.id.stato)).getCurrentTextColor());
		// Lines that downloaded carry the served date as their count; the 404 line keeps 0.
		assertEquals(Arrays.asList(base + "a.png|" + SERVED_DATE, base + "b.jpg|" + SERVED_DATE, base + "missing.png|0"),
				readList());
		// A single failed row is enough for the "Not all" toast.
		assertEquals("Not all images are updated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshAllOfAWellServedListSaysAllUpdated() throws Exception {
		refreshAll(base + "a.png|0");
		assertEquals("All images are updated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshMarksUnknownHostsAndFilesThatAreNoImages() throws Exception {
		// The .invalid top-level domain never resolves, which gives the unknown-host error.
		ImagesDownloader activity = refreshAll("http://no-such-host.invalid/x.png|0", base + "page.txt.png|0");
		// the served ".txt.png" is plain text
		assertEquals("x.png: Error 1003: website not found", rows(activity).get(0));
		// The name ends in .png, so error 1008 must come from the downloaded bytes, not the
		// extension.
		assertEquals("page.txt.png: Error 1008: the file is not an image", rows(activity).get(1));
	}

	@Test
	public void refreshAndVerifyNeedNetworkAndImages() throws Exception {
		// With an empty list, each of the three actions refuses with its own toast and starts no
		// task.
		writeList();
		ImagesDownloader activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.menu_refreshimages);
		assertEquals("No images to refresh", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.menu_verifynewimages);
		assertEquals("No images to check", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.menu_deleteimages);
		assertEquals("No images to delete", ShadowToast.getTextOfLatestToast());

		// The shared image list outlives activities, so it is emptied before launching with a
		// different file.
		state.images.clear();
		writeList(base + "a.png|0");
		activity = launch().get();
		// No active network makes refresh and verify refuse, even though an address exists.
		shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(activity).clickMenuItem(R.id.menu_refreshimages);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.menu_verifynewimages);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void verifyOnlyMarksRowsAndWritesNothing() throws Exception {
		// The first download leaves a.png on storage, so the verify below has a file to compare.
		ImagesDownloader activity = refreshAll(base + "a.png|0");
		state.images.clear();
		// a.png is stored one second older than served; b.jpg was never downloaded.
		String[] lines = { base + "a.png|" + (SERVED_DATE - 1000), base + "b.jpg|0" };
		writeList(lines);
		// The server now reports a date 60000 ms later, so a.png counts as changed.
		servedDate = SERVED_DATE + 60000;
		activity = launch().get();
		// Verify must not rewrite the image, so its file time is recorded here.
		long written = image("a.png").lastModified();

		shadowOf(activity).clickMenuItem(R.id.menu_verifynewimages);
		runTasks();

		assertEquals(Arrays.asList("a.png: To be updated", "b.jpg: To be downloaded"), rows(activity));
		assertFalse(image("b.jpg").exists());
		assertEquals(written, image("a.png").lastModified());
		// Verify only sets statuses: the address file is byte for byte what was written.
		assertEquals(Arrays.asList(lines), readList());
	}

	@Test
	public void contextMenuRefreshDownloadsThatRowOnly() throws Exception {
		writeList(base + "a.png|0", base + "b.jpg|0");
		ImagesDownloader activity = launch().get();

		// Refresh on row 1 downloads b.jpg alone; a.png keeps count 0 and has no file.
		contextMenu(activity, 1, "Refresh");
		runTasks();

		assertEquals(Arrays.asList("a.png: To be downloaded", "b.jpg: Updated"), rows(activity));
		assertFalse(image("a.png").exists());
		assertTrue(thumbnail("b.jpg").exists());
		assertEquals(Arrays.asList(base + "a.png|0", base + "b.jpg|" + SERVED_DATE), readList());
	}

	@Test
	public void contextMenuSharesTheAddressAndOpensItsWebsite() throws Exception {
		// The second address has nothing after the host but the file name.
		writeList(base + "a.png|0", "http://nopath.png|0");
		ImagesDownloader activity = launch().get();

		contextMenu(activity, 0, "Share");
		assertEquals(base + "a.png", sharedText(activity));

		contextMenu(activity, 0, "Open website");
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// Open website views the base address without its trailing slash, that is scheme, host and
		// port.
		assertEquals(base.substring(0, base.length() - 1), site.getDataString());

		contextMenu(activity, 1, "Open website");
		// An address with no path beyond the host can't give a website and is refused with a
		// toast.
		assertEquals("Wrong website address", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sortedRowsActOnTheirOwnAddress() throws Exception {
		writeList(base + "b.png|0", base + "a.png|0", base + "c.png|0");
		// With "tiposort" set to "3", rows sort by name, so row 0 is a.png although it is second
		// in the file.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("tiposort", "3").commit();
		ImagesDownloader activity = launch().get();

		contextMenu(activity, 0, "Share");
		assertEquals(base + "a.png", sharedText(activity));

		contextMenu(activity, 0, "Refresh");
		runTasks();
		// The downloaded date lands on a.png's own line, in its place in the file, not on b.png's
		// first line.
		assertEquals(Arrays.asList(base + "b.png|0", base + "a.png|" + SERVED_DATE, base + "c.png|0"), readList());

		contextMenu(activity, 0, "Delete image and address");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("b.png: To be downloaded", "c.png: To be downloaded"), rows(activity));
		// Deleting row 0 removes a.png's line, not the first line of the file.
		assertEquals(Arrays.asList(base + "b.png|0", base + "c.png|0"), readList());
	}

	@Test
	public void deleteRemovesAnImageThatIsNotInTheAddressFile() throws Exception {
		writeList(base + "a.png|0");
		new File(AppPaths.imagesDir).mkdirs();
		new File(AppPaths.thumbnailDir).mkdirs();
		java.nio.file.Files.write(image("extra.png").toPath(), imageBytes("png", 10, 10));
		// A file pair on storage with no line in the address file.
		java.nio.file.Files.write(thumbnail("extra.png").toPath(), imageBytes("png", 10, 10));
		ImagesDownloader activity = launch().get();
		assertEquals(Arrays.asList("a.png: To be downloaded", "extra.png: Not in the address list"), rows(activity));

		// Such a row is deleted with no confirm dialog; its image and thumbnail go.
		contextMenu(activity, 1, "Delete");

		assertEquals(Arrays.asList("a.png: To be downloaded"), rows(activity));
		assertFalse(image("extra.png").exists());
		assertFalse(thumbnail("extra.png").exists());
	}

	@Test
	public void deleteImageAndAddressAfterYes() throws Exception {
		ImagesDownloader activity = refreshAll(base + "a.png|0", base + "b.jpg|0");

		contextMenu(activity, 0, "Delete image and address");
		// Delete image and address waits for Yes before it removes anything.
		answer(DialogInterface.BUTTON_POSITIVE);

		assertEquals(Arrays.asList("b.jpg: Updated"), rows(activity));
		assertFalse(image("a.png").exists());
		assertFalse(thumbnail("a.png").exists());
		assertEquals(Arrays.asList(base + "b.jpg|" + SERVED_DATE), readList());
	}

	@Test
	public void deleteAllImagesAfterYesKeepsTheAddresses() throws Exception {
		ImagesDownloader activity = refreshAll(base + "a.png|0", base + "b.jpg|0");

		shadowOf(activity).clickMenuItem(R.id.menu_deleteimages);
		// After Yes, every image and thumbnail is gone, but the addresses stay, with their counts
		// back to 0.
		answer(DialogInterface.BUTTON_POSITIVE);

		assertEquals(0, new File(AppPaths.imagesDir).list().length);
		assertEquals(0, new File(AppPaths.thumbnailDir).list().length);
		assertEquals(Arrays.asList("a.png: To be downloaded", "b.jpg: To be downloaded"), rows(activity));
		assertEquals(Arrays.asList(base + "a.png|0", base + "b.jpg|0"), readList());
	}

	@Test
	public void rotationRecreatesTheBannerOnce() throws Exception {
		writeList(base + "a.png|0");
		ActivityController<ImagesDownloader> controller = launch();
		// A copy of the current configuration, changed only in orientation.
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

		controller.configurationChange(landscape);

		ViewGroup main = (ViewGroup) controller.get().findViewById(R.id.main_layout);
		int banners = 0;
		for (int i = 0; i < main.getChildCount(); i++) {
			// Counts children of the main layout that carry this fixed id; one after the change
			// means none was added twice.
			banners += main.getChildAt(i).getId() == 123456 ? 1 : 0;
		}
		assertEquals(1, banners);
	}
}
