package com.ixrario.imagesdownloader;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * A short tap opens the same context menu as a long press. rowTapped tells onCreateContextMenu
 * the row index is already set.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final PilotList activity;

    ItemClickListener(PilotList activity) {
      this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView a, View v, int position, long id) {
		activity.registerForContextMenu(activity.listView);
		Log.w(activity.TAG,"menu contestuale registrato per riga : "+position);
		activity.images.setSelectedPosition(position);
		activity.images.setRowTapped(true);
		activity.openContextMenu(activity.listView); // richiamo il menu ctx
	}

}
