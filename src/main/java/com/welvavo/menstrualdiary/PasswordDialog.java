/*
 * Shows the passcode flow as a non-cancelable Dialog over an Activity, using PasswordActivity's
 * layout, state numbers and preference key. showDialog builds a new dialog only when none is
 * showing, then wires the same continue, cancel, editor and text-watcher listeners. It chooses the
 * starting state from the stored passcode and the changePassword flag before showing the dialog.
 * Success only dismisses the dialog, while cancel dismisses it and finishes the host Activity.
 * Context, dialog, state and the first entry are static, so every call shares one flow, and an ad
 * banner with a fallback image behaves as in PasswordActivity.
 */
package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

/**
 * Dialog form of the passcode flow, shown over an Activity. The same state machine and preference
 * key as PasswordActivity apply, and getInstance hands out one shared object.
 */
public class PasswordDialog implements OnClickListener, AdListener {
	/**
	 * The same key as PasswordActivity's, so both work on one passcode.
	 */
	private static final String PASSWORD = "MOCPass";

	/**
	 * Same numbering as PasswordActivity: 1 and 2 create a passcode, 3 unlocks, and 4 to 6 change
	 * it.
	 */
	private static final int STATE_INITIAL_PASSWORD = 1;
	private static final int STATE_CONFIRM = 2;
	private static final int STATE_CHECK = 3;
	private static final int STATE_CHANGE = 4;
	private static final int STATE_CHANGE_INITIAL_PASSWORD = 5;
	private static final int STATE_CHANGE_CONFIRM = 6;

	/**
	 * Holds the first entry until the confirm step; static, so it is shared across dialogs.
	 */
	private static String temp_password;
	private static int STATE = 0;
	/**
	 * Replaced on every showDialog call, even when the existing dialog is kept, so later handlers
	 * act on the latest context; it must be an Activity for the ad view and for cancel to work.
	 */
	private static Context mContext;
	private AdView adView;
	private TextView imageView;

	/**
	 * Static so that a later showDialog call can see a dialog is already on screen.
	 */
	protected static Dialog passwordDialog;

	/**
	 * Singleton instance
	 */
	private static PasswordDialog obj;
	/**
	 * Reset for each new dialog, so the fallback-image logic starts over with every banner.
	 */
	private boolean firstAdReceived = false;

	/**
	 * Protected, so instances come from getInstance or from subclasses.
	 */
	protected PasswordDialog() {
	}

	/**
	 * Creates the object on the first call and returns that same object afterwards.
	 */
	public static PasswordDialog getInstance() {
		if (obj == null) {
			obj = new PasswordDialog();
		}
		return obj;
	}

