/*
 * Settings screen that saves three checkable options through SharedPreferencesHelper, turns
 * monitoring mode on and off, and offers feedback, share, review, delete-history, change-passcode,
 * about, notes and other-app actions. onCreate wires the views and calls updateView with the saved
 * monitoring mode, which decides which alert options are enabled and checked. Each print button
 * first checks the database for records, then starts CreatePDFTask: writePDF builds the PDF with
 * iText on a background thread, and printIntent hands it on as a content URI under PdfProvider.
 * The progress dialog sits in an activity field shared by the task and onDestroy. Version lookups,
 * onAbout and onNotes go through getParent(), so the activity expects to run inside a parent
 * activity.
 */
package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;

public class SettingsActivity3 extends BaseActivity {
    /**
     * Package id used to build the store links in onShare and onReview.
     */
    private static final String APP_PNAME = "com.welvavo.menstrualdiary";
    
    /**
     * Same object as this activity, assigned in onCreate before updateView first runs, since
     * updateView and the listeners read preferences through it.
     */
    private Context mContext;

    private Button btn_monitor;
    
    private CheckedTextView show_ovulation;
    
    private CheckedTextView next_period_alert;
    
    private CheckedTextView fertile_period_alert;
    
    /**
     * Progress dialog of the running CreatePDFTask: created in onPreExecute, dismissed in
     * onPostExecute, and dismissed again in onDestroy if the activity goes away first.
     */
    private ProgressDialog dialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        
        TextView titleBar = (TextView) findViewById(R.id.title);
        titleBar.setText(getResources().getString(R.string.mmd_settings_tab));
        
        mContext = this;
        
        btn_monitor = (Button) findViewById(R.id.btn_monitor);
        
