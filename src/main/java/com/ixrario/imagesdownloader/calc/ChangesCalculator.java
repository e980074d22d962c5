package com.ixrario.imagesdownloader.calc;

import com.ixrario.imagesdownloader.AppPaths;
import com.ixrario.imagesdownloader.ImageItem;
import com.ixrario.imagesdownloader.PilotItem;
import com.ixrario.imagesdownloader.PilotManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes all images: their files and thumbnails go, the image list is emptied so that it is
 * reloaded, and every address stays with its count reset to "0", to be downloaded again.
 */
public class ChangesCalculator {

	public void calculateChanges(ArrayList images, ArrayList addresses) {
		for (int i = 0; i < images.size(); i++) {
			String name = ((ImageItem) images.get(i)).getFileName();
			new File(AppPaths.imagesDir + "/" + name).delete();
			new File(AppPaths.thumbnailDir + "/" + name).delete();
		}
		images.clear();

		for (int i = 0; i < addresses.size(); i++) {
			((PilotItem) addresses.get(i)).setCount("0");
		}
		PilotManager.saveList(addresses);
	}
}
