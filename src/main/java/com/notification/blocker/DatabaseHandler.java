/*
 * Wraps the SQLite database "notification", which holds a notifications table (one row per app,
 * keyed by appname) and a notificationsdetail history table with an autoincrement id. Every query
 * and write goes to the table named by setTablename, so callers set it first, as
 * NotificationRecevier does before deleteall. Each method opens a writable connection and closes
 * it before returning. getAllList returns history rows ordered by their parsed timestamp, and
 * getAllContacts returns saved apps keyed by package name.
 */
package com.notification.blocker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

public class DatabaseHandler extends SQLiteOpenHelper {
 // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "notification";
 
   
    /**
     * Table used by every query; it is concatenated straight into the SQL and is null until
     * setTablename is called.
     */
    private String tablename;
    /**
     * Replaced with a fresh map on each getAllContacts call.
     */
    HashMap<String,ApplicationDetails> saveddata=new HashMap<String,ApplicationDetails>();
    /**
     * Replaced with a fresh map on each getAllList or deletehistory call.
     */
    TreeMap<Date,ApplicationDetails> historydata=new TreeMap<Date, ApplicationDetails>();
    
   public String getTablename(){
    	return tablename;
    }
    public void setTablename(String tablename){
    	this.tablename=tablename;
    }
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	System.out.println("**********onCreate======");
    	
        // appname is the primary key, so a second row with the same name is rejected;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS "+"notifications"+"("+"appname varchar PRIMARY KEY," + "packagename VARCHAR" + ");";
        db.execSQL(CREATE_CONTACTS_TABLE);
        // Date, time and livetime are stored as text; id is assigned by SQLite on insert.
        CREATE_CONTACTS_TABLE="CREATE TABLE IF NOT EXISTS "+"notificationsdetail"+"( appname varchar,"+"packagename VARCHAR," +"id INTEGER PRIMARY KEY AUTOINCREMENT,"+
        		"intentname VARCHAR,date varchar,time varchar,livetime varchar);";
        
        db.execSQL(CREATE_CONTACTS_TABLE);
        
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    	System.out.println("**********onUpgrade======");
    	
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + getTablename());
     
        // Create tables again
        onCreate(db);
    }
 
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
 
     
    // Adding new history entry
    public void addList(ApplicationDetails save) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put("appname",save.getApp_name());
        values.put("packagename", save.getApp_paackage());
        values.put("intentname", save.getIntentname());
        values.put("date", save.getDate());
        values.put("time", save.getTime());
        values.put("livetime", save.getLivetime());
        // No id is supplied, so AUTOINCREMENT assigns the next one.
        db.insert(getTablename(), null, values);
        db.close(); // Closing database connection
    }
    
    // Adding new contact
    public void addContact(ArrayList<ApplicationDetails> contact,String flag) {
    	SQLiteDatabase db = this.getWritableDatabase();
 
        
    	for(ApplicationDetails save:contact){
        
        	ContentValues values = new ContentValues();
        	if(flag.trim().equalsIgnoreCase("Master")){	
	           values.put("appname",save.getApp_name());
	           values.put("packagename", save.getApp_paackage());}
	        
        	db.insert(getTablename(), null, values);
        }
        
        db.close(); // Closing database connection
    }
 
    // Getting All list 
    public TreeMap<Date,ApplicationDetails> getAllList() {
    	
    	try{
        // Column positions are 0 id, 1 appname, 2 packagename, 3 date, 4 time, 5 livetime; the key
        // below is built from positions 3 and 5.
        String selectQuery = "SELECT id,appname,packagename,date,time,livetime FROM " + getTablename();
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        historydata =new TreeMap<Date, ApplicationDetails>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) { do {          	ApplicationDetails contact = new ApplicationDetails();
          	// Expects date as yyyy-MM-dd and livetime as HH:mm:ss.SSS, joined by a space; a row
          	// that fails to parse ends the loop and the map returned holds only the rows before
          	// it.
          	SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");  
       
        	contact.setId(cursor.getInt(0));
        	contact.setApp_name(cursor.getString(1));
	        contact.setApp_paackage(cursor.getString(2));
	        Date posted=date.parse(cursor.getString(3)+" "+cursor.getString(5));
	        contact.setDate(cursor.getString(3));
	        contact.setTime(cursor.getString(4));
	        	 
	            // Rows whose parsed instants are equal overwrite each other; the TreeMap returns
	            // them in ascending time order.
	            historydata.put(posted,contact);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close(); // Closing database connection
        
    	}catch(Exception e){e.printStackTrace();}
        return historydata;
    }
    
    // Getting All list 
    public HashMap<String,ApplicationDetails> getAllContacts() {
        
    	// Relies on the table's column order, with appname first and packagename second, as in the
    	// notifications table.
    	String selectQuery = "SELECT  * FROM " + getTablename();
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        saveddata =new HashMap<String, ApplicationDetails>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) { do {          	ApplicationDetails contact = new ApplicationDetails();
        		contact.setApp_name(cursor.getString(0));
	            contact.setApp_paackage(cursor.getString(1));
	            // Keyed by package name, so duplicate packages keep the last row read.
	            saveddata.put(contact.getApp_paackage(), contact);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close(); // Closing database connection
 
        // return contact list
        return saveddata;
    }
    
    /**
     * Delete all data from database table
     */
    public void deleteall() {
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	// Removes every row of the current table; with AUTOINCREMENT, SQLite still does not reuse
    	// ids that were already handed out.
    	String delsql="delete from "+getTablename();
    	
        db.execSQL(delsql);
        
    	db.close();
    }
    
    // Deleting single contact
    public void deleteContact(ApplicationDetails contact) {
    	
    	SQLiteDatabase db = this.getWritableDatabase();
        // Matches by app name, which is the primary key of the notifications table.
        db.delete(getTablename(), "appname = ?",
                new String[] { String.valueOf(contact.getApp_name()) });
        db.close();
    }
 
    
    // Deleting history entries
    public void deletehistory(ArrayList<ApplicationDetails> delete) {
    	 
    	for(ApplicationDetails del:delete){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	System.out.println("**********onUpgrade======"+del.getId());
       db.delete(getTablename(), "id = ?",
                new String[] { String.valueOf(del.getId())});
       
        db.close(); 
    	}
    	String selectQuery = "SELECT id,appname,packagename,date,time FROM " + getTablename();
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	historydata =new TreeMap<Date, ApplicationDetails>();
        // looping through all rows and printing the remaining ids
        if (cursor.moveToFirst()) { do {
        	 System.out.println("**********SQLiteDatabase======"+cursor.getInt(0));}while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }
 }
