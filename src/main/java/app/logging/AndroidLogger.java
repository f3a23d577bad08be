/*
 * Adapts EventBus's Logger interface to android.util.Log. Each message is written under the tag
 * given at construction. Its java.util.logging level is turned into an Android priority by
 * toAndroidPriority, and Level.OFF messages are dropped.
 */
package app.logging;

import android.util.Log;

import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

public class AndroidLogger implements Logger {
    public static final boolean hasAndroidLog;
    public final String tag;

    static {
        boolean hasLog;
        try {
            Class.forName("android.util.Log");
            hasLog = true;
        } catch (ClassNotFoundException exception) {
            hasLog = false;
        }
        hasAndroidLog = hasLog;
    }

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(Level level, String msg) {
        // Level.OFF has the largest intValue, so without this check it would be written at
        // priority 6.
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), this.tag, msg);
        }
    }

    @Override
    public void log(Level level, String msg, Throwable throwable) {
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), this.tag, msg + "\n" + Log.getStackTraceString(throwable));
        }
    }

    // Maps java.util.logging levels to android.util.Log priorities
    public final int toAndroidPriority(Level level) {
        // Thresholds follow the standard level values. FINER (400) gives 2 (VERBOSE). FINE (500)
        // or CONFIG (700) give 3 (DEBUG). INFO (800) gives 4 (INFO). WARNING (900) gives 5 (WARN).
        // SEVERE (1000) and above give 6 (ERROR).
        int levelValue = level.intValue();
        if (levelValue < 800) {
            if (levelValue < 500) {
                return 2;
            }
            return 3;
        } else if (levelValue < 900) {
            return 4;
        } else {
            if (levelValue < 1000) {
                return 5;
            }
            return 6;
        }
    }
}
