package com.brirorex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Root layout that tells its listeners when the soft keyboard takes height from it, and when it
 * gives the height back.
 */
public class KeyboardDetectorRelativeLayout extends RelativeLayout {

    public interface IKeyboardChanged {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    /** A shrink of at least this share of the height is taken for the keyboard. */
    private static final float KEYBOARD_MIN_SHARE = 0.25f;

    private final ArrayList<IKeyboardChanged> mListeners = new ArrayList<IKeyboardChanged>();

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addKeyboardStateChangedListener(IKeyboardChanged listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw) {
            return;
        }
        int delta = oldh - h;
        if (Math.abs(delta) < oldh * KEYBOARD_MIN_SHARE && Math.abs(delta) < h * KEYBOARD_MIN_SHARE) {
            return;
        }
        for (IKeyboardChanged listener : mListeners) {
            if (delta > 0) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
