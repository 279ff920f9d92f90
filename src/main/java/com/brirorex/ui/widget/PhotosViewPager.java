package com.brirorex.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a photo note's strip of photos.
 */
public class PhotosViewPager extends ViewPager {

    public PhotosViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
