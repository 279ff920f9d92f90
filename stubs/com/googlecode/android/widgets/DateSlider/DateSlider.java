/*
 * Stand-in for the DateSlider library (not served by any registry): a dialog with the framework's
 * date and time pickers whose OK calls onDateSet with the chosen time.
 */
package com.googlecode.android.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Shows the framework's DatePicker and a 24-hour TimePicker instead of the library's scrolling
 * sliders, and leaves the DatePicker out when withDate is false; OK copies their values into a
 * clone of the start time, dismisses, and passes a further clone to the listener.
 */
public class DateSlider extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DateSlider view, Calendar selected);
    }

    private final OnDateSetListener mListener;
    private final Calendar mTime;
    private final boolean mWithDate;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    protected DateSlider(Context context, OnDateSetListener listener, Calendar initialTime, boolean withDate) {
        super(context);
        mListener = listener;
        mTime = (Calendar) initialTime.clone();
        mWithDate = withDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (mWithDate) {
            mDatePicker = new DatePicker(getContext());
            mDatePicker.updateDate(mTime.get(Calendar.YEAR), mTime.get(Calendar.MONTH), mTime.get(Calendar.DAY_OF_MONTH));
            layout.addView(mDatePicker);
        }
        mTimePicker = new TimePicker(getContext());
        mTimePicker.setIs24HourView(true);
        mTimePicker.setHour(mTime.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(mTime.get(Calendar.MINUTE));
        layout.addView(mTimePicker);
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatePicker != null) {
                    mTime.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
                mTime.set(Calendar.HOUR_OF_DAY, mTimePicker.getHour());
                mTime.set(Calendar.MINUTE, mTimePicker.getMinute());
                dismiss();
                mListener.onDateSet(DateSlider.this, (Calendar) mTime.clone());
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
