/*
 * Holds the date for one page together with the EditText and TextView assigned to it; the getter
 * and setter only swap the date reference.
 */
package com.welvavo.menstrualdiary;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class PageModel {
	public Calendar date;

	public EditText editText;
	public TextView dateText;

	public PageModel(Calendar cal) {
		date = cal;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar cal) {
		date = cal;
	}
}
