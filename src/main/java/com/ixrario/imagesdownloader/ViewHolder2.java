package com.ixrario.imagesdownloader;

import android.widget.ImageView;
import android.widget.TextView;

// Holds the views of one list row
class ViewHolder2 
{
	/**
	 * Looked up once per inflated row and reused through the row's tag.
	 */
	ImageView image;
	TextView title;
	TextView date;
	TextView sizeText;
	TextView statusText;
	TextView notAvailable;
}
