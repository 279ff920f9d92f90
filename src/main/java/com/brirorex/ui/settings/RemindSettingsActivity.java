/*
 * Edits the periodic reminder and schedules its next notification. loadSettings reads preferences
 * into fields, replacing a stored day of 0 with 1 and a stored time of 0 with now, and
 * fillSettings pushes those values into the views. The time picker and message dialogs are built
 * in onCreateDialog. A picked time only updates mRemindsTime, while a confirmed message goes
 * straight to preferences. On back press, saveSettings writes the rest, and configureNextRemind
 * then reads those preferences back to compute the next firing moment and pass it to
 * NotificationUtils.
 */
package com.brirorex.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.NotificationItem;
import com.brirorex.ui.HomeNotepad4Activity;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.Prefs;
import com.brirorex.utils.UiUtils;

import java.util.Calendar;

public class RemindSettingsActivity extends Activity implements DateSlider.OnDateSetListener,
		DialogUtils.OnRemindMessageDialogOkClick {
	private CheckBox mCheckUseReminds;
	private RadioGroup mRadioGroupFrequency;
	private Spinner mSpinnerDayOfWeek;
	private Button mButtonChangeTime;
	private Button mButtonMessage;
	/**
	 * These are working copies of the stored settings; after loading, only mRemindsTime changes,
	 * through onDateSet.
	 */
	private boolean mUseReminds;
	private int mRemindsFrequency;
	private int mRemindsDayOfWeek;
	private long mRemindsTime;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_remind);
		initViews();
		loadSettings();
		fillSettings();
		initialActionBar();
	}

	@Override
    public void onBackPressed() {
        saveSettings();
        // This must follow saveSettings, because configureNextRemind reads preferences rather than
        // the views.
        configureNextRemind();
        super.onBackPressed();
    }

	private void initViews() {
		mCheckUseReminds = (CheckBox) findViewById(R.id.check_use_reminds);
		mRadioGroupFrequency = (RadioGroup) findViewById(R.id.rg_reminds_frequency);
		mSpinnerDayOfWeek = (Spinner) findViewById(R.id.spinner_day_of_week);
		mButtonChangeTime = (Button) findViewById(R.id.button_change_time);
		mButtonMessage = (Button) findViewById(R.id.button_message);
	}

	private void loadSettings() {
		mUseReminds = Prefs.getBooleanProperty(this, R.string.key_use_reminds, false);
		mRemindsFrequency = Prefs.getIntProperty(this, R.string.key_reminds_frequency);
		mRemindsDayOfWeek = Prefs.getIntProperty(this, R.string.key_reminds_day_of_week);
		mRemindsDayOfWeek = (mRemindsDayOfWeek == 0) ? 1 : mRemindsDayOfWeek;
		mRemindsTime = Prefs.getLongProperty(this, R.string.key_reminds_time);
		mRemindsTime = (mRemindsTime == 0) ? Calendar.getInstance().getTimeInMillis() : mRemindsTime;
	}

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		Dialog dialog = null;
		// Without args, the picker starts from timestamp 0.
		switch (id) {
		case DialogUtils.DIALOG_SET_TIME:
			long initialTime = 0;
			if (args != null) {
				initialTime = args.getLong("com.brirorex.utils.Extras.REMINDER_TIMESTAMP");
			}
			dialog = DialogUtils.createTimePickerDialog(this, this, initialTime);
			break;
		case DialogUtils.DIALOG_REMIND_MESSAGE:
			dialog = DialogUtils.createRemindMessageDialog(this, this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void saveSettings() {
		Prefs.setBooleanProperty(this, R.string.key_use_reminds, mCheckUseReminds.isChecked());
		// Frequency is stored as 2 for weekly and as 1 for anything else, which is the daily case.
		// The day is stored as the spinner position plus one, giving 1 to 7.
		Prefs.setIntProperty(this, R.string.key_reminds_frequency, mRadioGroupFrequency.getCheckedRadioButtonId() == R.id.radio_weekly ? 2 :  1);
		Prefs.setIntProperty(this, R.string.key_reminds_day_of_week, mSpinnerDayOfWeek.getSelectedItemPosition() + 1);
		Prefs.setLongProperty(this, R.string.key_reminds_time, mRemindsTime);
	}

	private void fillSettings() {
		mSpinnerDayOfWeek.setSelection(mRemindsDayOfWeek > 0 ? mRemindsDayOfWeek - 1 : 0);
		mButtonChangeTime.setText(UiUtils.getCreationTimeStr(mRemindsTime));
		mCheckUseReminds.setChecked(mUseReminds);
		// Only a stored 2 selects weekly, so an unset or unknown frequency shows as daily.
		mRadioGroupFrequency.check(mRemindsFrequency == 2 ? R.id.radio_weekly : R.id.radio_daily);
		mButtonMessage.setText(Prefs.getStringProperty(this, R.string.key_reminds_message));
	}

	private void initialActionBar() {
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setCustomView(R.layout.layout_actionbar_settings);
		((TextView)getActionBar().getCustomView().findViewById(R.id.text_actionbar_caption))
			.setText(R.string.text_reminds_caption);
	}

	public void onChangeTimeClick(final View v) {
		Bundle args = new Bundle();
		args.putLong("com.brirorex.utils.Extras.REMINDER_TIMESTAMP", mRemindsTime);
		showDialog(DialogUtils.DIALOG_SET_TIME, args);
	}

	@Override
	public void onDateSet(final DateSlider view, final Calendar selectedDate) {
		mRemindsTime = selectedDate.getTimeInMillis();
		mButtonChangeTime.setText(UiUtils.getCreationTimeStr(mRemindsTime));
	}

	public void onMessageClick(final View v) {
		showDialog(DialogUtils.DIALOG_REMIND_MESSAGE);
	}

	/**
	 * The method is static and uses the application context, so it can be called without this
	 * screen. The message comes from preferences, so it is the last text the user confirmed.
	 */
	public static void configureNextRemind() {
		NotificationUtils.setReminder(new NotificationItem(getNextRemindsTime(),
				NotepadApp.getAppContext().getString(R.string.app_name),
				Prefs.getStringProperty(NotepadApp.getAppContext(), R.string.key_reminds_message),
				HomeNotepad4Activity.class.getCanonicalName(), -1));
	}

	/**
	 * Only the hour and minute of the stored time are used; the date comes from now. A frequency
	 * other than 1 or 2 returns the current moment unchanged.
	 */
	private static long getNextRemindsTime() {
		int remindsFrequency = Prefs.getIntProperty(NotepadApp.getAppContext(), R.string.key_reminds_frequency);
		int remindsDayOfWeek = Prefs.getIntProperty(NotepadApp.getAppContext(), R.string.key_reminds_day_of_week);
		remindsDayOfWeek = (remindsDayOfWeek == 0) ? 1 : remindsDayOfWeek;
		long backupTime = Prefs.getLongProperty(NotepadApp.getAppContext(), R.string.key_reminds_time);
		backupTime = (backupTime == 0) ? Calendar.getInstance().getTimeInMillis() : backupTime;
		Calendar c = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMinute = c.get(Calendar.MINUTE);
		time.setTimeInMillis(backupTime);
		int backupHour = time.get(Calendar.HOUR_OF_DAY);
		int backupMinute = time.get(Calendar.MINUTE);
		// Whether the reminder time of day has already passed today
		boolean timePassed = curHour > backupHour || (curHour == backupHour && curMinute > backupMinute);
		if (remindsFrequency == 2) {
			// Weeks start on Monday here, whatever the locale, so the day set below is never in
			// the week that has already begun.
			c.setFirstDayOfWeek(Calendar.MONDAY);
			int curDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			// Monday-based day index: Monday = 1 ... Sunday = 7
			curDayOfWeek = curDayOfWeek == Calendar.SUNDAY ? 7 : curDayOfWeek - 1;
			// Example: on Wednesday (index 3) with Monday (1) chosen, 3 > 1 moves to next week,
			// and DAY_OF_WEEK is then set to Calendar.MONDAY. On Friday (5) with Sunday (7)
			// chosen, the reminder stays in the same week, on Sunday, two days later.
			if (curDayOfWeek > remindsDayOfWeek
					|| (curDayOfWeek == remindsDayOfWeek
							&& timePassed)) {
				// The lenient Calendar normalizes an out-of-range week number rather than
				// rejecting it.
				c.set(Calendar.WEEK_OF_YEAR, c.get(Calendar.WEEK_OF_YEAR) + 1);
			}
			// Converts the Monday-based index back to Calendar constants: 1 to 6 become MONDAY to
			// SATURDAY by adding one, and 7 becomes SUNDAY.
			c.set(Calendar.DAY_OF_WEEK, remindsDayOfWeek == 7 ? Calendar.SUNDAY : remindsDayOfWeek + 1);
			c.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		} else if (remindsFrequency == 1) {
			if (timePassed) {
				// Example: at 18:30 with a 09:15 reminder, the day moves forward, giving
				// 09:15:00.000 tomorrow. On the last day of the year, the lenient Calendar rolls
				// into January 1.
				c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);
			}
			c.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return c.getTimeInMillis();
	}

	@Override
	public void onRemindMessageOkClick(final String message) {
		// The message is stored at once, so it is kept even if the screen is left without pressing
		// back.
		Prefs.setStringProperty(this, R.string.key_reminds_message, message);
		mButtonMessage.setText(message);
		dismissDialog(DialogUtils.DIALOG_REMIND_MESSAGE);
	}
}
