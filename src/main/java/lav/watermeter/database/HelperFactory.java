/*
 * One static DatabaseHelper reached by all DAO code; setHelper must run before any query, and
 * after releaseHelper nulls the field, queries throw NullPointerException until setHelper is
 * called again.
 */
package lav.watermeter.database;

import android.content.Context;

/**
 * Holds the app-wide database helper. The application creates it in onCreate and releases it in
 * onTerminate.
 */
public class HelperFactory {
    public static DatabaseHelper helper;

    public static void setHelper(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Closes the helper; helper is null until the next setHelper.
     */
    public static void releaseHelper() {
        helper.close();
        helper = null;
    }
}
