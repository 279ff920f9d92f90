/*
 * Stand-in for the QuickAction library's ActionItemTextModel (not served by any registry): how an
 * item's title is drawn.
 */
package net.londatiga.android;

public class ActionItemTextModel {

    public static final int WITH_SEPARATOR = 1;
    public static final int NO_SEPARATOR_NEED = 0;

    final int colorRes;
    final int textSize;

    /** The stand-in draws no separators and lets each item take its own width. */
    public ActionItemTextModel(int colorRes, int textSize, int separator, int width) {
        this.colorRes = colorRes;
        this.textSize = textSize;
    }

    public ActionItemTextModel(int colorRes, int textSize, int separator) {
        this(colorRes, textSize, separator, 0);
    }
}
