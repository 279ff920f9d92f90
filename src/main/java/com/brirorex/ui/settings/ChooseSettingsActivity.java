/*
 * Acts as a menu of settings screens. onCreate loads the layout and replaces the action bar
 * content with a custom settings header, and each public click handler starts one settings
 * activity with an explicit intent. No extras are passed and no result is awaited, so each target
 * screen reads and saves its own preferences.
 */
package com.brirorex.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirorex.R;
import com.brirorex.ui.settings.app_password.PasswordSettingsActivity;

public class ChooseSettingsActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_settings);
		initialActionBar();
	}

	/**
	 * Hides the logo, home icon and up arrow so that only the custom header view shows in the
	 * action bar.
	 */
	private void initialActionBar() {
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setCustomView(R.layout.layout_actionbar_settings);
	}

	public void onRemindsSettingsClick(final View v) {
		Intent intent = new Intent(this, RemindSettingsActivity.class);
		startActivity(intent);
	}

	public void onBackupSettingsClick(final View v) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

    public void onPanelSettingsClick(final View v) {
        Intent intent = new Intent(this, PanelSettingsActivity.class);
        startActivity(intent);
    }

    public void onPasswordSettingsClick(final View v) {
        Intent intent = new Intent(this, PasswordSettingsActivity.class);
        startActivity(intent);
    }

    public void onDropboxSettingsClick(final View v) {
        Intent intent = new Intent(this, DropboxSettingsActivity.class);
        startActivity(intent);
    }
}
