package com.ixrario.imagesdownloader;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * List adapter showing the images with their date, size and status.
 */
public class ImageListAdapter extends BaseAdapter 
{

    /**
     * Static, so each newly constructed adapter replaces the list for every instance.
     */
    private static ArrayList items;
    private LayoutInflater inflater;


   /**
    * Every entry must be an ImageItem, because getView casts each one.
    */
   public ImageListAdapter(Context context, ArrayList imageItems) 
   {
        items = imageItems;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context);
    }

    /**
     * The number of items in the list is determined by the number of items
     * in our array.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() 
    {
        return items.size();
    }

    /**
     * Returns the item stored at the given position.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) 
    {
        return items.get(position);
    }

    /**
     * Use the array index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) 
    {
        // Ids are positions, so they shift whenever an item is removed.
        return position;
    }


    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        ViewHolder2 holder;
        // Recycled rows reuse the holder kept in their tag and skip the findViewById lookups.
        if (convertView == null) 
        {
			// Get R.layout.row referred to by row.xml
			convertView = inflater.inflate(R.layout.row, null);
			holder = new ViewHolder2();
			// Get R.id references from row.xml by ID
			holder.title = (TextView) convertView.findViewById(R.id.titolo);
			holder.date = (TextView) convertView.findViewById(R.id.data);
			holder.sizeText = (TextView) convertView.findViewById(R.id.size);
			holder.statusText = (TextView) convertView.findViewById(R.id.stato);
			holder.image = (ImageView) convertView.findViewById(R.id.list_image);
			holder.notAvailable = (TextView) convertView.findViewById(R.id.notavailable);
			
			// keep hold of the tag (row)
			convertView.setTag(holder);
        }
        else 
        {
            holder = (ViewHolder2) convertView.getTag();
        }

        holder.title.setText(((ImageItem) items.get(position)).getFileName());

		// mostro la data locale, se la conosco
		if ((((ImageItem) items.get(position)).getLocalModified()!=0) && (((ImageItem) items.get(position)).getStatus() !=R.string.image_tobedownloaded))
		{
			Date date=new Date(((ImageItem) items.get(position)).getLocalModified());
			// Formatted in the device's default locale and time zone.
			DateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm");
			String sLocalmodified = df.format(date);
			holder.date.setText(sLocalmodified);
		}
		else
		{
			holder.date.setText(R.string.not_available);
		}
		// metto la massa, in termini informatici
		holder.sizeText.setText(((ImageItem) items.get(position)).getSize());
		// metto lo stato/errore
		holder.statusText.setText(((ImageItem) items.get(position)).getStatus());                

		// The thumbnail is shown only if its file exists, otherwise the not-available text is.
		// Both visibilities are set every time because rows are recycled.
		File f= new File(AppPaths.thumbnailDir+"/"+((ImageItem) items.get(position)).getFileName()); 
		// metto il path dell' icona, che mi serve per caricare le immagini
		String icoPath = AppPaths.thumbnailDir+"/"+((ImageItem) items.get(position)).getFileName();
		
		// metto le immagini
		if (f.exists()) 
		{
			holder.image.setImageURI(Uri.parse(icoPath));
			holder.image.setVisibility(View.VISIBLE);
			
			holder.notAvailable.setVisibility(View.GONE);
	    } 
		else 
		{
			holder.image.setVisibility(View.GONE);
			
			holder.notAvailable.setVisibility(View.VISIBLE);
		}
	    
	    // cambio il colore in funzione dello stato
	    switch (((ImageItem) items.get(position)).getStatus())
		{
		case R.string.image_updated:
		    // tonalita' di verde scuro x lo stato updated
			holder.statusText.setTextColor(Color.parseColor("#00a500"));
			break;
		case R.string.image_tobeupdated:
		    // giallo
			holder.statusText.setTextColor(Color.parseColor("#cccc00"));
			break;
		case R.string.image_tobedownloaded:
		case R.string.image_notinpilotfile:
		case R.string.image_error1001_unknown:
		case R.string.image_error1002_imagenotfound:
		case R.string.image_error1003_websitenotfound:
		case R.string.image_error1004_unknown:
		case R.string.image_error1005_unknown:
		case R.string.image_error1006_unknown:
		case R.string.image_error1007_connectiontimedout:
		case R.string.image_error1008_imagenotfound2:
		case R.string.image_error1009_outofmemory:
		    // rosso, per gli errori e le immagini da scaricare
			holder.statusText.setTextColor(Color.parseColor("#b30000"));
			break;
		default:
		    // grigio per tutti gli altri casi
			holder.statusText.setTextColor(Color.parseColor("#696969"));
			break;
	    }        
		return convertView;
	}

}
