package com.ixrario.imagesdownloader;

import java.util.Comparator;

// Metodi che fanno da comparatori oggetti

//################## COMRARATORI PER ORDINAMENTI ARRAY LIST campo nomefile
// Con questa sintassi consento il riutilizzo del comparatore su un oggetto!
public final class NameComparator implements Comparator<ImageItem>{
/**
 * Orders by file name with case-sensitive String.compareTo; a null file name throws.
 */
public int compareByName(ImageItem imageItem, ImageItem imageItem2) {
	return imageItem.getFileName().compareTo(imageItem2.getFileName());
}

@Override
public int compare(ImageItem imageItem, ImageItem imageItem2) {
	return compareByName(imageItem, imageItem2);
}
}
