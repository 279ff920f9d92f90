/*
 * Home-screen widget that wires six buttons, each opening a different screen of the app. Every
 * broadcast first goes through the standard AppWidgetProvider dispatch. initBaseData then stores a
 * new RemoteViews, the manager and the ids of all placed instances of this widget in fields.
 * setClickListeners attaches one PendingIntent per button and pushes the views to each id. Because
 * setClickListeners depends on those fields, initBaseData must run before it.
 */
package com.brirorex.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.brirorex.R;
import com.brirorex.ui.HomeNotepad4Activity;
import com.brirorex.ui.notes.audio.AudioNoteActivity;
import com.brirorex.ui.notes.buylist.BuylistActivity;
import com.brirorex.ui.notes.photo.PhotoNoteActivity;
import com.brirorex.ui.notes.text.TextNoteActivity;
import com.brirorex.ui.notes.video.VideoNoteActivity;

public class NotepadWidget extends AppWidgetProvider {

  /**
   * Tag for the log line written in onDisabled.
   */
  final String LOG_TAG = "myLogs";

  /**
   * Shared between initBaseData and setClickListeners, and filled in again on every onReceive.
   */
  private Context mContext;
  private AppWidgetManager mAppWidgetManager;
  private int[] mAppWidgetIds;
  private RemoteViews mRemoteViews;

  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                       int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    // Only refreshes the fields. The views are pushed by setClickListeners, which onReceive calls
    // after super.onReceive has dispatched here.
    initBaseData(context);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    // Refreshes the fields only; no views are sent from here.
    initBaseData(context);
    super.onDeleted(context, appWidgetIds);
  }

  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);
    Log.d(LOG_TAG, "onDisabled");
  }

  private void setClickListeners() {
    // The same RemoteViews object and the same six intents are applied to every placed instance.
    // With no instances, the loop body never runs.
    for (int i = 0; i < mAppWidgetIds.length; i++) {
      int appWidgetId = mAppWidgetIds[i];

      // Home click
      Intent homeIntent = new Intent(mContext, HomeNotepad4Activity.class);
      // Every PendingIntent uses request code 0, but they stay distinct because each intent names
      // a different activity. FLAG_UPDATE_CURRENT updates a matching existing PendingIntent in
      // place rather than creating another.
      PendingIntent homePendingIntent =
          PendingIntent.getActivity(mContext, 0, homeIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
      mRemoteViews.setOnClickPendingIntent(R.id.button_home,
                                           homePendingIntent);

      // Text note click
      Intent textIntent = new Intent(mContext, TextNoteActivity.class);
      PendingIntent textPendingIntent =
          PendingIntent.getActivity(mContext, 0, textIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
      mRemoteViews.setOnClickPendingIntent(R.id.button_text,
                                           textPendingIntent);

      // Photo note click
      Intent photoIntent = new Intent(mContext, PhotoNoteActivity.class);
      PendingIntent photoPendingIntent =
          PendingIntent.getActivity(mContext, 0, photoIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
      mRemoteViews.setOnClickPendingIntent(R.id.button_photo,
                                           photoPendingIntent);

      // Video note click
      Intent videoIntent = new Intent(mContext, VideoNoteActivity.class);
      PendingIntent videoPendingIntent =
          PendingIntent.getActivity(mContext, 0, videoIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
      mRemoteViews.setOnClickPendingIntent(R.id.button_video,
                                           videoPendingIntent);

      // Audio note click
      Intent audioIntent = new Intent(mContext, AudioNoteActivity.class);
      PendingIntent audioPendingIntent =
          PendingIntent.getActivity(mContext, 0, audioIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
      mRemoteViews.setOnClickPendingIntent(R.id.button_audio,
                                           audioPendingIntent);

      // Buylist note click
      Intent buylistIntent = new Intent(mContext, BuylistActivity.class);
      PendingIntent buylistPendingIntent =
          PendingIntent.getActivity(mContext, 0, buylistIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
      mRemoteViews.setOnClickPendingIntent(R.id.button_buylist,
                                           buylistPendingIntent);

      // Tell the AppWidgetManager to perform an update on the current app widget
      mAppWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // super.onReceive dispatches to onUpdate, onDeleted, onEnabled or onDisabled according to the
    // action. The buttons are then wired for any received action, not only for updates.
    super.onReceive(context, intent);
    initBaseData(context);
    setClickListeners();
  }

  private void initBaseData(Context context) {
    mContext = context;
    mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget);
    ComponentName thisWidget = new ComponentName(mContext, NotepadWidget.class);
    mAppWidgetManager = AppWidgetManager.getInstance(mContext);
    // Gets the ids of all placed instances of this provider, which setClickListeners loops over.
    mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(thisWidget);
  }
}
