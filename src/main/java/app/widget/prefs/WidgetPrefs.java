/*
 * Reads one widget's settings from a private preferences file named "pref_widget" plus the widget
 * id, returning defaults when a key is absent.
 */
package app.widget.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WidgetPrefs {

  public final SharedPreferences preferences;

  public WidgetPrefs(Context context, int widgetId) {
    this.preferences = context.getSharedPreferences("pref_widget" + widgetId, Context.MODE_PRIVATE);
  }

  public int getChannelId() {
    return preferences.getInt("channel_id", -1);
  }

  public int getFieldId() {
    return preferences.getInt("field_id", -1);
  }

  public List<Integer> getFieldIds() {
    List<Integer> fieldIds = new ArrayList<>();
    // The stored comma list is split and empty or non-digit parts are skipped, so "3,,x,5" yields
    // [3, 5] and a missing key yields an empty list; a digit string too large for int fails to
    // parse and is skipped as well.
    for (String fieldId : preferences.getString("field_ids", "").split(",")) {
      if (!TextUtils.isEmpty(fieldId) && TextUtils.isDigitsOnly(fieldId)) {
        try {
          fieldIds.add(Integer.parseInt(fieldId));
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }
    return fieldIds;
  }

  public long getUpdatePeriod() {
    return preferences.getLong("update_period", 60L);
  }
}
