/*
 * Applies a list of image actions to one picture file off the main thread, after showing the
 * activity's progress dialog.
 */
package com.brirorex.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.brirorex.model.Action;

import java.util.ArrayList;

public class BaseImageTask extends AsyncTask<String, String, String> {

	private final ArrayList<Action> mActions;
	private final Activity mActivity;

	public BaseImageTask(Activity activity, ArrayList<Action> actions) {
		this.mActions = actions;
		this.mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// progress dialog id
		mActivity.showDialog(DialogUtils.DIALOG_PROGRESS);
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		// If params has more than one entry, params[1] and params[2] must both parse as ints;
		// otherwise, width and height stay 0. The actions run in list order, and the path is
		// returned.
		String pathToPicture = params[0];
		int fakeImageWidth = 0, fakeImageHeight = 0;
		if (params.length > 1) {
			fakeImageWidth = Integer.valueOf(params[1]);
			fakeImageHeight = Integer.valueOf(params[2]);
		}
		
		for (int i = 0; i < mActions.size(); i++) {
			Action action = mActions.get(i);
			PhotoeditorImageUtils.doOnWallpaperAction(action, pathToPicture, fakeImageWidth, fakeImageHeight);
		}
		
		return pathToPicture;
	}
}
