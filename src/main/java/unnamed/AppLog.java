/*
 * Static wrappers over android.util.Log that fix the level: log writes debug, logError writes
 * error and logException writes warning, the last two with the throwable's stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log.
 */
public class AppLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void logException(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
