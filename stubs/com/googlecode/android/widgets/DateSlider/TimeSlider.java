/* Stand-in for the DateSlider library's time-of-day dialog (see DateSlider). */
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;

import java.util.Calendar;

public class TimeSlider extends DateSlider {

    public TimeSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
        super(context, listener, initialTime, false);
    }
}
