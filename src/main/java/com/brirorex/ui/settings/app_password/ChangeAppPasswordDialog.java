/*
 * Changes the password: OK saves the chosen secret question and answer, then hands the new
 * password to the listener, but only once all three checks pass.
 */
package com.brirorex.ui.settings.app_password;

import android.content.Context;
import android.view.View;

import com.brirorex.R;

public class ChangeAppPasswordDialog extends PasswordDialog {
	
	public ChangeAppPasswordDialog(Context context, AppPasswordDialogListener listener) {
		super(context, listener);
		mListener = (ChangeAppPasswordDialogListener) listener;
		mDialogId = DIALOG_CHANGE_APP_PASSWORD;
	}

	@Override
	protected void setupViews() {
		mTextHeader.setText(R.string.text_change_password);
	}

	@Override
	protected void setListeners(){
		mListenerOk = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The && chain stops at the first failing check, so only that check's toast is
				// shown and nothing is saved.
				if(isPasswordCorrect()&&isNewPasswordsMatch()&&isSecretAnswerInputed()){
					applySecretQuestionChanges();
					((ChangeAppPasswordDialogListener)mListener).ChangeAppPasswordDialogOkPressed(mEditNewPassword.getText().toString());
				}
			}
		};
	}
	
}
