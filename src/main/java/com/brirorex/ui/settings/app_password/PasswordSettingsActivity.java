/*
 * Password settings screen that shows either a set button, or change and reset buttons, depending
 * on whether a password is stored, and opens the matching managed dialog. Each dialog reports back
 * through the listener methods here. The OK handlers store the new password (empty on reset),
 * refresh the buttons, show a toast and close the dialog. Every close calls removeDialog, so the
 * next showDialog builds a fresh dialog that rereads the stored password and answer.
 */
package com.brirorex.ui.settings.app_password;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brirorex.R;
import com.brirorex.utils.Prefs;

public class PasswordSettingsActivity extends Activity implements PasswordDialog.SetAppPasswordDialogListener,
	PasswordDialog.ChangeAppPasswordDialogListener, PasswordDialog.ResetAppPasswordDialogListener{
    
	private LinearLayout mButtonSetPassword;
	private LinearLayout mButtonChangePassword;
	private LinearLayout mButtonResetPassword;
	
    private String mCurrentPassword;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {    	    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_password_settings);
        
        initViews();
        setupViewsVisibility();
    }
    
    private void initViews(){
    	mButtonSetPassword = (LinearLayout) findViewById(R.id.button_set_password);
    	mButtonChangePassword = (LinearLayout) findViewById(R.id.button_change_password);
    	mButtonResetPassword = (LinearLayout) findViewById(R.id.button_reset_password);
    }
    
    private void setupViewsVisibility(){
    	mCurrentPassword = Prefs.getStringProperty(this, R.string.key_app_password);
    	
    	// An empty or missing stored value means there is no password; reset writes an empty
    	// string, which brings back the set button alone.
    	boolean isPasswordExists = !TextUtils.isEmpty(mCurrentPassword);
    	if(isPasswordExists){
    		mButtonSetPassword.setVisibility(View.GONE);
    		mButtonChangePassword.setVisibility(View.VISIBLE);
    		mButtonResetPassword.setVisibility(View.VISIBLE);
    	} else {
    		mButtonSetPassword.setVisibility(View.VISIBLE);
    		mButtonChangePassword.setVisibility(View.GONE);
    		mButtonResetPassword.setVisibility(View.GONE);
    	}
    }
    
    private void setAppPassword(String password){
    	// Saving and then refreshing visibility swaps the buttons at once; after a first set, for
    	// example, the set button hides and change and reset appear.
    	mCurrentPassword = password;
		Prefs.setStringProperty(this, R.string.key_app_password, mCurrentPassword);
		
		setupViewsVisibility();
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {	
			case PasswordDialog.DIALOG_SET_APP_PASSWORD:				
				dialog = new SetAppPasswordDialog(this, this);
				break;
			case PasswordDialog.DIALOG_CHANGE_APP_PASSWORD:				
				dialog = new ChangeAppPasswordDialog(this, this);
				break;
			case PasswordDialog.DIALOG_RESET_APP_PASSWORD:				
				dialog = new ResetAppPasswordDialog(this, this);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
    /**
     * Public with one View parameter, the form Android's layout onClick attribute requires.
     */
    public void onSetPasswordClick(View view){
    	showDialog(PasswordDialog.DIALOG_SET_APP_PASSWORD);
    }
    
    public void onChangePasswordClick(View view){
    	showDialog(PasswordDialog.DIALOG_CHANGE_APP_PASSWORD);
    }
    
    public void OnResetPasswordClick(View view){
    	showDialog(PasswordDialog.DIALOG_RESET_APP_PASSWORD);
    }
    
	@Override
	public void AppPasswordDialogCancelPressed(int dialogId) {
		// removeDialog drops the cached instance, so the typed text and the password snapshot are
		// not reused the next time.
		dismissDialog(dialogId);
		removeDialog(dialogId);
	}

	@Override
	public void SetAppPasswordDialogOkPressed(String password) {
		setAppPassword(password);
		
		Toast.makeText(this, R.string.text_password_was_set, Toast.LENGTH_LONG).show();
		
		dismissDialog(PasswordDialog.DIALOG_SET_APP_PASSWORD);
		removeDialog(PasswordDialog.DIALOG_SET_APP_PASSWORD);
	}

	@Override
	public void ChangeAppPasswordDialogOkPressed(String password) {
		setAppPassword(password);
		
		Toast.makeText(this, R.string.text_password_was_changed, Toast.LENGTH_LONG).show();
		
		dismissDialog(PasswordDialog.DIALOG_CHANGE_APP_PASSWORD);
		removeDialog(PasswordDialog.DIALOG_CHANGE_APP_PASSWORD);
	}

	@Override
	public void ResetAppPasswordDialogOkPressed() {
		setAppPassword("");
		
		Toast.makeText(this, R.string.text_password_was_reset, Toast.LENGTH_LONG).show();
		
		dismissDialog(PasswordDialog.DIALOG_RESET_APP_PASSWORD);
		removeDialog(PasswordDialog.DIALOG_RESET_APP_PASSWORD);
	}

}
