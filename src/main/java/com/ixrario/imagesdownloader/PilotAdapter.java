/*
 * Feeds rows of stored image addresses to a ListView. Each row splits a URL into a folder part and
 * a file name, and tags its up and down buttons with the row index. The up and down buttons are
 * turned off at the ends of the list. New Up and Down click listeners read that tag, swap entries
 * in the shared address list, and report the move through the PilotMoveListener set with
 * setListener.
 */
package com.ixrario.imagesdownloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class PilotAdapter extends BaseAdapter {

	ImagesMain images = ImagesMain.getInstance();
	private LayoutInflater inflater;
	/**
	 * Static, so every adapter instance reads the list passed to the most recent constructor.
	 */
	private static ArrayList items;
	private Context context;
	PilotMoveListener listener;

	
	
	public PilotAdapter(Context context, ArrayList items){
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	  public void setListener(PilotMoveListener listener) {
		    this.listener = listener;
	  }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		  ViewHolder holder;

		    View row = convertView;

		    if (row == null) {
		      // row not recycled, inflate layout and create holder
		      row = inflater.inflate(R.layout.pilotrow, null);

		      holder = new ViewHolder();
		      holder.address = (TextView) row.findViewById(R.id.address);
		      holder.name = (TextView) row.findViewById(R.id.name);
		      holder.upButton = (ImageButton) row.findViewById(R.id.up);
		      holder.downButton = (ImageButton) row.findViewById(R.id.down);

		      // store holder with view
		      row.setTag(holder);
		    } else {
		      // row recycled - get holder from view.
		      holder = (ViewHolder) row.getTag();
		    }

		    // set data in holder
		    String name = ((PilotItem) items.get(position)).getUrl().substring(((PilotItem) items.get(position)).getUrl().lastIndexOf("/")+1);
		    String address = ((PilotItem) items.get(position)).getUrl().substring(0, ((PilotItem) items.get(position)).getUrl().lastIndexOf("/")+1);
		    holder.name.setText(name);
		    holder.address.setText(address);
		    
		    // Rows are recycled, so the tags are reset on every call. The click listeners parse
		    // them back as the row index.
		    holder.address.setTag(position);
		    holder.upButton.setTag(position);
		    holder.downButton.setTag(position);
		    
	        // Disabling up on the first row and down on the last keeps the listeners' index - 1
	        // and index + 1 swaps inside the list.
	        if (position==0){
	        	holder.upButton.setEnabled(false);
		        holder.upButton.setImageResource(R.drawable.emptyupdown);
	        }else{
	        	holder.upButton.setEnabled(true);
	        	holder.upButton.setImageResource(R.drawable.up);
	        }
	        
	        if (position==items.size()-1){
	        	holder.downButton.setEnabled(false);
	        	holder.downButton.setImageResource(R.drawable.emptyupdown);
	        }else{
	        	holder.downButton.setEnabled(true);
	        	holder.downButton.setImageResource(R.drawable.down);
	        }
		    
		    holder.upButton.setOnClickListener(new UpClickListener(this));
		    holder.downButton.setOnClickListener(new DownClickListener(this));
		    
		    return row;

	}





}
