/*
 * A dialog preference whose positive button runs one of two actions, chosen by its android:title
 * attribute in XML. A title of "Clear History", in any letter case, deletes all stored period
 * statuses and recomputes the history. Any other title opens PasswordActivity in change-password
 * mode.
 */
package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class AlertDialogPreference extends DialogPreference {
 private static final String androidns="http://schemas.android.com/apk/res/android";

 private Context mContext = null;
 private String mTitle = null;
 private int mID = 1; //1 Clear History, 2 Change Password

 public AlertDialogPreference(Context context, AttributeSet attrs) {
  super(context,attrs);
  mContext = context;
  // getAttributeValue returns the raw XML text, so a title written as a string resource reference
  // does not match "Clear History" and selects mID 2.
  mTitle = attrs.getAttributeValue(androidns,"title");
  if ( mTitle.equalsIgnoreCase("Clear History") ){
	  mID = 1;
  } else {
	  mID = 2;
  }
 }

 public AlertDialogPreference(Context context, AttributeSet attrs,int defStyle) {
	  super(context,attrs,defStyle);
	  mContext = context;
	  mTitle = attrs.getAttributeValue(androidns,"title");
      if ( mTitle.equalsIgnoreCase("Clear History") ){
    	  mID = 1;
      } else {
    	  mID = 2;
      }
 }

 
 @Override
 public void onClick(DialogInterface dialog, int which) {
	 if (which == DialogInterface.BUTTON_POSITIVE){
		  switch ( mID ){
		  case 1:
				DatabaseHelper db = new DatabaseHelper(mContext);
				db.flush();
				db.close();
				MenstrualDiary diary = MenstrualDiary.getInstance();
				diary.updateHistory(mContext);
				break;
		  case 2:
			  Intent intent = new Intent(mContext,PasswordActivity.class);
			  intent.putExtra("changePassword", true);
			  ((Activity)mContext).startActivity(intent);
			  break;
		  default:
			  break;
		  }
	 }
 }

}
