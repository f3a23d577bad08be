/*
 * Wraps a Resources instance to supply the settings screen's text and arrays: the not-selected
 * label, the chart type group names, and the update interval entries and values, each read from
 * resources on every call.
 */
package app.widget.settings;

import android.content.res.Resources;

import lav.watermeter.R;

public final class WidgetSettingsResources {

  public final Resources resources;

  public WidgetSettingsResources(Resources resources) {
    this.resources = resources;
  }

  public String getNotSelectedText() {
    return resources.getString(R.string.widget_settings_activity_not_select);
  }

  public String[] getChartTypeGroups() {
    return resources.getStringArray(R.array.activity_widget_settings_chart_type_group);
  }

  public String[] getUpdateIntervalEntries() {
    return resources.getStringArray(R.array.activity_widget_settings_update_interval_entries);
  }

  public int[] getUpdateIntervalValues() {
    return resources.getIntArray(R.array.activity_widget_settings_update_interval_values);
  }
}
