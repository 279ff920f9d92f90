/*
 * Sets the first password: the current-password field is hidden, and OK saves the secret question
 * and answer, then gives the new password to the listener.
 */
package com.brirorex.ui.settings.app_password;

import android.content.Context;
import android.view.View;

import com.brirorex.R;

public class SetAppPasswordDialog extends PasswordDialog {
	
	public SetAppPasswordDialog(Context context, AppPasswordDialogListener listener) {
		super(context, listener);
		mListener = (SetAppPasswordDialogListener) listener;
		mDialogId = DIALOG_SET_APP_PASSWORD;
	}

	@Override
	protected void setupViews() {
		// Hidden because there is no stored password to check yet; isPasswordCorrect is not called
		// in this dialog.
		mEditCurrentPassword.setVisibility(View.GONE);
		
		mTextHeader.setText(R.string.text_set_password);
	}
	
	@Override
	protected void setListeners() {	
		mListenerOk = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNewPasswordsMatch()&&isSecretAnswerInputed()){
					applySecretQuestionChanges();					
					((SetAppPasswordDialogListener)mListener).SetAppPasswordDialogOkPressed(mEditNewPassword.getText().toString());
				}
			}
		};
	}

}
