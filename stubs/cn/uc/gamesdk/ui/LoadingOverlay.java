// Stand-in for the UC game SDK's default loading screen: shows nothing, it only logs.
package cn.uc.gamesdk.ui;

import android.app.Activity;
import android.util.Log;

public class LoadingOverlay {

    private static final String TAG = "LoadingOverlay";

    public void show(Activity activity) {
        Log.i(TAG, "show");
    }

    public void dismiss() {
        Log.i(TAG, "dismiss");
    }
}
