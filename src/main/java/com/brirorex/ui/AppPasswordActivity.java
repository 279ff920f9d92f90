/*
 * Full-screen app lock that asks for the stored app password and reports the outcome to the
 * starting activity through setResult. onLoginClick compares the typed text with the saved
 * preference and finishes with PASSWORD_CORRECT on a match. The forgot-password link opens a reset
 * dialog whose OK button clears the stored password and also finishes with PASSWORD_CORRECT.
 */
package com.brirorex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirorex.R;
import com.brirorex.ui.settings.app_password.PasswordDialog;
import com.brirorex.ui.settings.app_password.ResetAppPasswordDialog;
import com.brirorex.utils.Prefs;

public class AppPasswordActivity extends Activity 
		implements PasswordDialog.ResetAppPasswordDialogListener {
	
	/**
	 * Result codes read by whoever started this activity for a result.
	 */
	public static final int PASSWORD_NOT_INPUTED = 0;
	public static final int PASSWORD_CORRECT = 1;
	
	private EditText mEditPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_password);
		getActionBar().hide();

		mEditPassword = (EditText) findViewById(R.id.edit_password);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(PASSWORD_NOT_INPUTED); 
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		// The reset dialog is built on the first showDialog and removed after either button, so
		// each request creates a fresh one.
		case PasswordDialog.DIALOG_RESET_APP_PASSWORD: 
			dialog = new ResetAppPasswordDialog(this, this);
			break;
		default: 
			dialog = super.onCreateDialog(id);
		}	
		
		return dialog;
	}
	
	public void onLoginClick(View v) {
		String correctPsw = Prefs.getStringProperty(this, R.string.key_app_password);
		
		// The match is exact and case-sensitive; a wrong entry shows a toast and clears the field
		// for another try.
		if (correctPsw.equals(mEditPassword.getText().toString())) {
			// Password is correct
			setResult(PASSWORD_CORRECT);
			finish();
		} else {
			// Show wrong password
			Toast.makeText(this, R.string.text_wrong_password, Toast.LENGTH_LONG).show();
			mEditPassword.setText("");
		}
	}
	
	public void onForgotPasswordClick(View v) {
		showDialog(PasswordDialog.DIALOG_RESET_APP_PASSWORD);
	}
	
	@Override
	public void AppPasswordDialogCancelPressed(int dialogId) {
		dismissDialog(PasswordDialog.DIALOG_RESET_APP_PASSWORD);
		removeDialog(PasswordDialog.DIALOG_RESET_APP_PASSWORD);
	}

	@Override
	public void ResetAppPasswordDialogOkPressed() {
		Prefs.setStringProperty(this, R.string.key_app_password, "");
		dismissDialog(PasswordDialog.DIALOG_RESET_APP_PASSWORD);
		removeDialog(PasswordDialog.DIALOG_RESET_APP_PASSWORD);
		Toast.makeText(this, R.string.text_password_was_reset, Toast.LENGTH_LONG).show();
		setResult(PASSWORD_CORRECT);
		finish();
	}
}
