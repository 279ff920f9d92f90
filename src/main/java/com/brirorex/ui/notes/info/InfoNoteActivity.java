/*
 * Shows the app's information screen, using the shared text-note base activity with its own layout
 * and action bar, and never saving anything to the database. The complete action closes the
 * screen. The comment button opens the store link in a browser.
 */
package com.brirorex.ui.notes.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brirorex.R;
import com.brirorex.ui.notes.BaseTextNoteActivity;

public class InfoNoteActivity extends BaseTextNoteActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view is set before the base onCreate runs, so the layout is already in place
		// when the base class starts up.
		setContentView(R.layout.activity_note_info);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int getCustomActionBarResourse(){
		return R.layout.layout_actionbar_info;
	}
	
	@Override
	protected void onActionCompletePressed() {
		super.onActionCompletePressed();
		finish();
	}
	
	@Override
	protected void insertNoteToDb() {	};
	
	public void onNoteActionChosen(int position){
		super.onNoteActionChosen(position);
	};
	
	@Override
	public void setActionListeners(View view){	};
	
	
	public void onWriteCommentClick(View view){
		// The link comes from a string resource and is opened by any app that handles ACTION_VIEW
		// for it.
		String url = getString(R.string.app_google_play_link);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);		
	}
}