	public void showDialog(Context ctx, boolean changePassword) {
		mContext = ctx;
		// If a dialog is already showing, the call only updates mContext: the changePassword flag
		// is ignored and the state is not reset.
		if (passwordDialog == null || !passwordDialog.isShowing()) {
			passwordDialog = new Dialog(mContext, R.style.SplashScreen);
			passwordDialog.setContentView(R.layout.password_activity);
			// The back key cannot close the dialog, so it closes only through a successful
			// continue or the cancel button.
			passwordDialog.setCancelable(false);
			final TextView title = (TextView) passwordDialog
					.findViewById(R.id.title_text);
			final Button btn_continue = (Button) passwordDialog
					.findViewById(R.id.btn_continue);
			final Button btn_cancel = (Button) passwordDialog
					.findViewById(R.id.btn_cancel);
			final EditText editView = (EditText) passwordDialog
					.findViewById(R.id.password);
			// The cast throws ClassCastException if ctx is not an Activity.
			adView = new AdView((Activity) mContext, AdSize.BANNER,
					ctx.getString(R.string.admob_ad_id));
			adView.setAdListener(this);
			LinearLayout layout = (LinearLayout) passwordDialog
					.findViewById(R.id.adLayout);
			layout.addView(adView);
			firstAdReceived = false;
			adView.loadAd(new AdRequest());
			// The cast to TextView means the layout's image view must be a TextView for this
			// dialog.
			imageView = (TextView) passwordDialog.findViewById(R.id.image);
			imageView.setVisibility(View.VISIBLE);

			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Cancel closes both the dialog and the Activity behind it.
					passwordDialog.dismiss();
					((Activity) mContext).finish();
				}
			});

			btn_continue.setEnabled(false);
			btn_continue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (STATE == STATE_INITIAL_PASSWORD
							|| STATE == STATE_CHANGE_INITIAL_PASSWORD) {
						title.setText(mContext.getResources().getString(
								R.string.pin_confirm_passcode));
						// STATE is switched before the field is cleared, so the watcher call
						// caused by the clear enables continue under the confirm rules.
						temp_password = editView.getText().toString();
						if (STATE == STATE_CHANGE_INITIAL_PASSWORD) {
							STATE = STATE_CHANGE_CONFIRM;
						} else {
							STATE = STATE_CONFIRM;
						}
						editView.setText("");
						editView.requestFocus();
						passwordDialog.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						btn_continue.setText(android.R.string.ok);
					} else if (STATE == STATE_CONFIRM
							|| STATE == STATE_CHANGE_CONFIRM) {
						if (editView.getText().toString().equals(temp_password)) {
							// The passcode is saved in the background; unlike PasswordActivity, no
							// result or bypass flag is set, and the dialog simply closes.
							setPassword(mContext, temp_password);
							Log.d("PWD", "resultOK");
							passwordDialog.dismiss();
						} else {
							title.setText(mContext.getResources().getString(
									R.string.pin_not_match));
							// A mismatch keeps the confirm state and selects the text so it can be
							// retyped.
							editView.selectAll();
						}
					} else if (STATE == STATE_CHECK) {
						if (editView.getText().toString().equals(
								getPassword(mContext))) {
							Log.d("PWD", "resultOK");
							passwordDialog.dismiss();
						} else {
							title.setText(mContext.getResources().getString(
									R.string.pin_incorrect));
							// The watcher sees state 3 with an empty field and changes nothing, so
							// the "incorrect" title stays and the button remains disabled.
							editView.setText("");
							btn_continue.setEnabled(false);
						}
					} else if (STATE == STATE_CHANGE) {
						if (editView.getText().toString().equals(
								getPassword(mContext))) {
							// Switching before clearing lets the watcher apply the new-passcode
							// rules to the empty field.
							STATE = STATE_CHANGE_INITIAL_PASSWORD;
							editView.setText("");
							title.setText(mContext.getResources().getString(
									R.string.pin_enter_new_passcode));
						} else {
							title.setText(mContext.getResources().getString(
									R.string.pin_incorrect));
							editView.setText("");
							btn_continue.setEnabled(false);
						}
					}
				}
			});

			// containPassword tells an absent key apart from a stored value, whereas getPassword
			// returns "" for a missing key.
			if (containPassword(mContext)) {
				if (changePassword == true) {
					STATE = STATE_CHANGE;
					title.setText(mContext.getResources().getString(
							R.string.pin_enter_ori_passcode));
				} else {
					STATE = STATE_CHECK;
					title.setText(mContext.getResources().getString(
							R.string.pin_enter_passcode));
				}
			} else {
				STATE = STATE_INITIAL_PASSWORD;
				title.setText(mContext.getResources().getString(
						R.string.pin_enter_new_passcode));
			}

			editView.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Returning false lets the editor's default action proceed after the keyboard
					// is hidden.
					imm.hideSoftInputFromWindow(
							editView.getApplicationWindowToken(), 0);
					return false;
				}
			});

			editView.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					if (STATE == STATE_INITIAL_PASSWORD
							|| STATE == STATE_CHANGE_INITIAL_PASSWORD) {
						// Exactly four characters enable continue: 0 characters shows the enter
						// prompt, while 1 to 3 or more than 4 shows the four-number prompt.
						if (arg0.length() == 0) {
							title.setText(mContext.getResources().getString(
									R.string.pin_enter_new_passcode));
							btn_continue.setEnabled(false);
						} else if (arg0.length() == 4) {
							title.setText(mContext.getResources().getString(
									R.string.pin_continue_when_done));
							btn_continue.setEnabled(true);
						} else {
							title.setText(mContext.getResources().getString(
									R.string.pin_four_number));
							btn_continue.setEnabled(false);
						}
					} else if (STATE == STATE_CONFIRM
							|| STATE == STATE_CHANGE_CONFIRM) {
						// Any change in a confirm state enables continue, even one that empties
						// the field; the comparison on click decides the outcome.
						btn_continue.setEnabled(true);
						title.setText(mContext.getResources().getString(
								R.string.pin_confirm_passcode));
					} else if (STATE == STATE_CHECK) {
						// An empty field in the check or change state leaves title and button
						// untouched.
						if (arg0.length() > 0) {
							btn_continue.setEnabled(true);
							title.setText(mContext.getResources().getString(
									R.string.pin_enter_passcode));
						}
					} else if (STATE == STATE_CHANGE) {
						if (arg0.length() > 0) {
							btn_continue.setEnabled(true);
							title.setText(mContext.getResources().getString(
									R.string.pin_enter_ori_passcode));
						}
					}
				}
			});

			passwordDialog.show();
			editView.requestFocus();
			// Show the soft keyboard right away
			passwordDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	private static void setPassword(final Context context, final String value) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context
								.getApplicationContext());
				sp.edit().putString(PASSWORD, value).commit();
				return null;
			}
		}.execute();
	}

	/**
	 * True whenever the key exists, even with an empty value.
	 */
	private static boolean containPassword(final Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.contains(PASSWORD);
	}

	/**
	 * Returns "" when no passcode is stored.
	 */
	private static String getPassword(final Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return sp.getString(PASSWORD, "");
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
		// Only before this dialog's first ad arrives: a network error leaves the image inert, and
		// other errors make it open the info page.
		if (!firstAdReceived) {
			adView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			if (error == ErrorCode.NETWORK_ERROR) {
				imageView.setOnClickListener(null);
			} else {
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
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://info-site.example/"));
		// Uses the mContext from the latest showDialog call, so the info page opens from that
		// Activity.
		mContext.startActivity(intent);
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// From this point on, ad failures leave the banner visible.
		firstAdReceived = true;
		imageView.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);
	}

}
