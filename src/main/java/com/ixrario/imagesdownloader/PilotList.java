package com.ixrario.imagesdownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * List screen for the address file. Each change is saved to the file and then reloaded from it,
 * and row moves arrive through onItemMoved.
 */
public class PilotList extends BannerAdActivity implements PilotMoveListener{

	
	ImagesMain images = ImagesMain.getInstance();
	TextView emptyView;
	ListView listView;
	ActionBar actionBar;
	static String TAG="PilotList";
	int selectedIndex = 0;
	Context context;
	/**
	 * Static, so it outlives one instance of this screen. It wraps images.addresses, which
	 * initialOperations refills in place.
	 */
	static PilotAdapter adapter;
	
	
	/**
	 * Acts on the row stored in getSelectedPosition, which onCreateContextMenu or a row click sets
	 * before this menu opens.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
    	
    	boolean action=false;
    	
    	Log.w(TAG,"menu contestuale 2");
    	
    	switch (item.getItemId()) {
    	case R.id.edit:
    		Intent i = new Intent(this, PilotEdit.class);
    		i.putExtra("operation", "edit");
    		// Edit receives the row index and its URL, and the result comes back to
    		// onActivityResult with request code 1.
    		i.putExtra("record", images.getSelectedPosition());
    		i.putExtra("address", images.addresses.get(images.getSelectedPosition()).getUrl());
    		startActivityForResult(i, 1);
    		action=true;
    		break;
    	case R.id.remove:
    		
    		Log.w(TAG,"chiamato callback post move up o down  e chiamo operazioni iniziali");
  		  
    		// The first visible row and its pixel offset are taken before the reload, so the
    		// scroll position can be put back afterwards.
    		int PrimaPosizioneEsposta = listView.getFirstVisiblePosition() ; 
    		View v = listView.getChildAt(0);
    		// With no child view laid out yet, the offset is 0.
    		int top = (v == null) ? 0 : v.getTop();
    		
    		images.setCurrentUrl("");
    		
    		// The URL is kept as the last address before removal, because afterwards the same
    		// index points at the next row.
    		images.setLastAddress(images.addresses.get(images.getSelectedPosition()).getUrl());
    		images.addresses.remove(images.getSelectedPosition());
    		
			// Saving must come before initialOperations, which reloads addresses from this file; in
			// the other order the removed row would come back.
			PilotManager.saveList(images.addresses);
			
			
    		initialOperations();
    		
    		
    		ImageEngine.applyListChange(images,this.context);
    		listView.setSelectionFromTop(PrimaPosizioneEsposta, top);
    		
    		Toast.makeText(getApplicationContext(), R.string.msg_itemdeleted, Toast.LENGTH_SHORT).show();
    		
    		action=true;
    		break;
    	case R.id.share:
    		Intent sendIntent = new Intent();
    		sendIntent.setAction(Intent.ACTION_SEND);
    		sendIntent.setType("text/plain");
    		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_using_title));
    		sendIntent.putExtra(Intent.EXTRA_TEXT, images.addresses.get(images.getSelectedPosition()).getUrl());
    		startActivity(Intent.createChooser(sendIntent, "Share Address Image"));
    		
    		action=true;
    		break;

    	}
		
		// False for items not handled here.
		return action;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pilotlist);
		
	    
	    actionBar = getSupportActionBar();
    	actionBar.setTitle(R.string.title_pilot_list);
    	actionBar.setSubtitle(R.string.subtitle_pilot_list);
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	
    	/**
    	 * CREA L'ADAPTER PRECONFIGURATO
    	 */
    	
        adapter   = new PilotAdapter(this, images.addresses);
        adapter.setListener(this);
    
    	setUpAds();
        
