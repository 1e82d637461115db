/*
 * Static logging entry points for five levels, each with and without a tag, plus file and cursor
 * helpers. Every log body is empty, so calls such as those in BERequest do nothing. The helpers
 * that have bodies only forward to other empty methods.
 */
package fenvalin.capitalquiz.utils;

import android.database.Cursor;
import android.os.Environment;

/**
 * A utility class for logging; all output is disabled in this build
 */
public class Logger {
    // Default logging tag
    private static final String TAG = "DCS";
    private static final boolean DEBUG_MODE = false;
    /**
     * Built once when the class loads, from the external storage root.
     */
    private static String DEBUG_FILE_PATH = Environment.getExternalStorageDirectory() + "/";

    public Logger() { }

    public static void d(String message) { }
    public static void d(String tag, String message) { }

    public static void i(String message) { }
    public static void i(String tag, String message) { }

    public static void e(String message) { }
    public static void e(String tag, String message) { }

    public static void v(String message) { }
    public static void v(String tag, String message) { }

    public static void w(String message) { }
    public static void w(String tag, String message) { }

    public static void writeToFile(String title, String log) { }

    /**
     * A null object is skipped; otherwise its toString text goes to the String overload.
     */
    public static void writeToFile(String title, Object cursor) {
        if (cursor != null) {
            writeToFile(title, cursor.toString());
        }
    }

    public static void printCursor(Cursor cursor) {
        // Forwards with an empty tag.
        printCursor("", cursor);
    }

    public static void printCursor(String tag, Cursor cursor) { }

    /* Splits longer messages in chunks of 4000 characters */
    public static void longInfo(String tag, String str) {
        // A 9000-character string is sent as 4000, then 4000, then 1000 characters through
        // recursion; exactly 4000 goes straight to the else branch, and a null string throws
        // NullPointerException.
        if(str.length() > 4000) {
            Logger.d(tag, str.substring(0, 4000));
            longInfo(tag, str.substring(4000));
        } else {
            Logger.d(tag, str);
        }
    }

}
