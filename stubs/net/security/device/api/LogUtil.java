// Stand-in for the log helper that comes with the channel SDK: writes to the Android log.
package net.security.device.api;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
