// Stand-in for the UC game SDK's logger: writes to the Android log.
package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

public class Logger {

    private static final String TAG = "UCLogger";

    public static void init(Context context, String version) {
        Log.i(TAG, "init version " + version);
    }

    public static void info(String tag, String method, String message) {
        Log.i(TAG, tag + "." + method + ": " + message);
    }

    public static void debug(String tag, String method, String message) {
        Log.d(TAG, tag + "." + method + ": " + message);
    }
}
