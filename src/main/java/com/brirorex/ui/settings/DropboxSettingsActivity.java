/*
 * Shows and edits the Dropbox sync options. Two checkboxes mirror boolean preferences, and a
 * status line with a connect button shows whether DbxAccountManager has a linked account.
 * initViews binds the fields before fillSettings writes into them. Tapping connect starts the link
 * flow. When the activity resumes afterwards, onResume finishes authentication, stores the token
 * pair, marks the account connected and refreshes the views. Checkbox changes are written to
 * preferences only on back press or through the header home button.
 */
package com.brirorex.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dropbox.client2.session.TokenPair;
import com.brirorex.R;
import com.brirorex.ui.HomeNotepad4Activity;
import com.brirorex.utils.DbxAccountManager;
import com.brirorex.utils.Prefs;

public class DropboxSettingsActivity extends Activity {
	private CheckBox mCheckAutoSync;
	private CheckBox mCheckWifiOnly;
	private TextView mTextConnctionStatus;
	private Button mButtonConnect;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_dropbox);
		initViews();
		fillSettings();
		initialActionBar();
	}

	@Override
    public void onBackPressed() {
        saveSettings();
        super.onBackPressed();
    }

	@Override
    protected void onResume() {
    	super.onResume();
    	// This runs on every resume, including the first one after onCreate, so tokens are stored
    	// only when the session reports that authentication succeeded.
    	if (DbxAccountManager.getInstance(this).getSession().authenticationSuccessful()) {
    		// If the session throws IllegalStateException, no tokens are stored and the status
    		// text is not refreshed.
    		try {
    			// Mandatory call to complete the auth
    			DbxAccountManager.getInstance(this).getSession().finishAuthentication();

			    // Store it locally in our app for later use
			    TokenPair tokens = DbxAccountManager.getInstance(this).getSession().getAccessTokenPair();
			    DbxAccountManager.getInstance(this).storeKeys(tokens.key, tokens.secret);
			    DbxAccountManager.getInstance(this).setConnected(true);
			    // Refilling switches the status text to connected and hides the connect button.
			    fillSettings();
			} catch (IllegalStateException e) {
			}
    	}
    }

    private void initialActionBar() {
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setCustomView(R.layout.layout_actionbar_settings);
		View v = getActionBar().getCustomView();
		((TextView)v.findViewById(R.id.text_header)).setText(R.string.text_sync_via_dropbox);
		ImageButton imageLogo = (ImageButton)v.findViewById(R.id.button_home);
		ImageButton imageArrow = (ImageButton)v.findViewById(R.id.button_home);
		imageLogo.setOnClickListener(mListenerButtonHome);
		imageArrow.setOnClickListener(mListenerButtonHome);
	}

	/**
	 * Saves the checkboxes before leaving. FLAG_ACTIVITY_CLEAR_TOP returns to an existing home
	 * activity in the task and finishes the screens above it, instead of stacking a new copy.
	 */
	private View.OnClickListener mListenerButtonHome = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			saveSettings();
			Intent intent = new Intent(DropboxSettingsActivity.this, HomeNotepad4Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	private void initViews() {
		mCheckAutoSync = (CheckBox) findViewById(R.id.check_auto_sync);
		mCheckWifiOnly = (CheckBox) findViewById(R.id.check_only_wifi);
		mTextConnctionStatus = (TextView) findViewById(R.id.text_connection_status);
		mButtonConnect = (Button) findViewById(R.id.button_connect);
	}

	private void fillSettings() {
		mCheckAutoSync.setChecked(Prefs.getBooleanProperty(this, R.string.pref_auto_sync));
		mCheckWifiOnly.setChecked(Prefs.getBooleanProperty(this, R.string.pref_sync_wifi_only));
		// The connect button is visible only while no account is linked, so a linked account
		// cannot be relinked from this screen.
		if (DbxAccountManager.getInstance(this).hasLinkedAccount()) {
			mTextConnctionStatus.setText(R.string.text_connection_established);
			mButtonConnect.setVisibility(View.GONE);
		} else {
			mTextConnctionStatus.setText(R.string.text_connection_not_established);
			mButtonConnect.setVisibility(View.VISIBLE);
		}
	}

	private void saveSettings() {
		Prefs.setBooleanProperty(this, R.string.pref_auto_sync, mCheckAutoSync.isChecked());
		Prefs.setBooleanProperty(this, R.string.pref_sync_wifi_only, mCheckWifiOnly.isChecked());
	}

	public void onConnectClick(final View v) {
		DbxAccountManager.getInstance(this).startLink();
	}
}
