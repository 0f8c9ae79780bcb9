/*
 * Game activity that routes resource lookup, class loading, activity launches and focus changes
 * through the SQwanCore singleton. This lets SQwanCore wrap or observe each of these calls on the
 * base MainActivity.
 */
package com.fenrelia.kuyoulib;

import android.content.Intent;
import android.content.res.Resources;

import com.fenrelia.game.MainActivity;
import com.sqwan.msdk.SQwanCore;

public class GameActivity extends MainActivity {

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // The base Resources are passed in, and whatever SQwanCore returns is used in their place.
        return SQwanCore.getInstance().getResources(res);
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader cl = super.getClassLoader();
        return SQwanCore.getInstance().getClassLoader(cl);
    }

    @Override
    public void startActivity(Intent intent) {
        // SQwanCore is told about the intent first, and the normal launch still follows.
        SQwanCore.getInstance().startActivity(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        SQwanCore.getInstance().startActivityForResult(intent, requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Here the base handler runs before SQwanCore, the reverse of the order in the launch
        // methods.
        super.onWindowFocusChanged(hasFocus);
        SQwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }
}
