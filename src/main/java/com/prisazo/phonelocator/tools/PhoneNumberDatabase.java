/*
 * Wraps a prebuilt SQLite file shipped in the app's assets. On first use it copies that file into
 * the app's database folder, then opens it read-write and keeps the handle in the helper's
 * mDatabase. Numbers are searched by prefix to find a state name, and a favourites table stores
 * contacts by number, skipping numbers already present. The query methods read mDatabase directly,
 * so the helper's constructor must have opened the file first.
 */
package com.prisazo.phonelocator.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Gives access to the bundled phone number database and the favourites table.
 */
public class PhoneNumberDatabase {
	private static final String TAG = "DictionaryDatabase";

	// The columns we'll include in the number table
	public static final String KEY_WORD = "mobilenumber";
	public static final String OPERATOR_NAME = "operatorname";
	public static final String COLUM_ID = "_id";
	public static final String STATE_NAME = "statename";
	public static final String CONTACT_ID = "contact_id";
	public static final String FAVOURATE_VIRTUAL_TABLE = "favouratesTable";
	public static final String FTS_VIRTUAL_TABLE ="mobileNumberfinder";
	public static final String DATABASE_NAME ="mobileNumberfinderdatabase";
	public static final String CONTACT_NUMBER ="contactnumber";
	public static final String CONTACT_NAME ="contactname";
	public static final String LATITUDE ="lat";
	public static final String LONGITUDE ="lang";
	public static final int DATABASE_VERSION = 2;

	public DictionaryOpenHelper mDatabaseOpenHelper;

	/**
	 * Shared by every query call; with a projection map set, the builder only accepts these two
	 * column names.
	 */
	public static final HashMap<String,String> mColumnMap = buildColumnMap();

	/**
	 * Constructor
	 * @param contex The Context within which to work, used to create the DB
	 */
	public PhoneNumberDatabase(Context contex) {
		// If the helper throws an IOException, the trace is printed and mDatabaseOpenHelper is
		// left null.
		try {
			mDatabaseOpenHelper = new DictionaryOpenHelper(contex);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the projection map given to the SQLiteQueryBuilder, mapping
	 * requested column names to the real columns.
	 */
	private static HashMap<String,String> buildColumnMap() {
		HashMap<String,String> map = new HashMap<String,String>();

		map.put(KEY_WORD, KEY_WORD);
		// _id is mapped to SQLite's rowid aliased as _id, giving cursors the _id column that
		// Android cursor adapters expect.
		map.put(COLUM_ID, "rowid AS " +
				COLUM_ID);
		return map;
	}


	public Cursor query(String selection, String[] selectionArgs, String[] columns, String limit) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(FTS_VIRTUAL_TABLE);
		builder.setProjectionMap(mColumnMap);

		// Rows are ordered by word_repeat_count, highest first, and cut to limit rows; a null
		// limit means no cap.
		Cursor cursor = builder.query(mDatabaseOpenHelper.mDatabase,
				columns, selection, selectionArgs, null, null,"word_repeat_count DESC",limit);


		if (cursor == null) {
			return null;
		} else if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}


	public static class DictionaryOpenHelper extends SQLiteOpenHelper {


		private String DB_PACKAGE_PATH;// ex= //data/data/your_package_name/databases/
		/**
		 * The handle used by every query method; opendatabase sets it, and onCreate sets it when
		 * the framework creates a new file.
		 */
		public  SQLiteDatabase mDatabase;
		private final Context mHelperContext;

//---------------create table for storing favourates numbers----------------------------------//
		private static final String	FAVOURATE_TABLE_CREATE =
		 "CREATE TABLE IF NOT EXISTS" +" "+
				FAVOURATE_VIRTUAL_TABLE +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT,contactnumber TEXT,contactname TEXT )";


		/**
		 * Constructor
		 * Takes and keeps a reference of the passed context in order to access to the 
		 * application assets and resources.
		 * @param context
		 */
		public  DictionaryOpenHelper(Context context) throws IOException {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mHelperContext = context; 

			// This is the folder holding the database file, ending in a slash so that the file
			// name can be appended.
			DB_PACKAGE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";

			// The file check picks the start path: an existing file is opened as is, otherwise the
			// asset is copied first.
			boolean dbexist = checkdatabase();
			if (dbexist) {
				System.out.println("Database exists");
				opendatabase();
			} else {
				System.out.println("Database doesn't exist");
			    createdatabase();
			}
		}



		public void createdatabase() throws IOException {
			boolean dbexist = checkdatabase();
			if (!dbexist) {
				// getReadableDatabase makes the framework create the databases folder and an empty
				// file, which onCreate stores in mDatabase.
				getReadableDatabase();
				// The empty file is closed before the asset is copied over it, then the copy is opened.
				close();
				try {
					copydatabase();
				} catch (IOException e) {
					// A failed copy becomes an Error, not an IOException, so the catch in the
					// outer constructor does not handle it.
					throw new Error("Error copying database");
				} 
				opendatabase();
			}
		}



		private boolean checkdatabase() {
			boolean checkdb = false;
			try {
				String myPath = DB_PACKAGE_PATH + DATABASE_NAME;
				File dbfile = new File(myPath);
				checkdb = dbfile.exists();
			} catch (SQLiteException e) {
				System.out.println("Database doesn't exist");
			}
			return checkdb;
		}



		private void copydatabase() throws IOException {
			//Open your local db as the input stream
			InputStream myinput = mHelperContext.getAssets().open(DATABASE_NAME);

			// Path to the just created empty db
			String outfilename = DB_PACKAGE_PATH + DATABASE_NAME;

			//Open the empty db as the output stream
			OutputStream myoutput = new FileOutputStream(outfilename);

			// transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myinput.read(buffer)) > 0) {
				myoutput.write(buffer, 0, length);
			}

			//Close the streams
			myoutput.flush();
			myoutput.close();
			myinput.close();

		}


