/*
 * Moves a list row one place down when its down button is tapped. It swaps the entry with the one
 * below, records the new index, and lets the screen save and reload.
 */
package com.ixrario.imagesdownloader;

import android.util.Log;
import android.view.View;

import java.util.Collections;

class DownClickListener implements View.OnClickListener {
    final PilotAdapter adapter;

    DownClickListener(PilotAdapter adapter) {
      this.adapter = adapter;
    }

	@Override
	public void onClick(View v) {
		  v.setBackgroundResource(R.drawable.background_selector);
		  
	      int position =Integer.parseInt(v.getTag().toString());
	      Log.w("MyPilotAdapter","premuta lista down riga = "+position);

	      // The button's tag holds the row index. PilotAdapter disables the down button on the
	      // last row, so position + 1 is always in range. For example, a tap on row 2 swaps rows 2
	      // and 3, and 3 is recorded.
	      Collections.swap(adapter.images.addresses, position, position + 1);
	      adapter.images.setMovedPosition(position+1);
	      adapter.listener.onItemMoved();

	}
		
}
