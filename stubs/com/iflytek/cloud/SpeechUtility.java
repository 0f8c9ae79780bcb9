// Stand-in for the iFlytek speech SDK's setup entry point: nothing to set up, it only logs.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        Log.i("SpeechUtility", "createUtility " + params);
        return new SpeechUtility();
    }
}
