/*
 * Shows the info layout, with layout_actionbar_info as a custom action bar view in place of the
 * home icon. onWriteCommentClick takes a View, as an onClick handler does, and opens the store
 * link string with ACTION_VIEW.
 */
package com.brirorex.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brirorex.R;

/**
 * The "about" screen that the home screen's menu opens.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.layout_actionbar_info);
    }

    public void onWriteCommentClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_google_play_link))));
    }
}
