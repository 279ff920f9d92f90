/*
 * Builds a popup with three photo-effect icons (greyscale, sepia, blur) and forwards a tap to the
 * matching handler on the photo editor activity. getEffectsQuickActions builds the popup and
 * registers this object as its listener, so onItemClick receives the taps. The activity must be a
 * PhotoeditorNoteActivity for the handlers to be reached.
 */
package com.brirorex.quickactionrmanagers;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.brirorex.R;
import com.brirorex.ui.notes.photoeditor.PhotoeditorNoteActivity;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemTextModel;
import net.londatiga.android.QuickAction;

public class QuickActionEffectsManager implements QuickAction.OnActionItemClickListener {

  /**
   * Same numeric values as the cropping popup's ids; they only have to be unique within this
   * popup.
   */
  private static final int ID_GREYSCALE = 20;

  private static final int ID_SEPIA = 21;

  private static final int ID_BLUR = 22;

  private Activity mActivity;

  public QuickActionEffectsManager(Activity activity) {
    mActivity = activity;
  }

  /**
   * Resources.getDrawable(int) is deprecated, hence the suppression. Items have null titles, so
   * only the icons are shown.
   */
  @SuppressWarnings("deprecation")
  public QuickAction getEffectsQuickActions() {

    // create the action item
    ActionItemTextModel actionTextDescriptorWhite = new ActionItemTextModel(android.R.color.white, 11,
        ActionItemTextModel.NO_SEPARATOR_NEED, 0);
    Drawable icon = mActivity.getResources().getDrawable(R.drawable.img_effect_greyscale);
    final ActionItem greyscaleItem = new ActionItem(ID_GREYSCALE, null, actionTextDescriptorWhite, icon);

    icon = mActivity.getResources().getDrawable(R.drawable.img_effect_sepia);
    final ActionItem sepiaItem = new ActionItem(ID_SEPIA, null, actionTextDescriptorWhite, icon);

    icon = mActivity.getResources().getDrawable(R.drawable.img_effect_blur);
    final ActionItem blurItem = new ActionItem(ID_BLUR, null, actionTextDescriptorWhite, icon);

    // create the QuickAction
    final QuickAction quickActionEffects = new QuickAction(mActivity, R.drawable.bg_quickaction, 0);

    // add action items into QuickAction
    quickActionEffects.addActionItem(greyscaleItem);
    quickActionEffects.addActionItem(sepiaItem);
    quickActionEffects.addActionItem(blurItem);

    // set listener for action item clicked

    quickActionEffects.setOnActionItemClickListener(this);

    return quickActionEffects;
  }

  @Override
  public void onItemClick(QuickAction source, int pos, int actionId) {

    // Each id calls one handler on the activity, and an unmatched id does nothing. The cast
    // happens inside each case, so an activity of another type fails only when an item is tapped.
    switch (actionId) {

      case ID_SEPIA:
        ((PhotoeditorNoteActivity) mActivity).onSepiaClick();
        break;

      case ID_BLUR:
        ((PhotoeditorNoteActivity) mActivity).onBlurClick();
        break;

      case ID_GREYSCALE:
        ((PhotoeditorNoteActivity) mActivity).onGreyScaleClick();
        break;

    }

  }

}
