/*
 * SQLite store for the diary: a history table of per-day flow statuses and a notes table of
 * per-day text. Each date-based method sets a clone of the given Calendar to local midnight and
 * uses its epoch milliseconds as the date key. getInstance returns a new helper on each call, and
 * the callers shown open one per operation and close it afterward. Version 2 added the notes
 * table.
 */
package com.welvavo.menstrualdiary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = 	   "history.db";
	private static final int SCHEMA_VERSION = 2;
	public static final String NOTE_TABLE_NAME = "notes";
	private static final String TABLE_NAME = "history";
	
	
	public static synchronized DatabaseHelper getInstance(Context ctx){
		return new DatabaseHelper(ctx); 
	}
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,status INTEGER);");
		db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,note STRING);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version-1 database has only the history table, so an upgrade from 1 to version 2 or
		// later adds notes. Other upgrade paths change nothing.
		if (oldVersion==1 && newVersion>=2){
			db.execSQL("CREATE TABLE "+NOTE_TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,note STRING);");
		}
	}
	
	public Cursor getHistory(){
		return getReadableDatabase().rawQuery("SELECT _id, date, status FROM " + TABLE_NAME + " ORDER BY date DESC ", null);
	}
	
	public int getStatus(Calendar date){
		// Cloning leaves the caller's Calendar unchanged, since dateOnly resets the time fields of
		// whatever it receives.
		date = (Calendar) date.clone();
		dateOnly(date);
		
		// Any time on a given day maps to that day's 00:00:00.000 in the default time zone, so two
		// taps on the same day match the same row.
		Cursor c = getReadableDatabase().rawQuery("SELECT _id, date, status FROM "+TABLE_NAME+" WHERE date = "+String.valueOf(date.getTime().getTime()), null);
 		c.moveToFirst();
 		int status = Constants.STATUS_NONE;
 		// With no matching row, the cursor is past the end and STATUS_NONE is returned. If several
 		// rows share the date, the first one read wins.
 		if (c!=null && !c.isAfterLast()){
 			status = c.getInt(c.getColumnIndex("status"));
 		}
 		if (c!=null){
 			c.close();
 		}
 		return status;
	}
	
	public void removeStatus(Calendar date){
		date = (Calendar) date.clone();
		dateOnly(date);
		
		getWritableDatabase().delete(TABLE_NAME, "date = "+String.valueOf(date.getTime().getTime()), null);
	}
	
	public void insert(int status, Calendar date){
		date = (Calendar) date.clone();
		dateOnly(date);
		ContentValues cv = new ContentValues();

		cv.put("date", date.getTime().getTime());
		cv.put("status", status);
		// Adds a row without replacing anything; CalendarActivity removes the day's status first.
		getWritableDatabase().insert(TABLE_NAME, null, cv);
	}
	
	public String getNote(Calendar date){
		date = (Calendar) date.clone();
		dateOnly(date);
		
		Cursor c = getReadableDatabase().rawQuery("SELECT _id, date, note FROM "+NOTE_TABLE_NAME+" WHERE date = "+String.valueOf(date.getTime().getTime()), null);
 		c.moveToFirst();
 		// An empty string is returned when the day has no note.
 		String ret="";
 		if (c!=null && !c.isAfterLast()){
 			ret=c.getString(c.getColumnIndex("note"));
 			c.close();
 		}else{
 			c.close();
 		}
 		return ret;
	}
	/*
	 * return Cursor for all the notes
	 */
	public Cursor getNotes(){
		return getReadableDatabase().rawQuery("SELECT _id, date, note FROM " + NOTE_TABLE_NAME + " ORDER BY date DESC ", null);
	}
	public void removeNote(Calendar date){
		date = (Calendar) date.clone();
		dateOnly(date);
		
		getWritableDatabase().delete(NOTE_TABLE_NAME, "date = "+String.valueOf(date.getTime().getTime()), null);
	}
	
	public void insertNote(String note, Calendar date){
		date = (Calendar) date.clone();
		dateOnly(date);
		ContentValues cv = new ContentValues();

		cv.put("date", date.getTime().getTime());
		cv.put("note", note);
		getWritableDatabase().insert(NOTE_TABLE_NAME, null, cv);
	}
	
	public void dateOnly(Calendar cal){
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public void flush() {
		// Deletes every status row but leaves the notes.
		getWritableDatabase().execSQL("DELETE FROM "+TABLE_NAME);
	}

	/**
	 * Reports whether the notes table has any row; containMMDRecord does the same for the history
	 * table.
	 */
	public boolean containRecord() {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM "+NOTE_TABLE_NAME+" ORDER BY date DESC ", null);
 		c.moveToFirst();
 		boolean ret;
 		if (c!=null && !c.isAfterLast()){
 			c.close();
 			ret=true;
 		}else{
 			c.close();
 			ret= false;
 		}
 		return ret;
	}
	
	public boolean containMMDRecord() {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM "+TABLE_NAME+" ORDER BY date DESC ", null);
 		c.moveToFirst();
 		boolean ret;
 		if (c!=null && !c.isAfterLast()){
 			c.close();
 			ret=true;
 		}else{
 			c.close();
 			ret= false;
 		}
 		return ret;
	}
	
	/**
	 * Loads all notes, newest first, into Note objects and rebuilds each date from its stored
	 * epoch milliseconds. An empty table gives an empty list.
	 */
	public ArrayList<Note> getArray(){
		ArrayList<Note> array=new ArrayList<Note>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM "+NOTE_TABLE_NAME+" ORDER BY date DESC ", null);
 		c.moveToFirst();
 		while (!c.isAfterLast()){		
 			Calendar cal=Calendar.getInstance();
 			cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
 			String s = c.getString(c.getColumnIndex("note"));
 			array.add(new Note(cal,s));
 			c.moveToNext();
 		}
 		c.close();
 		return array;
	}
	  
}
