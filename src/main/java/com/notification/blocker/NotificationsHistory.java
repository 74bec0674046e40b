/*
 * Lists records from the "notificationsdetail" table with name, package, time and, for packages
 * still installed, a fresh icon; tapping a row launches that app when it has a launch intent. On
 * create it adds a default "status" preference if none exists, and opens the notification listener
 * settings when this package is not among the enabled listeners. A LoadApplications task and a
 * load flag limit the database read to the first run, and later runs rebuild the adapter from
 * appdata. Row checkboxes and select_all fill selectddata, and rem_Actions deletes those records
 * through deletehistory.
 */
package com.notification.blocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class NotificationsHistory extends Activity {
	
	private ListView list;
	
	private ApplicationAdapter listadaptor = null;
	
	private ArrayList<ApplicationDetails> selectddata = new ArrayList<ApplicationDetails>();
	
	private CheckBox all;
	private ProgressDialog progress = null;
	
	private ArrayList<ApplicationDetails> appdata = null;
	
	private DatabaseHandler db = null;
	private ApplicationDetails app = null;
	private AdView adView;
	private int load = 0;
	/**
	 * Iterates in ascending Date order, so appdata lists the earliest key first.
	 */
	private TreeMap<Date, ApplicationDetails> tm = null;
	private PackageManager packageManager = null;
	/**
	 * Created fresh on each back press.
	 */
	private InterstitialAd interstitial;
	
	
	/**
	 * The "notrec" file is also read and written by Setting, under the keys "status" and "his".
	 */
	SharedPreferences sharedpreferences;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notifications_history);
		list = (ListView)findViewById(R.id.list);
		AdView adView = (AdView) this.findViewById(R.id.adviewLayout);
		adView.setAdListener(new SpeedListener(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
                    	// Positions line up because the adapter wraps this same list.
                    	ApplicationDetails data = appdata.get(position);
                    	try{             
                            // The launch intent is null for packages that are uninstalled or have
                            // no launcher activity, and then the tap does nothing; exceptions are
                            // swallowed.
                            Intent intent = packageManager.getLaunchIntentForPackage(data.getApp_paackage());
                            if (intent != null) {

                               // The application exists on Android, start its activity
                                startActivity(intent);
                             
                                
                            }
                     }
				catch(ActivityNotFoundException anfe){

				}
				      	    
			        catch(Exception e)	{
					  
				        }     
                    }
                });
        sharedpreferences = getSharedPreferences("notrec", Context.MODE_PRIVATE);
        // Writes false only when the key is absent, so a value the user chose in Setting is kept.
        if (!sharedpreferences.contains("status")) {
        		SharedPreferences.Editor editor = sharedpreferences.edit();
        		editor.putBoolean("status", false);
        		editor.commit();
		}
		all = (CheckBox)findViewById(R.id.allcheckbox);
		load = 0;
		packageManager = getPackageManager();
		String notificationListeners = Settings.Secure.getString(getApplicationContext().getContentResolver(),
				"enabled_notification_listeners");
		Context context= getApplicationContext();
		String packageName = context.getPackageName();		
		// A null or very short value counts as no listeners, and the package check is a substring
		// match on the whole string. The list still loads after the settings screen is opened.
		if(notificationListeners == null || 	 notificationListeners.length() <= 4 || !notificationListeners.trim().contains(packageName)){			 
			Intent setting = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			startActivity(setting);
		}  
		new LoadApplications().execute();
	}
	
	/**
	 * Needs interstitial to have been created and shows the ad only if it reports loaded.
	 */
	public void displayInterstitial() {
		
    if (interstitial.isLoaded()) {
    	
      interstitial.show();
    }
  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notifications_history, menu);
		return true;
	}
	/**
	 * Opens the blocked-apps screen, whose back button returns here.
	 */
	public void add_actions(View v) {
		
		Intent tonext = new Intent(getApplicationContext(), NotificationsActivity.class);
		finish();
		startActivity(tonext);
	}
	
	/**
	 * Opens Setting, whose back button returns here.
	 */
	public void settings_call(View v) {
		
		Intent tosetting = new Intent(getApplicationContext(), Setting.class);
	
		finish();
		System.out.println("startActivity value is=====>");
		startActivity(tosetting);
	}
	
	 /**
	  * Removes the ticked records from appdata, deletes them from the history table and reloads.
	  * Because load is 1, the reload shows the trimmed appdata without reading the database again.
	  */
	 public void rem_Actions(View v){
		 try{
			 if(appdata.size()>0){
				 if(selectddata.size() >0){
					 appdata.removeAll(selectddata);
					 // Selects the history table again before deleting.
					 db.setTablename("notificationsdetail");
					 db.deletehistory(selectddata);
					 selectddata = new ArrayList<ApplicationDetails>();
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
	  * Ticking marks and collects every row, and unticking clears them all. The reload only
	  * rebuilds the adapter, so each checkbox redraws from isSelected.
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
				if (appdata.size() > 0) {
					new LoadApplications().execute();
				}
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 
	@Override
	public void onBackPressed(){ 
		try{
                      interstitial = new InterstitialAd(this);  
		  interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");   
		  AdRequest adRequest = new AdRequest.Builder().build(); 
		  interstitial.loadAd(adRequest);	
		  // The ad is shown only if loading has already finished at this point; the screen
		  // finishes either way.
		  displayInterstitial();  
		finish();
		// Back sends the user to the home screen instead of the previous activity.
		Intent setIntent = new Intent(Intent.ACTION_MAIN);
		setIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(setIntent);
		System.gc();
	}
		catch(Exception e)
		{
       System.out.println("Exception in onBackPressed ===>"+e);
		e.printStackTrace();
		}
	}
	/**
	 * On the first run it maps package names to ApplicationInfo so each record's icon lookup is
	 * one map access. It then reads the records, sets icons for packages still installed, and adds
	 * every record to appdata, including records of removed apps.
	 */
	public void checkForLaunchIntent(){
		try{
			 if(load==0){
				 appdata = new ArrayList<ApplicationDetails>();	
				 ArrayList<ApplicationInfo> appinstalllist = (ArrayList<ApplicationInfo>) packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
				 HashMap<String, ApplicationInfo> getdata = new HashMap<String, ApplicationInfo>();
				 for(ApplicationInfo apinfo : appinstalllist){
					 getdata.put(apinfo.packageName,apinfo);
				 }
				 db = new DatabaseHandler(this);
				 db.setTablename("notificationsdetail");
				 tm = db.getAllList();
				 if(tm.size() > 0){
					 for(Object key : tm.keySet()){
						 app = tm.get(key);
						 if(getdata.containsKey(app.getApp_paackage().toString())){
							 ApplicationInfo info = getdata.get(app.getApp_paackage().toString());
							 app.setIcon(info.loadIcon(packageManager));
						 }
						 appdata.add(app);
					 }
				 }
				 load = 1;
			 }
			 // With no records, listadaptor keeps its earlier value, which is null on the first
			 // run.
			 if(appdata.size()>0)
				 listadaptor = new ApplicationAdapter(NotificationsHistory.this,R.layout.hislistapps,appdata,"BLockedData"); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds rows from the hislistapps layout over the same list as appdata and adds a time
	 * column; checkbox clicks update the activity's selectddata.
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
			  // A new view gets its holder and one click listener; the listener finds its row
			  // through the checkbox tag, which is reset on every bind.
			  if (null == convertView) {
			    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			    view = layoutInflater.inflate(R.layout.hislistapps, null);
			    viewHolder = new ViewHolder();
			    viewHolder.app_name = (TextView) view.findViewById(R.id.app_name);
			    viewHolder.app_paackage = (TextView) view.findViewById(R.id.app_paackage);
			    viewHolder.app_time = (TextView) view.findViewById(R.id.app_time);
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
				// Reused views carry the previous row's state, so the checkbox is reset from the
				// model.
				viewHolder.checkbox.setChecked(data.isSelected());
				viewHolder.iamg.setImageBitmap(data.getIcon());
				viewHolder.app_time.setText(data.getTime());
				viewHolder.checkbox.setTag(data);
			  }catch(Exception e){
				 e.printStackTrace(); 
			  } 
		  return view;
		}
		private class ViewHolder {
		 TextView app_name, app_paackage, app_time ;
		 CheckBox checkbox;
		 ImageView iamg;
		}
	}
	
	/**
	 * Shows a dialog, loads the data in the background, then attaches the adapter on the UI thread
	 * and dismisses the dialog.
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
			list.setAdapter(listadaptor);
			progress.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(NotificationsHistory.this, null, "Loading Blocked History Data ...");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}
	
	
	
	
}
