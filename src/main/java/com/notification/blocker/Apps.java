/*
 * Shows the installed applications handed in through the intent, lets the user tick some, and
 * passes the ticked package-to-label map on to NotificationsActivity. onCreate starts
 * LoadApplications, whose background step calls checkForLaunchIntent to build the sorted list once
 * and then wraps it in a new ApplicationAdapter that onPostExecute attaches to the ListView.
 * hide_System and select_all change appdata or the selection and rerun the task; because load is
 * already 1, a rerun only rebuilds the adapter over the current appdata. Checkbox clicks in the
 * adapter write into the shared selectddata map that add_Actions sends on.
 */
package com.notification.blocker;

import android.annotation.SuppressLint;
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

/**
 * Rows in getView are inflated with a null parent, so the lint warning for that is suppressed for
 * the whole class.
 */
@SuppressLint("InflateParams")
public class Apps extends Activity {
	
	private ListView  list;
	private CheckBox all;
	/**
	 * Entries shown in the list, in label order taken from tm; the adapter holds this same list
	 * object.
	 */
	private  ArrayList<ApplicationDetails> appdata=null;
	private ArrayList<ApplicationInfo> appinstalllist=null;
	/**
	 * Packages from the "passdata" extra, keyed by package name; those packages are left out of
	 * the list.
	 */
	private HashMap<String,String> saveddata=null;
	/**
	 * Apps with no launch intent or with FLAG_SYSTEM set; hide_System removes these from appdata.
	 */
	private ArrayList<ApplicationDetails> sysapp=null;
    /**
     * Package name to label for every ticked app; sent as the "selectddata" extra.
     */
    private HashMap<String,String> selectddata=new HashMap<String, String>();
    private PackageManager packageManager = null;
	