        initialOperations();

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		// Only the list's menu is handled. After a short tap the index is already set and
		// rowTapped is on, so the flag is just cleared; after a long press the pressed position
		// becomes the selected row.
		if (v.getId()==R.id.ListView01) {
			super.onCreateContextMenu(menu, v, menuInfo);
			Log.w(TAG,"menu contestuale registrato");
			getMenuInflater().inflate(R.menu.menu_ctx_pilot, menu);
		
			//get selected item position
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if(!images.isRowTapped()){
				images.setSelectedPosition(info.position);
			}else{
				//resetto il valore di rowTapped
				images.setRowTapped(false);
			}
			Log.w(TAG,"menu contestuale registrato - posizione: "+images.getSelectedPosition());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu_pilotlist, menu);
		return true;
	} 
	
	@Override
	public void onDestroy() {
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	}

	
	/**
	 * Back and Escape close with result 2; every other key returns false without reaching the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean outcome=true;
	    switch(keyCode){
	    case KeyEvent.KEYCODE_BACK:
	    case KeyEvent.KEYCODE_ESCAPE:
	    	setResult(2);
			finish();
			break;
	    default:
	    	outcome=false;
	    }
	    return outcome;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		switch (item.getItemId()){
			case R.id.menu_add:
	    		
	    		Intent i = new Intent(this, PilotEdit.class);
	    		i.putExtra("operation", "add");
	    		startActivityForResult(i, 1);
	    		
	            return true;
	        case R.id.menu_help:
	        	HelpDialog.show(this,getResources().getString(R.string.help_pilot_list_title),getResources().getString(R.string.help_pilot_list));
	            return true;
    		default: return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Runs for any result, including cancel; the list is rebuilt only when addresses is not empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//da PILOTEDIT intercetto la chiusura del dialogbox e ripristino la lista
		int PrimaPosizioneEsposta = listView.getFirstVisiblePosition() ; 
		Log.w(TAG,"onactivityresult da pilotedit - primaposizione visibile = "+ PrimaPosizioneEsposta);
		Log.w(TAG,"onactivityresult da pilotedit - elemento lavorato = "+images.getCurrentIndex() );


    	if (images.addresses.size() >0) {
			Log.w(TAG,"onactivityresult ci sono dati in array pilota ->>chiamo operazioni iniziali");
			Log.w(TAG,"onactivityresult PrimaPosizioneEsposta index= "+ PrimaPosizioneEsposta);			
			
			View v = listView.getChildAt(0);
    		int top = (v == null) ? 0 : v.getTop();

			initialOperations();
			// A current index of 99999 selects the last row instead of restoring the old position;
			// it is posted so it runs after the reloaded list is laid out.
			if (images.getCurrentIndex()==99999){
				//setto la listview su un eventuale post di scroll-to-end
				listView.post(new ScrollToEndRunnable(PilotList.this));
				return;
			} else {
				Log.w(TAG,"onactivityresult PrimaPosizioneEsposta index= "+ PrimaPosizioneEsposta);
				Log.w(TAG,"onactivityresult PrimaPosizioneEsposta top= "+ top);
				listView.setSelectionFromTop(PrimaPosizioneEsposta, top);
			}			
	    	
    	}
	}

    @Override
	protected void onStart() {
		super.onStart();
		Log.w(TAG,"sono in onStart e chiamo operazioni iniziali");

	    /**
	     * CHIUDO LA LISTA SE L'OPERAZIONE È PARTITA DALL'ESTERNO
	     */
	    
		if (images.isAddedFromExternal()){
			setResult(2);
			finish();
		}
		

		EasyTracker.getInstance(this).activityStart(this); // Start Google Analytics 

		}
	
	@Override
	protected void onStop() {
		Log.w(TAG,"sono in onStop");
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // Stop Google Analytics 
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (adView != null) {
			adView.resume();
		}
	}
	
	
	@Override
	public void onPause() {
		/**
		 * COZIONE PUBBLICITARIA
		 */
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	
	/**
	 * Adapter and context menu are attached only when there are rows; with none, only the empty
	 * text is shown.
	 */
	private void updateListVisibility() {
		if (images.addresses.size() >0) {
			Log.w(TAG, "listview piena 1");

			//rendo visibile e riempio la listview
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			
			// collego l'adapter alla listview
			listView.setAdapter(adapter);

			// collego il menu contestuale alla listview
			registerForContextMenu(listView);
			Log.w(TAG, "listview piena 2");
		}else{
			//nascondo la listview e mostro il testo della lista vuota
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			Log.w(TAG, "listview vuota");
		}
	}
	
	/**
	 * Reloads addresses from the file, dropping unsaved changes in memory, then rebinds views and
	 * the click listener. Callers save first.
	 */
	private void initialOperations(){
		Log.i(TAG, "Inizio INITIALOPERATINS");

		//riempio l'array delle immagini in lista
		PilotManager.loadList(images.addresses);
		
		// recupero riferimenti ai componenti grafici
		emptyView = (TextView) findViewById(R.id.emptyTv);
        listView = (ListView) findViewById(R.id.ListView01);
        emptyView = (TextView) findViewById(R.id.emptyTv);
        
        context=getApplicationContext();

		// nascondo la listview se vuota, altrimenti la valorizzo
		updateListVisibility();
		
		// reattaccare l'evento CLICK
		listView.setOnItemClickListener(new  ItemClickListener(this));
	}
	
	
	/**
	 * Called after an up or down swap. The swapped list is saved before initialOperations reloads it,
	 * otherwise the move would be lost.
	 */
	@Override
	public void onItemMoved() {
		Log.w(TAG,"chiamato callback post move u\u00ecp o down e chiamo operazioni iniziali");
		  
		int PrimaPosizioneEsposta = listView.getFirstVisiblePosition() ; 
		View v = listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		//effettuo tute le operazioni di una corretta chiusura
		PilotManager.saveList(images.addresses);
		images.setLastAddress("");
		images.setCurrentUrl("");
		ImageEngine.applyListChange(images,this);
		initialOperations();
		Log.w(TAG,"swap PrimaPosizioneEsposta index= "+ PrimaPosizioneEsposta);
		Log.w(TAG,"swap PrimaPosizioneEsposta top= "+ top);
		listView.setSelectionFromTop(PrimaPosizioneEsposta, top);
	}
	
	
}
