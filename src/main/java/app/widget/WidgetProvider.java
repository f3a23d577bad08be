/*
 * App widget receiver that passes update and resize events to WidgetUpdater and clears per-widget
 * settings on deletion. onUpdate and onAppWidgetOptionsChanged each schedule an update for the
 * affected widget id through the WidgetUpdater obtained from the application context. onReceive
 * turns a launcher-specific resize broadcast into a synthetic options bundle and routes it through
 * onAppWidgetOptionsChanged. onDeleted clears the "pref_widget" plus id preferences that
 * WidgetPrefs reads.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class WidgetProvider extends AppWidgetProvider {

  public final String tag = WidgetProvider.class.getSimpleName();

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    Log.i(tag, "onAppWidgetOptionsChanged");
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

    // The application context is passed, which outlives this single broadcast.
    WidgetUpdater widgetUpdater = WidgetUpdater.getInstance(context.getApplicationContext());
    widgetUpdater.scheduleWidgetUpdate(appWidgetId);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    Log.i(tag, "onDeleted");
    super.onDeleted(context, appWidgetIds);
    for (int widgetId : appWidgetIds) {
      // The file name must match the one WidgetPrefs builds, so deleting widget 7 clears
      // "pref_widget7".
      SharedPreferences preferences = context.getSharedPreferences("pref_widget" + widgetId, Context.MODE_PRIVATE);
      preferences.edit().clear().apply();
    }
  }

  @Override
  public void onDisabled(Context context) {
    Log.i(tag, "onDisabled");
    super.onDisabled(context);
  }

  @Override
  public void onEnabled(Context context) {
    Log.i(tag, "onEnabled");
    super.onEnabled(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // super runs first so the standard widget broadcasts still reach onUpdate, onDeleted and the
    // other callbacks before the resize check.
    super.onReceive(context, intent);

    // Samsung launchers report resizes with their own broadcast instead of options changes
    if (intent.getAction().contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

      Bundle extras = new Bundle();
      // Missing extras read as 0, which the guard below rejects.
      int widgetId = intent.getIntExtra("widgetId", 0);
      int spanX = intent.getIntExtra("widgetspanx", 0);
      int spanY = intent.getIntExtra("widgetspany", 0);

      // Each span is multiplied by 74 and used for both the minimum and the maximum: spanX 4 and
      // spanY 2 give a width of 296 and a height of 148.
      if (widgetId > 0 && spanX > 0 && spanY > 0) {
        int selectedMinHeight = spanY * 74;
        extras.putInt("appWidgetMinHeight", selectedMinHeight);
        extras.putInt("appWidgetMaxHeight", selectedMinHeight);
        int selectedMinWidth = spanX * 74;
        extras.putInt("appWidgetMinWidth", selectedMinWidth);
        extras.putInt("appWidgetMaxWidth", selectedMinWidth);
      }

      // The bundle stays empty unless all three values were positive, so a broadcast without valid
      // extras schedules no update.
      if (!extras.isEmpty()) {
        onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, extras);
      }
    }
  }

  @Override
  public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
    Log.i(tag, "onRestored");
    super.onRestored(context, oldWidgetIds, newWidgetIds);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    Log.i(tag, "onUpdate");
    super.onUpdate(context, appWidgetManager, appWidgetIds);

    WidgetUpdater widgetUpdater = WidgetUpdater.getInstance(context.getApplicationContext());

    for (int appWidgetId : appWidgetIds) {
      widgetUpdater.scheduleWidgetUpdate(appWidgetId);
    }
  }
}
