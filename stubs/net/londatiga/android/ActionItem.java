/*
 * Stand-in for the QuickAction library's ActionItem (not served by any registry): one entry of a
 * QuickAction popup.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {

    final int actionId;
    final String title;
    final ActionItemTextModel textModel;
    final Drawable icon;

    public ActionItem(int actionId, String title, ActionItemTextModel textModel, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.textModel = textModel;
        this.icon = icon;
    }
}
