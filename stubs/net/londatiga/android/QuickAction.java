/*
 * Stand-in for the QuickAction library (not served by any registry): a popup that lists its items
 * under the anchor; a tap calls the listener with the item's position and id, then closes it.
 */
package net.londatiga.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Each added item becomes a padded TextView in a LinearLayout inside a focusable PopupWindow; a
 * tap dismisses the window, then calls the listener with the item's running index and id.
 */
public class QuickAction {

    public static final int NO_ARROW_NEED = 0;
    public static final int WITH_ARROW = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context mContext;
    private final LinearLayout mTrack;
    private final PopupWindow mWindow;
    private int mCount;
    private OnActionItemClickListener mListener;

    public QuickAction(Context context, int backgroundRes) {
        this(context, backgroundRes, LinearLayout.VERTICAL);
    }

    public QuickAction(Context context, int backgroundRes, int orientation) {
        mContext = context;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mTrack.setBackgroundResource(backgroundRes);
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void addActionItem(final ActionItem item) {
        final int pos = mCount++;
        TextView view = new TextView(mContext);
        view.setText(item.title);
        view.setPadding(16, 16, 16, 16);
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        if (item.textModel != null) {
            view.setTextColor(mContext.getResources().getColor(item.textModel.colorRes));
            view.setTextSize(item.textModel.textSize);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                if (mListener != null) {
                    mListener.onItemClick(QuickAction.this, pos, item.actionId);
                }
            }
        });
        mTrack.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    /**
     * arrowMode and reflect are ignored, so the popup always drops below the anchor and has none
     * of the library's arrow.
     */
    public void show(View anchor, int arrowMode, boolean reflect) {
        mWindow.showAsDropDown(anchor);
    }
}
