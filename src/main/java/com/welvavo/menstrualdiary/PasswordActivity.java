/*
 * Runs a four-character passcode screen that creates a passcode, checks it before entry, or
 * changes it, and keeps the passcode in the default SharedPreferences. onCreate picks the starting
 * state from two things: whether a passcode is stored, and the "changePassword" extra. After that,
 * the continue-button listener moves between states, while a text watcher enables the button and
 * sets the title for the current state. On success the screen sets the bypass flag on
 * MyMenstrualDiaryActivity to true and finishes with RESULT_OK. An ad banner loads alongside, and
 * until the first ad arrives a failure shows a fallback image instead.
 */
package com.welvavo.menstrualdiary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class PasswordActivity extends BaseActivity implements OnClickListener, AdListener {

  /**
   * Preference key for the stored passcode. PasswordDialog uses the same key, so changing the
   * passcode here changes the one the lock asks for.
   */
  private static final String PASSWORD = "MOCPass";

  /**
   * Create flow is 1 (enter) then 2 (confirm), unlock is 3, and the change flow is 4 (old
   * passcode), then 5 (new), then 6 (confirm).
   */
  private static final int STATE_INITIAL_PASSWORD = 1;
  private static final int STATE_CONFIRM = 2;
  private static final int STATE_CHECK = 3;
  private static final int STATE_CHANGE = 4;
  private static final int STATE_CHANGE_INITIAL_PASSWORD = 5;
  private static final int STATE_CHANGE_CONFIRM = 6;
  /**
   * Static; holds the first entry of the create or change flow until the confirm step compares the
   * second entry against it.
   */
  private static String temp_password;
  /**
   * Static, so every instance shares it; onCreate sets it to 1, 3 or 4 each time, and 0 is only
   * its value before any flow has started.
   */
  private static int STATE = 0;
  private Context mContext;
  private AdView adView;
  /**
   * Once an ad has arrived, later failures no longer swap the banner for the image.
   */
  private boolean firstAdReceived  = false;
  private View imageView;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.password_activity);
    mContext = this;
    final TextView title = (TextView) findViewById(R.id.title_text);
    final Button btn_continue = (Button) findViewById(R.id.btn_continue);
    final Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
    final EditText editView = (EditText) findViewById(R.id.password);
    adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_ad_id));
	adView.setAdListener(this);
	LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
	layout.addView(adView);
	adView.loadAd(new AdRequest());
	imageView = findViewById(R.id.image);
	imageView.setVisibility(View.VISIBLE);

    btn_cancel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // Cancelling during unlock or first-time creation sets the bypass flag to false, while
        // cancelling at any step of the change flow (states 4 to 6) sets it to true.
        if (STATE != STATE_CHANGE && STATE != STATE_CHANGE_INITIAL_PASSWORD && STATE != STATE_CHANGE_CONFIRM) {
          MyMenstrualDiaryActivity.setBypassPasswordEntry(false);
        } else {
          MyMenstrualDiaryActivity.setBypassPasswordEntry(true);
        }
        finish();
      }
    });

    // Starts disabled; only the text watcher turns it on.
    btn_continue.setEnabled(false);
    btn_continue.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (STATE == STATE_INITIAL_PASSWORD || STATE == STATE_CHANGE_INITIAL_PASSWORD) {
          title.setText(R.string.pin_confirm_passcode);
          // STATE moves to a confirm state before the field is cleared, so the watcher call caused
          // by the clear runs the confirm branch, which enables the button and sets the confirm
          // title.
          temp_password = editView.getText().toString();
          if (STATE == STATE_CHANGE_INITIAL_PASSWORD) {
            STATE = STATE_CHANGE_CONFIRM;
          } else {
            STATE = STATE_CONFIRM;
          }
          editView.setText("");
          editView.requestFocus();
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
          btn_continue.setText(android.R.string.ok);
        } else if (STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM) {
          // On a mismatch the text is selected rather than cleared, so typing replaces it; the
          // state stays at confirm, so the first entry is kept.
          if (editView.getText().toString().equals(temp_password)) {
            // The write runs on a background thread, and finish() below does not wait for it.
            setPassword(mContext, temp_password);
            MyMenstrualDiaryActivity.setBypassPasswordEntry(true);
            setResult(RESULT_OK);
            finish();
          } else {
            title.setText(R.string.pin_not_match);
            editView.selectAll();
          }
        } else if (STATE == STATE_CHECK) {
          // getPassword returns "" when nothing is stored, but state 3 is only entered when
          // containPassword was true.
          if (editView.getText().toString().equals(getPassword(mContext))) {
            MyMenstrualDiaryActivity.setBypassPasswordEntry(true);
            setResult(RESULT_OK);
            finish();
          } else {
            // The clear below runs the watcher in state 3 with length 0, which changes nothing, so
            // the "incorrect" title stays and the button is disabled until text is typed.
            title.setText(R.string.pin_incorrect);
            editView.setText("");
            btn_continue.setEnabled(false);
          }
        } else if (STATE == STATE_CHANGE) {
          if (editView.getText().toString().equals(getPassword(mContext))) {
            // The old passcode matched, and switching to state 5 before clearing makes the watcher
            // apply the new-passcode rules, so the button is disabled for the empty field.
            STATE = STATE_CHANGE_INITIAL_PASSWORD;
            editView.setText("");
            title.setText(R.string.pin_enter_new_passcode);
          } else {
            title.setText(R.string.pin_incorrect);
            editView.setText("");
            btn_continue.setEnabled(false);
          }
        }
      }
    });

    // contains() tells "no passcode" apart from a stored one, since getPassword alone would return
    // "" for a missing key.
    if (containPassword(this)) {
      Bundle extras = getIntent().getExtras();

      // Only a boolean extra that is true selects the change flow; a missing extra or no extras at
      // all give the unlock check.
      if (extras != null && extras.containsKey("changePassword") && extras.getBoolean("changePassword") == true) {
        STATE = STATE_CHANGE;
        title.setText(R.string.pin_enter_ori_passcode);
      } else {
        STATE = STATE_CHECK;
        title.setText(R.string.pin_enter_passcode);
      }
    } else {
      STATE = STATE_INITIAL_PASSWORD;
      title.setText(R.string.pin_enter_new_passcode);
    }

    editView.requestFocus();
    // Show the soft keyboard right away
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    editView.setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false so the editor's default action still runs after the keyboard is hidden.
        imm.hideSoftInputFromWindow(editView.getApplicationWindowToken(), 0);
        return false;
      }
    });

    editView.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
        // In the entry states only exactly four characters enable continue: "" shows the enter
        // prompt, while "123" or "12345" shows the four-number prompt; characters are counted, not
        // checked to be digits.
        if (STATE == STATE_INITIAL_PASSWORD || STATE == STATE_CHANGE_INITIAL_PASSWORD) {
          if (arg0.length() == 0) {
            title.setText(R.string.pin_enter_new_passcode);
            btn_continue.setEnabled(false);
          } else if (arg0.length() == 4) {
            title.setText(R.string.pin_continue_when_done);
            btn_continue.setEnabled(true);
          } else {
            title.setText(R.string.pin_four_number);
            btn_continue.setEnabled(false);
          }
        } else if (STATE == STATE_CONFIRM || STATE == STATE_CHANGE_CONFIRM) {
          // Any edit in a confirm state enables continue, including one that empties the field;
          // the equality check on continue decides the outcome.
          btn_continue.setEnabled(true);
          title.setText(R.string.pin_confirm_passcode);
        } else if (STATE == STATE_CHECK) {
          // In the check and change states, an empty field leaves title and button as they were,
          // which keeps the "incorrect" message after a failed try.
          if (arg0.length() > 0) {
            btn_continue.setEnabled(true);
            title.setText(R.string.pin_enter_passcode);
          }
        } else if (STATE == STATE_CHANGE) {
          if (arg0.length() > 0) {
            btn_continue.setEnabled(true);
            title.setText(R.string.pin_enter_ori_passcode);
          }
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Releases the banner before the activity is torn down.
    adView.destroy();
    super.onDestroy();
  }

	@Override
	public void onClick(View view) {
		// This listener is attached only to the fallback image, and only after an ad failure that
		// was not a network error.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://info-site.example/"));
		startActivity(intent);
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
		// After a failure that comes before any ad, a network error leaves the image unclickable,
		// while any other error lets a click open the info page through onClick.
		if(!firstAdReceived){
			adView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			if(error == ErrorCode.NETWORK_ERROR){
				imageView.setOnClickListener(null);
			}else{
				imageView.setOnClickListener(this);
			}
		}

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		firstAdReceived = true;
		imageView.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);

	}

  private static void setPassword(final Context context, final String value) {
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... arg0) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        sp.edit().putString(PASSWORD, value).commit();
        return null;
      }
    }.execute();
  }

  /**
   * True whenever the key exists, even if its stored value is empty.
   */
  private static boolean containPassword(final Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    return sp.contains(PASSWORD);
  }

  /**
   * Public, so other code can read the same stored value; returns "" when the key is missing.
   */
  public static String getPassword(final Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    return sp.getString(PASSWORD, "");
  }

}