        fertile_period_alert = (CheckedTextView) findViewById(R.id.fertile_period_alert_root);
        fertile_period_alert.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Toggle first, so isChecked already returns the new state that is then saved.
                fertile_period_alert.toggle();
                SharedPreferencesHelper.setFertileAlert(mContext, fertile_period_alert.isChecked());
            }
        });
        
        next_period_alert = (CheckedTextView) findViewById(R.id.next_period_alert_root);
        next_period_alert.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                next_period_alert.toggle();
                SharedPreferencesHelper.setNextPeriodAlert(mContext, next_period_alert.isChecked());
            }
        });
        
        show_ovulation = (CheckedTextView) findViewById(R.id.show_ovulation_date_root);
        show_ovulation.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                show_ovulation.toggle();
                SharedPreferencesHelper.setShowOvulation(mContext, show_ovulation.isChecked());
            }
        });
        
        // Must come after btn_monitor and all three CheckedTextViews are found, because updateView
        // touches each of them.
        updateView(SharedPreferencesHelper.getMonitoringMode(mContext));
        
        // web view listener for company logo 
        ImageView logo = (ImageView) findViewById(R.id.companyLogo);
        logo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
                startActivity(browserIntent);
            }
        });
        
        // set version
        TextView tv = (TextView) findViewById(R.id.versionText);
        String version = "";
        try {
            // Package info is read through the parent activity. If the lookup throws, version
            // stays blank and the label ends with a trailing space.
            version = getParent().getPackageManager().getPackageInfo(this.getParent().getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv.setText(getString(R.string.settings_version) + " " + version);
        
        Button printHistory = (Button) findViewById(R.id.print_history);
        printHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check runs on the UI thread before any task starts, so no export runs when
                // there are no history records.
                if (!DatabaseHelper.getInstance(SettingsActivity3.this).containMMDRecord())
                    Toast.makeText(SettingsActivity3.this, R.string.your_records_is_empty,
                            Toast.LENGTH_SHORT).show();
                else
                    new CreatePDFTask().execute(0);
            }

        });

        Button printNote = (Button) findViewById(R.id.print_notes);
        printNote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Notes use a separate record check from history, so each button can be empty on
                // its own.
                if (!DatabaseHelper.getInstance(SettingsActivity3.this).containRecord())
                    Toast.makeText(SettingsActivity3.this,
                            R.string.your_personal_notes_is_empty, Toast.LENGTH_SHORT).show();
                else
                    new CreatePDFTask().execute(1);
            }

        });
        
        final Button otherApps = (Button) findViewById(R.id.other_apps);
        otherApps.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Item order must match the switch below: index 0 runs launchWCW, 1 launchMOC, 2
                // launchMPC and 3 launchWHD.
                ArrayList<String> array = new ArrayList<String>();
                array.add(getString(R.string.weight_calorie_watch));
                array.add(getString(R.string.my_ovulation_calculator));
                array.add(getString(R.string.my_pregnancy_calculator));
                array.add(getString(R.string.women_s_health_diary));
                String[] items = array.toArray(new String[array.size()]);
                
                AlertDialog optionsDialog = new AlertDialog.Builder(SettingsActivity3.this)
                        .setTitle(R.string.other_apps_by_the_developer)
                        .setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // id is the position of the tapped entry in items; the neutral
                                // Cancel button has a null listener and never reaches this switch.
                                switch(id) {
                                    case 0 : 
                                        launchWCW();
                                        break;
                                    case 1 :
                                        launchMOC();
                                        break;
                                    case 2 :
                                        launchMPC();
                                        break;
                                    case 3:
                                        launchWHD();
                                        break;
                                }
                            }
                        })
                        .setNeutralButton(android.R.string.cancel, null)
                        .create();
                optionsDialog.show();
            }
        });
    }

    /**
     * Sets the monitor button label and the option states from a given monitoring flag instead of
     * reading it back. With true, both alert options are enabled and checked from their saved
     * values. With false they are disabled but keep the check state they already had. For example,
     * updateView(false) after stopping leaves a checked fertile alert shown checked but greyed
     * out. Show-ovulation is enabled and refreshed from preferences in both cases.
     */
    public void updateView(boolean value) {
    	if (value) {
    	    btn_monitor.setText(R.string.settings_stop_monitor);
            
            fertile_period_alert.setEnabled(true);
            if (SharedPreferencesHelper.getFertileAlert(mContext))
                fertile_period_alert.setChecked(true);
            else
                fertile_period_alert.setChecked(false);
            
            next_period_alert.setEnabled(true);
            if (SharedPreferencesHelper.getNextPeriodAlert(mContext))
                next_period_alert.setChecked(true);
            else
                next_period_alert.setChecked(false);
        } else {
            btn_monitor.setText(R.string.settings_cont_monitor);
            
            fertile_period_alert.setEnabled(false);
            
            next_period_alert.setEnabled(false);
        }
        // Show-ovulation does not depend on monitoring mode, so it stays usable either way.
        show_ovulation.setEnabled(true);
        if (SharedPreferencesHelper.getShowOvulation(mContext))
            show_ovulation.setChecked(true);
        else
            show_ovulation.setChecked(false);
    }
    
    public void onFeedback(View view) {
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	String version = "";
        try {
			// Same parent-based version lookup as in onCreate; on failure the subject ends with
			// the version label and a blank.
			version = getParent().getPackageManager().getPackageInfo(this.getParent().getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	emailIntent.setType("plain/text");
    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
    	// Subject is built as feedback label, ": ", app name, ", Android ", version label, a
    	// space, then the version name.
    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback) + ": "
    			+ getResources().getString(R.string.app_full_name) + ", Android " 
    			+ getResources().getString(R.string.settings_version) + " " + version);
    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
    	// The chooser lets the user pick which mail app sends the message.
    	startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sendmail)));
    }
    
    public void onShare(View view) {
    	Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.download) + " " + getResources().getString(R.string.app_full_name));
		// Body is the download label, the app name, the store page link for APP_PNAME, a newline,
		// then the share text.
		share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) 
				+ " " + getResources().getString(R.string.app_full_name)
				+ " https://play.google.com/store/apps/details?id=" + APP_PNAME + "\n" + getResources().getString(R.string.shareText));
		startActivity(Intent.createChooser(share, getResources().getString(R.string.sharewithfriends)));
    }
    
    public void onReview(View view) {
    	// Unlike launchAppStore, no resolveActivity check is made before this start.
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
    }
    
    public void onDelete(View view) {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setMessage(R.string.settings_alert_history_msg);
    	dialog.setNegativeButton(android.R.string.cancel, null);
    	dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// A fresh DatabaseHelper is flushed and closed. The MenstrualDiary singleton is
				// then told to update its history from the context.
				DatabaseHelper helper = new DatabaseHelper(mContext);
				helper.flush();
				helper.close();
				MenstrualDiary diary = MenstrualDiary.getInstance();
				diary.updateHistory(mContext);
			}
		});
    	dialog.show();
    }
    
	public void onChangePassword(View view) {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setMessage(R.string.settings_alert_passcode_msg);
    	dialog.setNegativeButton(android.R.string.cancel, null);
    	dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(mContext, PasswordActivity.class);
	            // The changePassword extra is always true when PasswordActivity is opened from
	            // here.
	            intent.putExtra("changePassword", true);
	        	mContext.startActivity(intent);
			}
		});
    	dialog.show();
	}
	
	public void onStopMonitor(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setMessage(R.string.settings_alert_monitor_msg);
    	dialog.setNegativeButton(android.R.string.cancel, null);
    	dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Flips the saved mode. The new value is passed straight to updateView because
				// setMonitoringMode commits on a background thread, so reading it back here could
				// still return the old value.
				if (SharedPreferencesHelper.getMonitoringMode(mContext)) {
	                SharedPreferencesHelper.setMonitoringMode(mContext, false);
		            updateView(false);
				} else {
				    SharedPreferencesHelper.setMonitoringMode(mContext, true);
                    updateView(true);
				}
			}
		});
    	dialog.show();
	}
	
	public void onAbout(View view) {
	    ((MyMenstrualDiaryActivity)((Activity) mContext).getParent()).startGroupActivity(null,
	            new Intent(mContext, AboutActivity.class));
	}
	
	public void onNotes(View view) {
	    ((MyMenstrualDiaryActivity)((Activity) mContext).getParent()).startGroupActivity(null,
                new Intent(mContext, NoteActivity.class));
	}
	
	@Override
	public void onDestroy() {
        // Dismisses a progress dialog still showing from a running export, so it is not left
        // attached to a destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
        }
	    super.onDestroy();
	}
	
	/**
	 * Builds one PDF off the UI thread; the Integer parameter picks the content, 0 for history and
	 * 1 for notes, and the result is kept in fields so onPostExecute can act on it.
	 */
	private class CreatePDFTask extends AsyncTask<Integer, Void, Void> {
        /**
         * Starts true and is overwritten only when a parameter is given. With no parameter, result
         * stays true and choices stays 0, so onPostExecute goes on to the history file.
         */
        boolean result = true;
        int choices = 0;

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so it
            // stays until onPostExecute or onDestroy dismisses it.
            dialog = ProgressDialog.show(SettingsActivity3.this, "", "Loading...");
            dialog.setCancelable(false);
        }
        
        @Override
        protected Void doInBackground(Integer... params) {
            if (params!=null && params.length > 0) {
                choices = params[0];
                // writePDF does file and database work here, off the UI thread.
                result = writePDF(choices);
            }
            return null;
        }
        
        @Override
        public void onPostExecute(Void none) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (!result) {
                Toast.makeText(SettingsActivity3.this,
                        R.string.fail_to_create_record_please_check_your_phone_storage_and_try_again_,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Runs on the UI thread only after the file was written, so the URI built in
                // printIntent points to a finished PDF.
                printIntent(choices);
            }
        }

    }

    /**
     * Share intent of a file.
     * 
     * @param number
     *      = 0 : Menstruation History
     *      = 1 : Personal Notes
     */
    private void printIntent(int number) {
        String path_name = "";
        String title_msg = "";

        switch (number) {
        case 0:
            path_name = "MMDHistory.pdf";
            title_msg = getString(R.string.mmd_history_tab);
            break;
        case 1:
            path_name = "PersonalNote.pdf";
            title_msg = getString(R.string.mmd_notes_tab);
            break;
        }

        // Rebuilds the same cache path that writePDF wrote to, from the same file name.
        File file = getTempFile(path_name);
        Uri uri = Uri.parse("content://" + PdfProvider.AUTHORITY + "/" + file.getName());
        Intent printIntent = new Intent("org.androidprinting.intent.action.PRINT");
        printIntent.addCategory(Intent.CATEGORY_DEFAULT);
        printIntent.setDataAndType(uri, "application/pdf");
        // Lets the receiving app open the content URI without holding a permission of its own.
        printIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        printIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        printIntent.putExtra(Intent.EXTRA_TEXT, title_msg);

        try {
            // If no app handles the print action, the start throws and control falls through to
            // the share path.
            startActivityForResult(printIntent, 1);
        } catch (Exception e) {
            // No print app available, share the file instead
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, title_msg);
            // ACTION_SEND carries the file in EXTRA_STREAM rather than as the intent data.
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivityForResult(intent, 1);
            } catch (Exception ee) {
                // Reached only when both the print and the share starts have thrown.
                Toast.makeText(this, R.string.no_sharing_option_available_for_current_selection,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Write file in pdf format.
     * 
     * @param number
     *            = 0 : Menstruation History, = 1 : Personal Notes
     * 
     * @return true if the file was written
     */
    private boolean writePDF(int number) {
        String path_name = "";
        // Stays true unless the cache is not writable or any step below throws.
        boolean result = true;

        switch (number) {
        case 0:
            path_name = "MMDHistory.pdf";
            break;
        case 1:
            path_name = "PersonalNote.pdf";
            break;
        }

        // Null when the cache directory cannot be written, which makes the method return false
        // without writing.
        File file = getTempFile(path_name);
        if (file != null) {

            // Any PDF left from an earlier export is removed first.
            if (file.exists())
                file.delete();

            // try-with-resources closes the stream even when building the document throws.
            try (FileOutputStream out = new FileOutputStream(file)) {

                Document document = new Document();
                // The writer must be bound to the document before open(); content goes in between
                // open() and close(), and close() finishes the PDF.
                PdfWriter.getInstance(document, out);

                document.open();

                // A chapter numbered 0 serves only as the container the table is added to.
                Chapter catPart = new Chapter(0);
                switch (number) {
                case 0:
                    createHistoryTable(catPart);
                    break;
                case 1:
                    createPersonalNoteTable(catPart);
                    break;
                }

                document.add(catPart);
                document.close();
            } catch (Exception e) {
                // Any failure, including font or table errors, is logged and turns the result
                // false; onPostExecute then shows the storage toast.
                Log.e("TAG", String.valueOf(e.getMessage()));
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Get temporary file store in the app's private cache, which PdfProvider lends out.
     * 
     * @param path_name file name
     * 
     * @return file in the cache with specified path, or null if the cache is not writable
     */
    private File getTempFile(String path_name) {
        // The app's private cache directory.
        File root = getCacheDir();
        if (root.canWrite()) {

            File myDir = new File(root, PdfProvider.FOLDER);
            // Creates the PdfProvider folder when it is missing; when it already exists nothing
            // changes.
            myDir.mkdirs();
            return new File(myDir, path_name);
        }

        return null;
    }

    /**
     * font selector
     */
    public FontSelector fs;

    /**
     * Default used fonts
     */
    public static String[][] FONTS = { { "/system/fonts/Comic.ttf", BaseFont.IDENTITY_H },
            { "/system/fonts/DroidSansFallback.ttf", BaseFont.IDENTITY_H } };

    /**
     * Create menstruation history in pdf table format.
     * 
     * @param subCatPart
     * 
     * @throws BadElementException
     */
    private void createHistoryTable(Section subCatPart) throws BadElementException {

        // A FontSelector splits text into chunks, giving each character the first added font that
        // has a glyph for it. Times Roman is added first, so it sets most Latin text and the
        // system fonts cover characters it lacks.
        fs = new FontSelector();
        /* Use times roman as default font if system fonts not found */
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.BLACK);
        fs.addFont(font);
        for (int i = 0; i < FONTS.length; i++) {
            try {
                // Fonts are loaded with embedding on; a missing or unreadable font file throws
                // here and is skipped, leaving the selector with fewer fonts.
                fs.addFont(FontFactory.getFont(FONTS[i][0], FONTS[i][1], true));
            } catch (Exception e) {
            }
        }

        // Create a table with 4 columns
        PdfPTable table = new PdfPTable(4);

        PdfPCell cell;
        cell = new PdfPCell(fs.process(getString(R.string.history_start_text)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        cell = new PdfPCell(fs.process(getString(R.string.history_end_text)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        cell = new PdfPCell(fs.process(getString(R.string.history_duration_text)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        cell = new PdfPCell(fs.process(getString(R.string.history_interval_text)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        // Marks the first row as the header, which iText repeats at the top of each page the table
        // spans.
        table.setHeaderRows(1);

        MenstrualDiary diary = MenstrualDiary.getInstance();
        // Rows follow the order of getAllHistory; each Period adds one row of four cells.
        ArrayList<Period> records = diary.getAllHistory();
        for (int i = 0; i < records.size(); i++) {
            Period item = records.get(i);
            table.addCell(fs.process(Util.getDateString(item.getStartDate())));
            table.addCell(fs.process(Util.getDateString(item.getEndDate())));
            // The count picks the plural form and also fills the number in: a duration of 5 picks
            // the days_plural form for 5 with 5 inserted.
            table.addCell(fs.process(getResources().getQuantityString(R.plurals.days_plural,
                    item.getDuration(), item.getDuration())));
            table.addCell(fs.process(getResources().getQuantityString(R.plurals.days_plural,
                    item.getInterval(), item.getInterval())));
        }

        // now add all this to the document
        subCatPart.add(table);

    }

    /**
     * Create personal notes in pdf table format.
     * 
     * @param subCatPart
     * 
     * @throws BadElementException
     */
    private void createPersonalNoteTable(Section subCatPart) throws BadElementException {

        fs = new FontSelector();
        /* Use times roman as default font if system fonts not found */
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.BLACK);
        fs.addFont(font);
        for (int i = 0; i < FONTS.length; i++) {
            try {
                // Same font fallback as in createHistoryTable.
                fs.addFont(FontFactory.getFont(FONTS[i][0], FONTS[i][1], true));
            } catch (Exception e) {
            }
        }

        // Create a table with 2 columns
        PdfPTable table = new PdfPTable(2);

        PdfPCell cell;
        cell = new PdfPCell(fs.process(getString(R.string.date)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        cell = new PdfPCell(fs.process(getString(R.string.mmd_notes_tab)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        table.setHeaderRows(1);

        // Notes come straight from the database in getArray order, one two-cell row per note.
        DatabaseHelper db = new DatabaseHelper(this);
        ArrayList<Note> list = db.getArray();
        for (int i = 0; i < list.size(); i++) {
            Note item = list.get(i);
            // The date is formatted with the default-locale date style.
            table.addCell(fs.process(DateFormat.getDateInstance().format(item.date.getTime())));
            table.addCell(fs.process(item.str));
        }

        // now add all this to the document
        subCatPart.add(table);
    }
    
    /**
     * Each of these four methods opens the store page of one package through launchAppStore.
     */
    public void launchMOC() {
        launchAppStore("com.welvavo.ovulationcalculator");
    }
    
    public void launchWCW() {
        launchAppStore("com.welvavo.weightcaloriewatch");
    }
    
    public void launchMPC() {
        launchAppStore("com.welvavo.pregnancycalculator");
    }
    
    public void launchWHD() {
        launchAppStore("com.welvavo.android.womenhealthdiary");
    }
    
    private void launchAppStore(String appNamespace) {
        // The market: scheme targets an installed store app; when none is installed, the web URL
        // below is used instead.
        Uri uri = Uri.parse("market://details?id=" + appNamespace);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app can handle the intent, so
        // startActivity is never called for an unhandled intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // Market (Google play) app seems not installed, let's try to open a webbrowser
            String url = "http://play.google.com/store/apps/details?id="
                    + appNamespace;
            launchWebsite(url);
        }
    }
    
    private void launchWebsite(String url) {
        // Second fallback: when no browser resolves either, only a toast is shown.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Perform a Resolve on the intent 
        if (intent.resolveActivity(getPackageManager()) != null) {
            // We found an app, let's call it
            startActivity(intent);
        } else {
            // No matching app found on the device
            Toast.makeText(this, "No browser app installed", Toast.LENGTH_SHORT).show();
        }
    }

}
