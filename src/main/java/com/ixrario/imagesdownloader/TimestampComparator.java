package com.ixrario.imagesdownloader;

import java.util.Comparator;

//################## COMRARATORI PER ORDINAMENTI ARRAY LIST campo timestamp
// Con questa sintassi consento il riutilizzo del comparatore su un oggetto!
public final class TimestampComparator implements Comparator<ImageItem>{
public int compareByTimestampDesc(ImageItem imageItem, ImageItem imageItem2) {
	// Arguments are swapped so that newer local timestamps sort first, giving descending order.
	return imageItem2.getLocalModified().compareTo(imageItem.getLocalModified());
}

@Override
public int compare(ImageItem imageItem, ImageItem imageItem2) {
	return compareByTimestampDesc(imageItem, imageItem2);
}
}
