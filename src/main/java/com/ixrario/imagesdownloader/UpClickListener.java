/*
 * Moves a list row one place up when its up button is tapped. It swaps the entry with the one
 * above, records the tapped index, and lets the screen save and reload.
 */
package com.ixrario.imagesdownloader;

import android.util.Log;
import android.view.View;

import java.util.Collections;

class UpClickListener implements View.OnClickListener {
    final PilotAdapter adapter;

    UpClickListener(PilotAdapter adapter) {
      this.adapter = adapter;
    }

	@Override
	public void onClick(View v) {
		
		  v.setBackgroundResource(R.drawable.background_selector);
		  
	      int position = Integer.parseInt(v.getTag().toString());
	      Log.w("MyPilotAdapter","premuta lista up riga = "+position);
	      
	      // PilotAdapter disables the up button on row 0, so position - 1 is never negative. For
	      // example, a tap on row 3 swaps rows 3 and 2.
	      Collections.swap(adapter.images.addresses, position, position - 1);
	      adapter.images.setMovedPosition(position);
	      adapter.listener.onItemMoved();
		
	}
		
}
