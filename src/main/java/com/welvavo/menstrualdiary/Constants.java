/*
 * Flow levels kept in the history table's status column: 0 means no entry, and 1 to 4 rise from
 * spotting to heavy.
 */
package com.welvavo.menstrualdiary;

public class Constants {

	public static final int STATUS_NONE = 0;
	public static final int STATUS_SPOTTING = 1;
	public static final int STATUS_LIGHT = 2;
	public static final int STATUS_MODERATE = 3;
	public static final int STATUS_HEAVY = 4;
}
