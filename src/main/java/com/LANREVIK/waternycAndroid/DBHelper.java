/*
 * Opens the app's SQLite database, and onCreate makes both tables. createDataBase loads the zip
 * codes once. The query and write methods then go through myDataBase, which openDataBaseRead or
 * openDataBaseReadWrite must set first. A promotion is inserted with its add date and later gets
 * its retrieval date through an update keyed on Code.
 */
package com.LANREVIK.waternycAndroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The app's database: the Zipcode table (zip, city, state), filled from assets on first use, and
 * the PROMOTION table of saved promotion codes.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "waternyc.db";
	private static final String ZIP_FILE = "zipcodes.txt";
	private final Context context;
	private SQLiteDatabase myDataBase;

	/**
	 * version goes to SQLiteOpenHelper; since onUpgrade does nothing, raising it keeps the old
	 * tables and rows as they are.
	 */
	public DBHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Zipcode (Zip INTEGER PRIMARY KEY, City TEXT, State TEXT)");
		db.execSQL("CREATE TABLE PROMOTION (Code TEXT UNIQUE NOT NULL, Description TEXT, IconURL TEXT, DateAdd TEXT, DateRetrieve TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Makes the database on first use and fills the Zipcode table from the "zip,city,state" lines
	 * of the assets file.
	 */
	public void createDataBase() throws IOException {
		SQLiteDatabase db = getWritableDatabase();
		// A table with rows means an earlier load committed, so the asset is not read again. A
		// failed load rolls back and leaves the table empty, so the next call retries it.
		if (DatabaseUtils.queryNumEntries(db, "Zipcode") > 0) {
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ZIP_FILE), "UTF-8"));
		// All lines share one transaction: they are committed together, and a failure on any line
		// rolls all of them back.
		db.beginTransaction();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line's fields bind in order to Zip, City and State.
				String[] fields = line.split(",");
				db.execSQL("INSERT INTO Zipcode (Zip, City, State) VALUES (?, ?, ?)", fields);
			}
			// Without this mark, endTransaction below rolls every insert back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			reader.close();
		}
	}

	public void openDataBaseRead() {
		myDataBase = getReadableDatabase();
	}

	public void openDataBaseReadWrite() throws SQLException {
		myDataBase = getWritableDatabase();
	}

	/**
	 * "City, ST" of the query's first row; "" when there is none.
	 */
	public String zipQuery(String sql) {
		// Columns 1 and 2 are read as city and state, so the query must put them there, as SELECT
		// * FROM Zipcode does; a row (Zip, City, State) yields "City, State".
		Cursor cursor = myDataBase.rawQuery(sql, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(1) + ", " + cursor.getString(2) : "";
		} finally {
			cursor.close();
		}
	}

	/**
	 * Throws SQLException when the code is saved already.
	 */
	public void insertToPromo(String code, String description, String iconURL, String dateAdd) throws SQLException {
		ContentValues values = new ContentValues();
		values.put("Code", code);
		values.put("Description", description);
		values.put("IconURL", iconURL);
		values.put("DateAdd", dateAdd);
		// Code is UNIQUE NOT NULL, so a repeated or null code makes insertOrThrow throw.
		myDataBase.insertOrThrow("PROMOTION", null, values);
	}

	public void insertRetrievedDate(String code, String date) {
		ContentValues values = new ContentValues();
		values.put("DateRetrieve", date);
		// A code with no saved row updates nothing and raises no error.
		myDataBase.update("PROMOTION", values, "Code = ?", new String[] { code });
	}

	public ArrayList<PromotionClass> selectAllFromPromo(String table) {
		ArrayList<PromotionClass> promotions = new ArrayList<PromotionClass>();
		// table is joined into the SQL text and must have these five columns, as PROMOTION has;
		// they are read back by position 0 to 4. DateRetrieve stays null until insertRetrievedDate
		// runs.
		Cursor cursor = myDataBase.rawQuery("SELECT Code, Description, IconURL, DateAdd, DateRetrieve FROM " + table, null);
		try {
			while (cursor.moveToNext()) {
				PromotionClass promo = new PromotionClass();
				promo.setPromotionCode(cursor.getString(0));
				promo.setDescription(cursor.getString(1));
				promo.setIconImageURL(cursor.getString(2));
				promo.setDateAdd(cursor.getString(3));
				promo.setDateRetrieve(cursor.getString(4));
				promotions.add(promo);
			}
		} finally {
			cursor.close();
		}
		return promotions;
	}
}
