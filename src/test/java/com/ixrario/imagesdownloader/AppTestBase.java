package com.ixrario.imagesdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up: a clean storage folder and shared state, a local image server, the launcher
 * start of the main screen, and running the app's background tasks to their end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Last-Modified of every served image (whole seconds, as HTTP dates carry). */
	static final long SERVED_DATE = 1700000000000L;

	ImagesMain state = ImagesDownloader.appState;
	PausedExecutorService executor = new PausedExecutorService();
	HttpServer server;
	String base;
	long servedDate = SERVED_DATE;
	/** Names that the server answers with 404. */
	java.util.Set<String> gone = new java.util.HashSet<String>();
	/** Names that the server answers with text that is no image. */
	java.util.Set<String> broken = new java.util.HashSet<String>();

	@Before
	public void resetApp() throws IOException {
		deleteAll(new File(AppPaths.baseDir));
		state.images.clear();
		state.addresses.clear();
		state.setAddedFromExternal(false);
		state.setInterrupted(false);
		state.setErrorCode(0);
		state.setShownPosition(0);
		state.setSelectedPosition(0);
		state.setCurrentUrl("");
		state.setLastAddress("");
		state.setMovedPosition(0);
		state.setRowTapped(false);
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context().getSharedPreferences("conditions", 0).edit().putString("CONDITIONS_SHOWED", "1").commit();

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			byte[] body = name.startsWith("missing") || gone.contains(name) ? null
					: name.contains(".txt") || broken.contains(name) ? "not an image".getBytes(StandardCharsets.UTF_8)
					: imageBytes(name.endsWith(".png") ? "png" : "jpg", 120, 80);
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().add("Last-Modified",
						org.apache.http.client.utils.DateUtils.formatDate(new java.util.Date(servedDate)));
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static byte[] imageBytes(String format, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, x < width / 2 ? 0x2060C0 : 0xE0A020);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/** Writes the address file on storage, one line each. */
	static void writeList(String... lines) throws IOException {
		new File(AppPaths.toDownloadDir).mkdirs();
		Files.write(listFile().toPath(), java.util.Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	static File listFile() {
		return new File(AppPaths.toDownloadDir + "imagestodownload.txt");
	}

	static List<String> readList() throws IOException {
		return Files.readAllLines(listFile().toPath(), StandardCharsets.UTF_8);
	}

	/** Starts the main screen as the launcher does, with the intent the manifest declares. */
	static ActivityController<ImagesDownloader> launch() {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return Robolectric.buildActivity(ImagesDownloader.class, intent).setup();
	}

	/** Runs queued background tasks and the main looper until both are idle. */
	void runTasks() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the activity's window out on a 480 x 800 screen. */
	static View layout(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		return screen;
	}

	/** Long-presses a row of the list and picks the context menu item with that title. */
	static void contextMenu(Activity activity, int position, String title) {
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		layout(activity);
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		pick(title);
	}

	/** Picks the item with that title in the context menu that is open. */
	static void pick(String title) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
			if (((MenuItem) shadowOf(menu).getAdapter().getItem(i)).getTitle().toString().equals(title)) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no context menu item " + title);
	}

	/** The text that the chooser the activity started last shares. */
	static String sharedText(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Presses a button of the latest alert dialog. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each shown row as "name: status". */
	static List<String> rows(Activity activity) {
		ListView list = activity.findViewById(R.id.ListView01);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.titolo)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.stato)).getText());
		}
		return rows;
	}
}