	private ApplicationAdapter listadaptor =null ;
	private ApplicationDetails app=null;
	/**
	 * 0 until the first full build in checkForLaunchIntent, then 1, so later reruns of
	 * LoadApplications reuse appdata instead of rescanning.
	 */
	private int load=0;
	/**
	 * Keyed by label, so iteration gives the list in String order; two apps with the same label
	 * keep only the one put last.
	 */
	private TreeMap<String,ApplicationDetails> tm=null;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apps);
		
		list=(ListView)findViewById(R.id.alllist);
		all=(CheckBox)findViewById(R.id.allcheckbox);
		
		// Resetting to 0 makes the first LoadApplications run build the data.
		load=0;
		
		adView=(AdView) findViewById(R.id.adviewLayout);
		adView.setAdListener(new SpeedListener(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	    // Start loading the ad in the background.
		
		new LoadApplications().execute();
		
		}catch(Exception e){ e.printStackTrace();}
		
	}

	/**
	 * Button handler: with at least one ticked app it closes this screen and opens
	 * NotificationsActivity with the selection map; with none it only shows a toast.
	 */
	public void add_Actions(View event){
		try{
			if(selectddata.size()>0){ 
				System.out.println("selectddata size is=======>"+selectddata.size());
				Intent toblocked=new Intent(getApplicationContext(), NotificationsActivity.class);
				toblocked.putExtra("selectddata",selectddata);
				finish();
				startActivity(toblocked);
	    		all.setChecked(false);
	    		
			  }else{Show_Toast_Msg("Select Atleast One Items");}
	    	
	    	}catch(Exception e){e.printStackTrace();}
	}
	
	public void Show_Toast_Msg(String msg) {
		Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
	}
	

	
	
	/**
	 * Returns null for packages with no launcher entry, which checkForLaunchIntent treats as
	 * system apps.
	 */
	public Intent getLaunchIntent(Context caller, ApplicationInfo pkg) {
        
        return caller.getPackageManager().getLaunchIntentForPackage(pkg.packageName);
    }
	/**
	 * Show or hide system applications
	 */
	public void hide_System(View v){
		try{
			final boolean result = ((CheckBox) v).isChecked();
			if(result==false){
				for(ApplicationDetails hide:appdata){
					if(!tm.containsKey(hide.getApp_name())){
						tm.put(hide.getApp_name(), hide);
					}
				}
				appdata=new ArrayList<ApplicationDetails>();
				for(Object entry:tm.keySet()){
					app=tm.get(entry);
					appdata.add(app);
				}
			 }else{appdata.removeAll(sysapp);}
			new LoadApplications().execute();
		}catch(Exception e){e.printStackTrace();}
	}
	
	
	
	
	
	/**
	 * Select all Apps Functionality
	 */
	public void select_all(View v){
		try{
		   final boolean result = ((CheckBox) v).isChecked();
		   if(result){
   			selectddata =new HashMap<String, String>();
   			for(ApplicationDetails select:appdata){
				select.setSelected(true);
                selectddata.put(select.getApp_paackage(),select.getApp_name());
				}
			}else{
				for(ApplicationDetails select:appdata){
					select.setSelected(false);
				}
			selectddata =new HashMap<String,String>();
			}
			// With nothing listed, the list is left as it is instead of being reloaded.
			if(appdata.size()>0){
				new LoadApplications().execute();
			}	
		}catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.apps, menu);
		return true;
	}
	
	/**
	 * Runs on the AsyncTask worker thread. On the first call it reads the "passdata" and
	 * "appinstalllist" extras, falling back to empty collections when either is absent.
	 */
	public void checkForLaunchIntent() {
		try{
		if(load==0){	
		this.packageManager = getPackageManager();
		appdata=new ArrayList<ApplicationDetails>();
		sysapp=new ArrayList<ApplicationDetails>();
		tm=new TreeMap<String,ApplicationDetails>();
		appinstalllist=new ArrayList<ApplicationInfo>();
		saveddata=new HashMap<String,String>();
		Intent intent=getIntent();
		if(intent.getSerializableExtra("passdata")!=null){
			saveddata=(HashMap<String,String>)intent.getSerializableExtra("passdata");
		 }
		if(intent.getSerializableExtra("appinstalllist")!=null){
			appinstalllist=(ArrayList<ApplicationInfo>)intent.getSerializableExtra("appinstalllist");
		}
		for (ApplicationInfo info : appinstalllist) {
			app=new ApplicationDetails(); 
			// For example, a package present in passdata is skipped entirely: no label or icon is
			// loaded and it never reaches tm.
			if(!saveddata.containsKey(info.packageName)){
			app.setApp_name(info.loadLabel(this.packageManager).toString());
			app.setApp_paackage(info.packageName);
			
			app.setIcon(info.loadIcon(packageManager));
			Intent launch=getLaunchIntent(getApplicationContext(), info);
			// An app with a launch intent but FLAG_SYSTEM set still counts as a system app.
			if(launch==null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
					sysapp.add(app);
			 }
			tm.put(app.getApp_name(), app);
			
		}
	}
	// Copying from tm gives appdata its sorted order.
	for(Object entry:tm.keySet()){
		app=tm.get(entry);
		appdata.add(app);}
		load=1;
	}
	// Rebuilt on every call so the adapter reflects appdata as it is now, after hiding or
	// selecting.
	listadaptor=new ApplicationAdapter(Apps.this, R.layout.listapps,appdata,"AppsData") ;
	}catch(Exception e){e.printStackTrace();}
	}
	
	
	
	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground does the loading, and
	 * onPostExecute attaches the adapter and dismisses the dialog created by this same task
	 * instance.
	 */
	private class LoadApplications extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progress = null;

		@Override
		protected Void doInBackground(final Void... params) {
			checkForLaunchIntent();
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final Void result) {
			
			list.setAdapter(listadaptor);
			progress.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(Apps.this, null, "Loading Installed Applications ...");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	 
	/**
	 * Binds ApplicationDetails rows and keeps each checkbox in step with the item's selected flag
	 * and with selectddata.
	 */
	public class ApplicationAdapter extends ArrayAdapter<ApplicationDetails> {

		 private List<ApplicationDetails> appsList = null;

		 private Context context=null;
		 private CheckBox cb=null;
		 

		 public ApplicationAdapter(Context context, int textViewResourceId,
		   List<ApplicationDetails> appsList,String flag) {

		     super(context, textViewResourceId, appsList);
		     this.context = context;
		     this.appsList = appsList;
		   
		 }

		  
public int getCount() {
    // A null list is reported as empty.
    return ((appsList != null) ? appsList.size() : 0);
    }

public ApplicationDetails getItem(int position) {
        return ((appsList != null) ? appsList.get(position) : null);
    }

public long getItemId(int position) {
        return position;
    }

/**
 * Uses a ViewHolder so recycled rows skip inflation and view lookups; the click listener is
 * attached once per inflated row and finds its item through the checkbox tag.
 */
public View getView(final int position, View convertView, ViewGroup parent) {
	try{
        ViewHolder holder = null;
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.listapps, null);
            holder = new ViewHolder();
            holder.app_name = (TextView) convertView.findViewById(R.id.app_name);
            holder.app_paackage = (TextView) convertView.findViewById(R.id.app_paackage);
            holder.iamg=(ImageView) convertView.findViewById(R.id.app_icon);
            holder.checkbox=(CheckBox) convertView.findViewById(R.id.checkBox1);
           
            convertView.setTag(holder);
           
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
         
        	@Override
                public void onClick(View v) {
                    // Click handler: the item comes from the tag set during the latest bind, so a
                    // recycled row updates the item it currently shows.
                    cb = (CheckBox) v;
                    ApplicationDetails item = (ApplicationDetails) cb.getTag();
                  
                    if (cb.isChecked()){
                    	selectddata.put(item.getApp_paackage(),item.getApp_name());
                    }else{
                    	selectddata.remove(item.getApp_paackage());
                    }
            
                    
                    item.setSelected(cb.isChecked());
                    
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApplicationDetails apps = appsList.get(position);
        holder.app_name.setText(apps.getApp_name());
        holder.app_paackage.setText(apps.getApp_paackage());
        
        // Recycled rows keep the previous item's check state, so it is reset from the model;
        // setChecked does not fire the click listener, so binding leaves selectddata unchanged.
        holder.checkbox.setChecked(apps.isSelected());
      
        holder.iamg.setImageBitmap(apps.getIcon());
        
        // Must be refreshed on every bind so the listener sees the current row's item.
        holder.checkbox.setTag(apps);  
	}catch(Exception e){e.printStackTrace();}
    return convertView;

}

private class ViewHolder {
	TextView app_name ;
	TextView app_paackage;
    ImageView iamg; 
    CheckBox checkbox;
  
}}
	 
	
	/**
	 * Back leaves without sending any selection and reopens NotificationsActivity.
	 */
	@Override
	public void onBackPressed() {
		finish();
		
	    	Intent toblocked=new Intent(this, NotificationsActivity.class);
			startActivity(toblocked);	
		
			System.gc();
	}
	
	
}
