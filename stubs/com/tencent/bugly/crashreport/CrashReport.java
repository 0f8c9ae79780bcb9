// Stand-in for the Bugly crash report SDK: sends nothing, it keeps the user data and logs it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static final Map<String, String> USER_DATA =
            Collections.synchronizedMap(new HashMap<String, String>());

    public static void initCrashReport(Context context) {
        Log.i(TAG, "initCrashReport");
    }

    public static void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value);
        Log.i(TAG, "putUserData " + key + "=" + value + ", user data: " + USER_DATA);
    }
}
