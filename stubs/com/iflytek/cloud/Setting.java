// Stand-in for the iFlytek speech SDK's global settings.
package com.iflytek.cloud;

import android.util.Log;

public class Setting {

    public static void setShowLog(boolean show) {
        Log.i("Setting", "setShowLog " + show);
    }
}
