/*
 * Stores and reads a timestamp per numeric id in the app's package-named private preferences file,
 * through one shared instance that init must create before the static getter or setter is used.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Helper singleton class for loading date storage in SharedPreferences
 */

public final class LoadDatePrefs {
    public static LoadDatePrefs instance;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public LoadDatePrefs(Context context) {
        prefs = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void init(Context context) {
        instance = new LoadDatePrefs(context);
    }

    public static Calendar getLoadDate(int id) {
        Calendar loadDate = Calendar.getInstance();
        // A missing key yields 0, so an id never saved reads as the epoch; id 3 uses the key
        // "last_load_date3".
        loadDate.setTimeInMillis(instance.prefs.getLong("last_load_date" + id, 0));
        return loadDate;
    }

    public static void setLoadDate(int id, Calendar loadDate) {
        instance.editor.putLong("last_load_date" + id, loadDate.getTimeInMillis()).apply();
    }

}