		public void opendatabase() throws SQLException {
			//Open the database
			String mypath = DB_PACKAGE_PATH + DATABASE_NAME;
			mDatabase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);
		}


		@Override
		public synchronized void close() {
			// Closes the direct handle from opendatabase as well as the helper's own connection.
			if (mDatabase != null)
				mDatabase.close();

			super.close();
		}

		public void creatFavourateTable()
		{
			mDatabase.execSQL(FAVOURATE_TABLE_CREATE);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d("check","DictionaryOpenHelper onCreate");
			mDatabase = db;
		}

			public long getTableCount(){

				String SQL_GET_ALL_TABLES = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name"; 
				Cursor cursor = mDatabase.rawQuery( SQL_GET_ALL_TABLES, null );
				// iterate over all tables

				cursor.moveToFirst();

				if(!cursor.isAfterLast())
				{
				do
				{
				Log.d("table",cursor.getString(0));
				} while (cursor.moveToNext());
				}
				cursor.close();
				return cursor.getCount();
			}
		public String checknumberindatabase(String searchNumber){
			
			Cursor c;
			String returnString="";
			try{
				String query="SELECT * FROM "+FTS_VIRTUAL_TABLE+" WHERE "+KEY_WORD+" LIKE ?";
				// The trailing % makes this a prefix match: 98765 matches any stored number
				// starting with 98765, and only the first row's state is used.
				c = mDatabase.rawQuery(query,new String[]{searchNumber+"%"});
			if(c!=null)
			{
				if(c.getCount()>0)
				{
				c.moveToFirst();
				
				int stateIndex=c.getColumnIndex(STATE_NAME);
				String state= c.getString(stateIndex);
				
				// A match returns the state followed by a space; no match or an SQL error returns
				// the empty string.
				returnString = state+" ";
				}
				c.close();
			}
			}
			catch(SQLException sqle)
			{
				Log.d("check",sqle.getMessage());
			}
			
			return returnString;
		}
		public long deleteFavourates(String word){
			
			// With no wildcard in word, LIKE matches the whole number; the return value is the
			// count of deleted rows.
			return mDatabase.delete(FAVOURATE_VIRTUAL_TABLE,CONTACT_NUMBER+" LIKE ?",new String[]{word});
			
			}
		
		public boolean checkfavouratesindatabase(String searchNumber){
			
			Cursor c;
			boolean found=false;
			try{
				String query="SELECT * FROM "+FAVOURATE_VIRTUAL_TABLE+" WHERE "+CONTACT_NUMBER+" LIKE ?";
				// Matches the whole number, as deleteFavourates does; found stays false when no
				// row matches or an SQL error occurs.
				c = mDatabase.rawQuery(query,new String[]{searchNumber});
				
			if(c!=null)
			{
				if(c.getCount()>0)
				{
					
				found = true;
				Log.d("check","item in favourates");
				}
				else
					Log.d("check"," item not in favourates");
				c.close();
			}
			}
			catch(SQLException sqle)
			{
				Log.d("check",sqle.getMessage());
				
			}
			
			return found;
		}

		
		public long addContactsToFavourates(String number,String name,String id)
		
		{
			long ret=0;
			Log.d("check","addContactsToFavourates");
			Cursor cur=mDatabase.rawQuery("SELECT * FROM "+FAVOURATE_VIRTUAL_TABLE+" WHERE "+CONTACT_NUMBER+" LIKE ?",new String[]{number});
			if(cur!=null)
			{
			// Inserts only when no row has this number, so a duplicate returns 0; otherwise insert
			// returns the new row id, or -1 on failure.
			if(cur.getCount()==0)
			{
				ContentValues favouratesnumber= new ContentValues();
			favouratesnumber.put(CONTACT_ID, id);
			favouratesnumber.put(CONTACT_NAME, name);
			favouratesnumber.put(CONTACT_NUMBER, number);
			ret=mDatabase.insert(FAVOURATE_VIRTUAL_TABLE, null,favouratesnumber);
			}
			cur.close();
			}
			return ret;
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Both tables are dropped, and onCreate only stores the handle, so neither table is
			// rebuilt here.
			db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + FAVOURATE_VIRTUAL_TABLE);
			onCreate(db);
		}
	}

}
