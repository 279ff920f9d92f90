/*
 * Stand-in for the SlidingMenu library (not served by any registry): the menu behind (the
 * sidebar) and the content above it in one frame. showBehind slides the content aside, leaving
 * the behind offset of it in view, and shows the menu; showAbove puts the content back over it.
 * It has no swipe gestures: the touch modes are kept as given.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    private View mMenu;
    private View mContent;
    private int mBehindOffset;
    private boolean mBehindShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMenu(View menu) {
        mMenu = menu;
        menu.setVisibility(GONE);
        addView(menu, 0);
    }

    public void setContent(View content) {
        mContent = content;
        addView(content);
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setTouchModeBehind(int mode) {
    }

    public boolean isBehindShowing() {
        return mBehindShowing;
    }

    public void showBehind() {
        mBehindShowing = true;
        ((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
        mMenu.setVisibility(VISIBLE);
        mContent.setTranslationX(getWidth() - mBehindOffset);
    }

    public void showAbove() {
        mBehindShowing = false;
        mContent.setTranslationX(0);
        mMenu.setVisibility(GONE);
    }

    public void toggle() {
        if (mBehindShowing) {
            showAbove();
        } else {
            showBehind();
        }
    }
}
