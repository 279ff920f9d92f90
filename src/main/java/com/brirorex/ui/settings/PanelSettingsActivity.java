/*
 * Edits the bottom auto-panel options: a checkbox for whether the panel is used, and two seek bars
 * for the appear and hide delays. Each seek bar position p stands for p + 1 whole seconds. The
 * listeners show that as a label, and onBackPressed stores it as (p + 1) * 1000 milliseconds.
 * fillViews turns stored milliseconds back into a position with (t - 1) / 1000. Values are written
 * only when the user presses back.
 */
package com.brirorex.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.utils.Prefs;

public class PanelSettingsActivity extends Activity {
    private CheckBox mCheckUsePanel;
    private SeekBar mSeekAppear;
    private SeekBar mSeekHide;
    private TextView mTextAppear;
    private TextView mTextHide;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_panel);
        initViews();
        fillViews();
        // initViews must run first, because fillViews writes into the fields it binds and relies
        // on the listeners it installs.
        initialActionBar();
    }

    @Override
    public void onBackPressed() {
        Prefs.setBooleanProperty(this, R.string.key_use_auto_panel, mCheckUsePanel.isChecked());
        // Saved as milliseconds. Example: progress 2 gives (2 + 1) * 1000 = 3000.
        Prefs.setIntProperty(this, R.string.key_bottom_panel_appear_time, (mSeekAppear.getProgress() + 1) * 1000);
        Prefs.setIntProperty(this, R.string.key_bottom_panel_hide_time, (mSeekHide.getProgress() + 1) * 1000);
        super.onBackPressed();
    }

    private void initViews() {
        mCheckUsePanel = (CheckBox) findViewById(R.id.check_use_auto_panel);
        mSeekAppear = (SeekBar) findViewById(R.id.seek_appear_time);
        mSeekHide = (SeekBar) findViewById(R.id.seek_hide_time);
        mTextAppear = (TextView) findViewById(R.id.text_appear_time);
        mTextHide = (TextView) findViewById(R.id.text_hide_time);
        // Each listener relabels its bar on every progress change, whether the change comes from
        // the user or from setProgress in fillViews.
        mSeekAppear.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {}

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                mTextAppear.setText(progress + 1 + " " + getString(R.string.text_secons));
            }
        });
        mSeekHide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {}

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                mTextHide.setText(progress + 1 + " " + getString(R.string.text_secons));
            }
        });
    }

    private void fillViews() {
        boolean useAutoPanel = Prefs.getBooleanProperty(this, R.string.key_use_auto_panel);
        int appearTime = Prefs.getIntProperty(this, R.string.key_bottom_panel_appear_time);
        int hideTime = Prefs.getIntProperty(this, R.string.key_bottom_panel_hide_time);
        mCheckUsePanel.setChecked(useAutoPanel);
        // Subtracting one before dividing rounds partial seconds up. Example: 3000 gives 2999 /
        // 1000 = 2, shown as 3 seconds and saved back as 3000. 2500 also gives position 2 and is
        // saved as 3000. 0 gives -1 / 1000 = 0 under Java's truncating division.
        mSeekAppear.setProgress((appearTime - 1) / 1000);
        mSeekHide.setProgress((hideTime - 1) / 1000);
        // Set after setProgress, so this text replaces whatever the listener wrote. It is the
        // listener's label for that progress, so a stored 0 reads as the 1 second it saves.
        mTextAppear.setText(((appearTime - 1) / 1000 + 1) + " " + getString(R.string.text_secons));
        mTextHide.setText(((hideTime - 1) / 1000 + 1) + " " + getString(R.string.text_secons));
    }

    private void initialActionBar() {
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setCustomView(R.layout.layout_actionbar_settings);
        // The custom view exists only after the setCustomView call above, so the caption lookup
        // must come after it.
        TextView caption = (TextView) getActionBar().getCustomView().findViewById(R.id.text_actionbar_caption);
        caption.setText(R.string.text_auto_panel);
    }
}
