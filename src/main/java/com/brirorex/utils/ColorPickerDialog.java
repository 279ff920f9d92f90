/*
 * Builds the palette in code in onCreate: the twelve PALETTE colours become fixed-size swatch
 * views laid out row by row, over a background painted with the colour passed in. Each swatch's
 * click handler keeps its own colour.
 */
package com.brirorex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A palette of colours; a tap on one hands it to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] PALETTE = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE, Color.RED,
            0xFFFF8800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF8800FF, Color.MAGENTA };

    /**
     * Swatches per row: with twelve colours, rows start at i = 0, 4 and 8, giving three rows of
     * four.
     */
    private static final int COLUMNS = 4;

    /**
     * Side of each swatch in raw pixels, as LayoutParams takes them, not density-independent
     * units.
     */
    private static final int SWATCH_SIZE = 96;

    private final OnColorChangedListener mListener;

    private final int mInitialColor;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
        super(context);
        mListener = listener;
        mInitialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout palette = new LinearLayout(getContext());
        palette.setOrientation(LinearLayout.VERTICAL);
        // The initial colour shows only as the background around the swatches; no swatch is marked
        // as selected.
        palette.setBackgroundColor(mInitialColor);
        palette.setPadding(8, 8, 8, 8);
        // Set on the first pass, since 0 % COLUMNS is 0, so row is never null when a swatch is
        // added.
        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                palette.addView(row);
            }
            // A final copy per pass, so each anonymous click listener keeps its own colour.
            final int color = PALETTE[i];
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SWATCH_SIZE, SWATCH_SIZE);
            params.setMargins(4, 4, 4, 4);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.colorChanged(color);
                    dismiss();
                }
            });
            row.addView(swatch);
        }
        setContentView(palette);
    }
}
