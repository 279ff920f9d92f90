/*
 * Stand-in for the old AdMob SDK's banner (not served by any registry): a plain empty view that
 * shows no ad and lets the screen run.
 */
package com.google.ads.doubleclick;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;

public class DfpAdView extends View {

    public DfpAdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
    }
}
