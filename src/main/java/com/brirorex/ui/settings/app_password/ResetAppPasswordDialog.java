/*
 * Resets the password by secret answer alone: the password fields are hidden and the saved
 * question is shown but locked. A matching answer clears the stored question and answer before the
 * listener clears the password.
 */
package com.brirorex.ui.settings.app_password;

import android.content.Context;
import android.view.View;

import com.brirorex.R;
import com.brirorex.utils.Prefs;

public class ResetAppPasswordDialog extends PasswordDialog {
	
	public ResetAppPasswordDialog(Context context,AppPasswordDialogListener listener) {
		super(context, listener);
		mListener = (ResetAppPasswordDialogListener) listener;
		mDialogId = DIALOG_RESET_APP_PASSWORD;
	}

	@Override
	protected void setupViews() {		
		mEditCurrentPassword.setVisibility(View.GONE);
		mEditNewPassword.setVisibility(View.GONE);
		mEditRepeatPassword.setVisibility(View.GONE);
		
		// This is the index saved by applySecretQuestionChanges, so setSelection picks the same
		// spinner entry.
		int selectedSecretQuestionIndex = Prefs.getIntProperty(mContext, R.string.key_chosen_secret_question);
		mSpinnerSecretQuestion.setSelection(selectedSecretQuestionIndex);
		
		mSpinnerSecretQuestion.setEnabled(false);
		
		mTextHeader.setText(R.string.text_reset_password);
	}

	@Override
	protected void setListeners() {
		mListenerOk = new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				if(isSecretAnswerCorrect()){
					// Cleared before the listener runs, so a later set dialog starts with no
					// stored answer.
					mCurrentSecretAnswer = "";
					Prefs.setIntProperty(mContext, R.string.key_chosen_secret_question, 0);
					Prefs.setStringProperty(mContext, R.string.key_secret_answer, "");
					
					((ResetAppPasswordDialogListener)mListener).ResetAppPasswordDialogOkPressed();	
				}
			}
		};
	}
	
}
