/*
 * Stand-in for the cropimage library's HighlightView (not served by any registry): a crop frame
 * over a CropImageView, mCropRect in image pixels.
 */
package com.droid4you.util.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class HighlightView {

    public RectF mCropRect = new RectF();

    private final Paint mPaint = new Paint();

    public HighlightView(View context) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.YELLOW);
    }

    void draw(Canvas canvas, Matrix imageMatrix) {
        RectF onScreen = new RectF();
        imageMatrix.mapRect(onScreen, mCropRect);
        canvas.drawRect(onScreen, mPaint);
    }
}
