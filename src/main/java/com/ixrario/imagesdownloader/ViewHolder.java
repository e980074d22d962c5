/*
 * Caches one row's views; PilotAdapter.getView stores it as the row's tag.
 */
package com.ixrario.imagesdownloader;

import android.widget.ImageButton;
import android.widget.TextView;

class ViewHolder {
	  TextView address;
	  TextView name;
	  ImageButton upButton;
	  ImageButton downButton;
}
