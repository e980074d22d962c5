/*
 * Checks that a launcher start of the main screen shows its action bar subtitle and one row for
 * each address line, each "To be downloaded" while its count is 0.
 */
package com.ixrario.imagesdownloader;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Job 1: the main screen from the launcher. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void launcherShowsRowsFromTheAddressFile() throws Exception {
		writeList(base + "a.png|0", base + "b.jpg|0");

		ImagesDownloader activity = launch().get();

		assertEquals("Downloaded images", activity.getSupportActionBar().getSubtitle());
		assertEquals(Arrays.asList("a.png: To be downloaded", "b.jpg: To be downloaded"), rows(activity));
	}
}
