/*
 * Stores four boolean settings (monitoring mode, fertile alert, next-period alert and show
 * ovulation) in the default shared preferences of the application context. Each setter commits on
 * a new AsyncTask, so the disk write leaves the calling thread. Each getter reads synchronously
 * and returns true when its key has never been written. Because the writes are asynchronous, a
 * getter called right after a setter may still return the previous value.
 */
package com.welvavo.menstrualdiary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

public class SharedPreferencesHelper {
    
    /**
     * Preference keys; renaming one makes its getter fall back to true, since values saved under
     * the old key are no longer found.
     */
    private final static String MONITORING_MODE = "monitoring_mode";
    private final static String FERTILE_ALERT = "fertile_alert";
    private final static String PERIOD_ALERT = "period_alert";
    private final static String SHOW_OVULATION = "show_ovulation";
    
    /**
     * Returns at once; the value is saved later on the AsyncTask thread.
     */
    public static void setMonitoringMode(final Context context, final boolean value) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The application context is used, so the task does not hold the caller's context
                // for the lookup.
                SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                // commit() writes synchronously, which is acceptable here because it runs off the
                // UI thread.
                sp.edit().putBoolean(MONITORING_MODE, value).commit();
                return null;
            }
            
        }.execute();
    }
    
    public static boolean getMonitoringMode(Context context) {
        SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to true, so monitoring is on until explicitly turned off.
        return sp.getBoolean(MONITORING_MODE, true);
    }
    
    public static void setFertileAlert(final Context context, final boolean value) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putBoolean(FERTILE_ALERT, value).commit();
                return null;
            }
            
        }.execute();
    }
    
    public static boolean getFertileAlert(Context context) {
        SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean(FERTILE_ALERT, true);
    }
    
    public static void setNextPeriodAlert(final Context context, final boolean value) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putBoolean(PERIOD_ALERT, value).commit();
                return null;
            }
            
        }.execute();
    }
    
    public static boolean getNextPeriodAlert(Context context) {
        SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean(PERIOD_ALERT, true);
    }
    
    public static void setShowOvulation(final Context context, final boolean value) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                sp.edit().putBoolean(SHOW_OVULATION, value).commit();
                return null;
            }
            
        }.execute();
    }
    
    public static boolean getShowOvulation(Context context) {
        SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getBoolean(SHOW_OVULATION, true);
    }
}
