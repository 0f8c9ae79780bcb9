// Stand-in for the UC game SDK's statistics: sends nothing, it only logs each step of init.
package cn.uc.gamesdk.log;

import android.util.Log;

public class SdkStats {

    private static final String TAG = "SdkStats";

    public static void onInitStart(long startTime) {
        Log.i(TAG, "onInitStart " + startTime);
    }

    public static void onPreloadStart() {
        Log.i(TAG, "onPreloadStart");
    }

    public static void onPreloadSuccess() {
        Log.i(TAG, "onPreloadSuccess");
    }

    public static void onInitSuccess() {
        Log.i(TAG, "onInitSuccess");
    }

    public static void onInitFailed() {
        Log.i(TAG, "onInitFailed");
    }

    public static void onInitInterrupted(String reason) {
        Log.i(TAG, "onInitInterrupted " + reason);
    }
}
