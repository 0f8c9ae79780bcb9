// Stand-in for the UC game SDK's module loader (sign-in and billing): the module it gives
// announces a successful init (event 201) and only logs the functions it is asked to run.
package cn.uc.gamesdk.preload;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.param.SDKParams;

public class Preloader {

    private static final String TAG = "Preloader";
    private static final Preloader INSTANCE = new Preloader();

    private Preloader() {
    }

    public static Preloader getInstance() {
        return INSTANCE;
    }

    public ISdk load(Context context) {
        Log.i(TAG, "load");
        return new ISdk() {
            @Override
            public void init(Activity activity, SDKParams params) {
                Log.i(TAG, "init " + params);
                EventPublisher.instance().publish(201, "init succeeded");
            }

            @Override
            public void execute(Activity activity, SDKParams params) {
                Log.i(TAG, "execute " + params.getFunction() + " " + params);
            }
        };
    }
}
