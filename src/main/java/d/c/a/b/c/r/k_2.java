package d.c.a.b.c.r;

import android.content.Context;

import lav.watermeter.database.DatabaseHelper;

/**
 * Holds the app-wide database helper. The application creates it in onCreate and releases it in
 * onTerminate.
 */
public class k_2 {
    public static DatabaseHelper a;

    public static void e(Context context) {
        a = new DatabaseHelper(context);
    }

    /**
     * Closes the helper; a is null until the next e.
     */
    public static void d() {
        a.close();
        a = null;
    }
}
