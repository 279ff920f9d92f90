/*
 * Stand-in for the cropimage library's CropImageView (not served by any registry): an ImageView
 * that draws the crop frames in mHighlightViews over its picture.
 */
package com.droid4you.util.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class CropImageView extends ImageView {

    public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView highlightView : mHighlightViews) {
            highlightView.draw(canvas, getImageMatrix());
        }
    }
}
