/*
 * Plain holder that pairs a note's date with its text.
 */
package com.welvavo.menstrualdiary;

import java.util.Calendar;

public class Note {
	public Calendar date;
	public String str;
	
	public Note(Calendar cal, String s) {
		date = cal;
		str = s;
	}
}
