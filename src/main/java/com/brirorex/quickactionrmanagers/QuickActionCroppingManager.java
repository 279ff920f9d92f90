/*
 * Builds a popup with three cropping-shape icons for the photo editor screen. When one is tapped,
 * it shows the editor's cropping panel, sets the crop mode for the stored image path and starts
 * cropping. The manager is its own click listener. The activity passed in must be a
 * PhotoeditorNoteActivity, or a tap throws a ClassCastException.
 */
package com.brirorex.quickactionrmanagers;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.brirorex.R;
import com.brirorex.ui.notes.photoeditor.PhotoeditorNoteActivity;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemTextModel;
import net.londatiga.android.QuickAction;

public class QuickActionCroppingManager implements QuickAction.OnActionItemClickListener {

  /**
   * Image to crop; passed unchanged to the activity on every tap.
   */
  private String mImagePath;

  /**
   * Action ids only need to differ from one another within this popup, since onItemClick switches
   * on them.
   */
  private static final int ID_HORIZONTAL = 20;

  private static final int ID_VERTICAL = 21;

  private static final int ID_SQUARE = 22;

  private Activity mActivity;

  public QuickActionCroppingManager(Activity activity, String imagePath) {
    mActivity = activity;
    mImagePath = imagePath;
  }

  /**
   * Resources.getDrawable(int) is deprecated, hence the suppression. Each item gets a null title,
   * so the popup shows only the icons with the shared white text model.
   */
  @SuppressWarnings("deprecation")
  public QuickAction getCroppingQuickActions() {

    // create the action item
    ActionItemTextModel actionTextDescriptorWhite = new ActionItemTextModel(android.R.color.white, 11,
        ActionItemTextModel.NO_SEPARATOR_NEED, 0);
    Drawable icon = mActivity.getResources().getDrawable(R.drawable.img_cropping_horizontal);
    final ActionItem horizontalItem = new ActionItem(ID_HORIZONTAL, null, actionTextDescriptorWhite, icon);

    icon = mActivity.getResources().getDrawable(R.drawable.img_cropping_vertical);
    final ActionItem verticalItem = new ActionItem(ID_VERTICAL, null, actionTextDescriptorWhite, icon);

    icon = mActivity.getResources().getDrawable(R.drawable.img_cropping_square);
    final ActionItem squareItem = new ActionItem(ID_SQUARE, null, actionTextDescriptorWhite, icon);

    // create the QuickAction
    final QuickAction quickActionCropping = new QuickAction(mActivity, R.drawable.bg_quickaction, 0);

    // add action items into QuickAction
    quickActionCropping.addActionItem(horizontalItem);
    quickActionCropping.addActionItem(verticalItem);
    quickActionCropping.addActionItem(squareItem);

    // set listener for action item clicked

    quickActionCropping.setOnActionItemClickListener(this);

    return quickActionCropping;
  }

  @Override
  public void onItemClick(QuickAction source, int pos, int actionId) {
    // The panel is shown before the switch, so it appears even for an id that no case matches.
    PhotoeditorNoteActivity activity = (PhotoeditorNoteActivity) mActivity;
    activity.setCroppingPanelVisibility(true);

    // Maps the tapped shape to the mode number the activity expects: vertical (id 21) sends 0,
    // horizontal (id 20) sends 1, square (id 22) sends 2.
    switch (actionId) {

      case ID_HORIZONTAL:
        activity.configureCroppingParams(mImagePath, 1);
        break;

      case ID_SQUARE:
        activity.configureCroppingParams(mImagePath, 2);
        break;

      case ID_VERTICAL:
        activity.configureCroppingParams(mImagePath, 0);
        break;

    }

    // Called after configureCroppingParams, so cropping starts with the mode just set.
    activity.startCropping();

  }

}
