/*
 * Shows the installed apps whose package names are stored in the "notifications" table, lets the
 * user tick rows to delete them from that table, and adds packages handed over in the launching
 * intent's "selectddata" extra. A LoadApplications task runs checkForLaunchIntent off the main
 * thread to build appdata and an adapter, and onPostExecute attaches that adapter to the list. The
 * load flag limits the device scan and database read to the first run. Later runs, after select
 * all or removal, only rebuild the adapter from the in-memory appdata. The row checkboxes,
 * select_all and rem_Actions all read and replace the shared selectddata list.
 */
package com.notification.blocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class NotificationsActivity extends Activity {
	private PackageManager packageManager = null;
	
	/**
	 * Every app reported by the package manager, filled on the first load and passed on to the
	 * Apps screen by add_actions.
	 */
	private ArrayList<ApplicationInfo> appinstalllist = null;
	
	private ApplicationAdapter listadaptor = null;
	
	private ListView list;
	
	/**
	 * Rows currently ticked; it is replaced with a new list rather than cleared.
	 */
	private ArrayList<ApplicationDetails> selectddata = new ArrayList<ApplicationDetails>();
	
	/**
	 * Package names from the launching intent's "selectddata" extra; only its keys are read.
	 */
	private HashMap<String,String> addselectddata = null;
	
	/**
	 * Package name to label for every app shown here, sent to Apps as the "passdata" extra and
	 * trimmed when rows are removed.
	 */
	private HashMap<String,String> passdata = null;
	private HashMap<String,ApplicationDetails> saveddata = null;
	
	private CheckBox all;
	private ProgressDialog progress = null;
	
	/**
	 * The same list object the adapter displays, so edits here show once the adapter is rebuilt.
	 */
	private ArrayList<ApplicationDetails> appdata = null;
	
	private DatabaseHandler db = null;
	private ApplicationDetails app = null;
	private AdView adView;
	/**
	 * 0 until the first full scan finishes, then 1, so later LoadApplications runs skip the scan.
	 */
	private int load = 0;
	/**
	 * Keyed by app label, so iterating it yields rows sorted by label; two apps with the same
	 * label leave only the one put last.
	 */
	private TreeMap<String,ApplicationDetails> tm = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.activity_notifications);
		  packageManager = getPackageManager();
		  list = (ListView)findViewById(R.id.list);
		   all = (CheckBox)findViewById(R.id.allcheckbox);
		  				   // Forces the first LoadApplications run to do the full scan.
		  				   load = 0;
		  				  adView = (AdView) this.findViewById(R.id.adviewLayout);
		  				adView.setAdListener(new SpeedListener(this));
			  			AdRequest adRequest = new AdRequest.Builder().build();
			  			adView.loadAd(adRequest);
		  
		  // The list stays empty until onPostExecute sets the adapter.
		  new LoadApplications().execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notifications, menu);
		return true;
	}
	
	 /**
	  * Passes the current passdata and the full install list to Apps, and removes this screen from
	  * the back stack.
	  */
	 public void add_actions(View view) {
		try{
		  progress = ProgressDialog.show(this, null, "Loading application info...");
		  Intent tonext = new Intent(getApplicationContext(), Apps.class);
		  tonext.putExtra("passdata",passdata);
		  tonext.putExtra("appinstalllist", appinstalllist);
		  finish();
		  startActivity(tonext);
		  progress.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	 }
	 
	 /**
	  * Ticking marks every row selected and rebuilds selectddata from all of appdata; unticking
	  * clears every flag and empties the list. With load already 1, the reload only rebuilds the
	  * adapter, so each checkbox redraws from isSelected.
	  */
	 public void select_all(View v){
		 try{
			 boolean checked = ((CheckBox) v).isChecked();
				if (checked) {
					selectddata = new ArrayList<ApplicationDetails>();
					for (ApplicationDetails select : appdata) {
							select.setSelected(checked);
							selectddata.add(select);
					}
				} else {
					for (ApplicationDetails select : appdata) {
						select.setSelected(checked);
				}
					selectddata = new ArrayList<ApplicationDetails>();
				}
				// With no rows there is nothing to redraw, so no task is started.
				if (appdata.size() > 0) {
					new LoadApplications().execute();
				}
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 
	 /**
	  * Drops the ticked rows from appdata, deletes each one from the table and from passdata, then
	  * reloads. Because load is 1, the reload shows the trimmed appdata without reading the
	  * database again. Example: with 3 rows and 1 ticked, the list redraws with 2.
	  */
	 public void rem_Actions(View v){
		 try{
			 if(appdata.size()>0){
				 if(selectddata.size() >0){
					 // The ticked items are the very objects held in appdata, because each
					 // checkbox tag is its row's object, so removeAll finds them.
					 appdata.removeAll(selectddata);
					 for(ApplicationDetails remdata : selectddata){
						 db.deleteContact(remdata);
						 passdata.remove(remdata.getApp_paackage());
					 }
					 selectddata = new ArrayList<ApplicationDetails>();
					 // Keeps the header checkbox in step with the now empty selection.
					 all.setChecked(false);
					 new LoadApplications().execute();
				 }else{
					 Show_Toast_Msg("Select Atleast One Items");
				 }		 
			 }else{
				 Show_Toast_Msg("No Blocked Apps To Remove ");
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 
	 public void Show_Toast_Msg(String msg){
		 Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	 }
	
	/**
	 * Runs on the background thread. The first call keeps only installed apps whose package is
	 * saved, adds the installed apps named in the extra, and flattens tm into appdata in label
	 * order. Every call builds a new adapter when appdata has rows; otherwise listadaptor keeps
	 * its earlier value, which is null on the first run.
	 */
	public void checkForLaunchIntent(){
		try{
			 if(load==0){
				 appinstalllist = (ArrayList<ApplicationInfo>) packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
				 passdata = new HashMap<String, String>();
				 tm = new TreeMap<String, ApplicationDetails>();					 
				 db = new DatabaseHandler(this);
				 db.setTablename("notifications");
				 // Only its key set, package names, is read below.
				 saveddata = db.getAllContacts();	
				 appdata = new ArrayList<ApplicationDetails>();
				 for(ApplicationInfo info : appinstalllist) {
					 app = new ApplicationDetails();
					 if(saveddata.containsKey(info.packageName)){
						 // loadLabel and loadIcon query the package manager for each app, which is
						 // why this work runs in the background task.
						 app.setApp_name(info.loadLabel(packageManager).toString());
						 app.setApp_paackage(info.packageName);
						 app.setIcon(info.loadIcon(packageManager));
						 tm.put(app.getApp_name(), app);
						 passdata.put(app.getApp_paackage(), app.getApp_name()); 
					 }else{
						 saveddata.remove(info.packageName);
					 }				
				  }
				 Intent getpassdata = getIntent();
				 // Without the extra, only the saved apps are shown.
				 if(getpassdata.getSerializableExtra("selectddata") != null){
					 addselectddata = (HashMap<String, String>) getpassdata.getSerializableExtra("selectddata");
					 ArrayList<ApplicationDetails> savevo = new ArrayList<ApplicationDetails>();
					 for(ApplicationInfo info : appinstalllist) {
						 app = new ApplicationDetails();
						 // An app that is both saved and passed in is put under the same label and
						 // package key, so it still appears once.
						 if(addselectddata.containsKey(info.packageName)){
							 app.setApp_name(info.loadLabel(packageManager).toString());
							 app.setApp_paackage(info.packageName);
							 app.setIcon(info.loadIcon(packageManager));
							 tm.put(app.getApp_name(), app);
							 savevo.add(app);
							 passdata.put(app.getApp_paackage(), app.getApp_name());
						 }
					 }
					 // savevo holds only the passed-in packages that are installed; it goes to the
					 // handler while the table is still set to notifications.
					 db.addContact(savevo, "master");
				 }
				 load = 1;
				 // String keys sort case-sensitively, so a label "Zoom" comes before "camera".
				 for(Object key : tm.keySet()){
					 app = tm.get(key);
					 appdata.add(app);
				 }
			 }
			 if(appdata.size()>0)
				 listadaptor = new ApplicationAdapter(NotificationsActivity.this,R.layout.listapps,appdata,"BLockedData"); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Back leads to the history screen instead of the previous screen.
	 */
	@Override
	public void onBackPressed(){ 
		finish();
		Intent tohistory = new Intent(this, NotificationsHistory.class);
		startActivity(tohistory);
		System.gc();
	}
	
	/**
	 * Builds rows from the listapps layout over the same list as appdata; its checkbox listener
	 * writes to the activity's selectddata.
	 */
	public class ApplicationAdapter extends ArrayAdapter<ApplicationDetails> {

		private Context context;
		private List<ApplicationDetails> appsList = null;
		private CheckBox cb = null;
		public ApplicationAdapter(Context context, int textViewResourceId, List<ApplicationDetails> appsList,String flag) {
		  super(context, textViewResourceId, appsList);
		  this.context = context;
		  this.appsList = appsList;
		}

		@Override
		public int getCount() {
			return ((null != appsList) ? appsList.size() : 0);
		}

		@Override
		public ApplicationDetails getItem(int position) {
		    return ((null != appsList) ? appsList.get(position) : null);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		  View view = convertView;
		  try{
			  ViewHolder viewHolder = null;
			  // A new view gets its holder cached in its tag and a single click listener. The
			  // listener reads the row object from the checkbox tag, so it stays correct when the
			  // view is reused for another row.
			  if (null == convertView) {
			    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			    view = layoutInflater.inflate(R.layout.listapps, null);
			    viewHolder = new ViewHolder();
			    viewHolder.app_name = (TextView) view.findViewById(R.id.app_name);
			    viewHolder.app_paackage = (TextView) view.findViewById(R.id.app_paackage);
			    viewHolder.iamg = (ImageView) view.findViewById(R.id.app_icon);
			    viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkBox1);
			    view.setTag(viewHolder);
			    
			    viewHolder.checkbox.setOnClickListener( new View.OnClickListener() {  
			    	 public void onClick(View v) {  
			    		 cb = (CheckBox) v ;  
			    		 ApplicationDetails item = (ApplicationDetails) cb.getTag();    
			    		 if(cb.isChecked()){
			    			 selectddata.add(item);
			    		 }else{
			    			 selectddata.remove(item);
			    		 }
			    		 item.setSelected(cb.isChecked());  
			    	 }  
			    });  
			    }else {    
			    	viewHolder = (ViewHolder) view.getTag();    
			    }  
						  	
				ApplicationDetails data = appsList.get(position);
				viewHolder.app_name.setText(data.getApp_name());
				viewHolder.app_paackage.setText(data.getApp_paackage());
				// Reused views still carry the previous row's check state, so it is reset from the
				// model on every bind.
				viewHolder.checkbox.setChecked(data.isSelected());
				viewHolder.iamg.setImageBitmap(data.getIcon());
				// The tag is refreshed on every bind, so the listener acts on the row now shown.
				viewHolder.checkbox.setTag(data);
			  }catch(Exception e){
				 e.printStackTrace(); 
			  } 
		  return view;
		}
		private class ViewHolder {
		 TextView app_name, app_paackage;
		 CheckBox checkbox;
		 ImageView iamg;
		}
	}
	
	/**
	 * onPreExecute shows a dialog on the UI thread, doInBackground builds the data, and
	 * onPostExecute attaches the adapter and dismisses that dialog. Its own progress field hides
	 * the activity's.
	 */
	private class LoadApplications extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progress = null;

		@Override
		protected Void doInBackground(Void... params) {
			checkForLaunchIntent();
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, where the list view may be changed.
			list.setAdapter(listadaptor);
			progress.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(NotificationsActivity.this, null, "Loading Blocked Applications ...");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}
	
}
