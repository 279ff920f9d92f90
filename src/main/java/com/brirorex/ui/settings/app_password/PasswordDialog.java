/*
 * Base dialog for setting, changing and resetting the app password, built on one shared layout.
 * The constructor styles the window, inflates the layout, loads the stored password and secret
 * answer from Prefs and finds the views. It then lets the subclass adjust the views and create
 * mListenerOk, and only after that attaches both button listeners. Subclasses assign mListener and
 * mDialogId after this constructor returns, which works because the listeners read them only on
 * click. Each protected check shows a toast on failure and returns false, so subclasses chain them
 * with &&.
 */
package com.brirorex.ui.settings.app_password;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brirorex.R;
import com.brirorex.utils.Prefs;

/**
 * Dialogs for set, change or reset application password
 */
public abstract class PasswordDialog extends Dialog{

	/**
	 * These ids double as the activity's showDialog ids, and the cancel path passes mDialogId back
	 * so the host knows which dialog to close.
	 */
	public static final int DIALOG_SET_APP_PASSWORD = 1001;
	public static final int DIALOG_CHANGE_APP_PASSWORD = 1002;
	public static final int DIALOG_RESET_APP_PASSWORD = 1003;

	public interface AppPasswordDialogListener{
		public void AppPasswordDialogCancelPressed(int dialogId);
	}
	
	public interface SetAppPasswordDialogListener extends AppPasswordDialogListener{
		public void SetAppPasswordDialogOkPressed(String password);
	}
	
	public interface ChangeAppPasswordDialogListener extends AppPasswordDialogListener{
		public void ChangeAppPasswordDialogOkPressed(String password);
	}
	
	public interface ResetAppPasswordDialogListener extends AppPasswordDialogListener{
		public void ResetAppPasswordDialogOkPressed();
	}
	
	/**
	 * Set by each subclass constructor, which casts it to its narrower listener interface; the
	 * base class only calls the cancel method on it.
	 */
	protected AppPasswordDialogListener mListener;
	
	protected Context mContext;
	
	protected int mDialogId;
	
	/**
	 * Snapshots read once in the constructor, so a dialog that is reused without being rebuilt
	 * keeps comparing against these values.
	 */
	protected String mCurrentPassword;
	protected String mCurrentSecretAnswer;
	
	protected View mView;
	
	protected TextView mTextHeader;
	protected EditText mEditCurrentPassword, mEditNewPassword, mEditRepeatPassword,
		mEditSecretAnswer;
	protected Button mButtonOk, mButtonCancel;
	protected Spinner mSpinnerSecretQuestion;
	
	protected View.OnClickListener mListenerOk;
	protected View.OnClickListener mListenerCancel = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Toast.makeText(mContext, mSpinnerSecretQuestion.getSelectedItem().toString(), Toast.LENGTH_LONG).show();
			mListener.AppPasswordDialogCancelPressed(mDialogId);
		}
	};
	
	private View.OnClickListener mListenerSecretQuestion = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			Toast.makeText(mContext, "secret question goes here", Toast.LENGTH_LONG).show();
		}
	};	
	
	public PasswordDialog(Context context, AppPasswordDialogListener listener) {
		super(context);
		
		mContext = context;
		setFeatures();
		
		mView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_app_password, null);
		
		mCurrentPassword = Prefs.getStringProperty(mContext, R.string.key_app_password);
		mCurrentSecretAnswer = Prefs.getStringProperty(mContext, R.string.key_secret_answer);
		
		setContentView(mView);
		
		// initViews runs first because setupViews and setListeners use the found views, and
		// setListeners must finish before mListenerOk is attached below, or OK would get a null
		// listener.
		initViews();
		setupViews();		
		setListeners();
		
		mButtonOk.setOnClickListener(mListenerOk);
		mButtonCancel.setOnClickListener(mListenerCancel);
		
	}
	
	private void setFeatures(){
		// requestWindowFeature has to be called before setContentView, which is why the
		// constructor calls setFeatures first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		// The width comes from a dimension resource converted to pixels and truncated to an int;
		// the height wraps the content.
		getWindow().setLayout((int)mContext.getResources().getDimension(R.dimen.dialog_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void initViews(){
		mTextHeader = (TextView) mView.findViewById(R.id.text_header);
		mEditCurrentPassword = (EditText) mView.findViewById(R.id.edit_current_password);
		mEditNewPassword = (EditText) mView.findViewById(R.id.edit_new_password);
		mEditRepeatPassword = (EditText) mView.findViewById(R.id.edit_repeat_password);
		mEditSecretAnswer = (EditText) mView.findViewById(R.id.edit_secret_answer);
		
		mSpinnerSecretQuestion = (Spinner) mView.findViewById(R.id.button_secret_question);
		
		mButtonOk = (Button) mView.findViewById(R.id.button_ok);
		mButtonCancel = (Button) mView.findViewById(R.id.button_cancel);
	}
	
	protected boolean isPasswordsMatch(String pass1, String pass2){
		// Case-sensitive exact comparison; pass1 must be non-null, since equals is called on it.
		return pass1.equals(pass2);
	}

	protected boolean isPasswordCorrect(){		
		if(!isPasswordsMatch(mCurrentPassword, mEditCurrentPassword.getText().toString())){
			Toast.makeText(mContext, R.string.text_wrong_password, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	protected boolean isNewPasswordsMatch(){			
		if(!isPasswordsMatch(mEditNewPassword.getText().toString(), mEditRepeatPassword.getText().toString())){
			Toast.makeText(mContext, R.string.text_password_dont_match, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	protected boolean isSecretAnswerInputed(){
		// Only an empty field fails this check; whitespace such as a single space counts as an
		// answer.
		if(TextUtils.isEmpty(mEditSecretAnswer.getText().toString())){
			Toast.makeText(mContext, R.string.text_incorrect_secret_answer, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	protected boolean isSecretAnswerCorrect(){
		// Case-insensitive, so a stored "Rex" accepts a typed "rex" or "REX".
		if(!mEditSecretAnswer.getText().toString().equalsIgnoreCase(mCurrentSecretAnswer)){
			Toast.makeText(mContext, R.string.text_incorrect_secret_answer, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	protected void applySecretQuestionChanges(){
		// Updating the in-memory answer keeps any later check in this dialog in line with what was
		// just saved.
		mCurrentSecretAnswer = mEditSecretAnswer.getText().toString();
		
		// The question is stored as the spinner's position index, which the reset dialog later
		// restores with setSelection.
		Prefs.setIntProperty(mContext, R.string.key_chosen_secret_question, mSpinnerSecretQuestion.getSelectedItemPosition());
		Prefs.setStringProperty(mContext, R.string.key_secret_answer, mEditSecretAnswer.getText().toString());
	}
	
	protected abstract void setupViews();
	
	protected abstract void setListeners();
}
