// Stand-in for the UC game SDK shell's context holder: it only logs the attached context.
package cn.gundam.sdk.shell;

import android.content.Context;
import android.util.Log;

public class ShellContext {

    public static void attach(Context context) {
        Log.i("ShellContext", "attach " + context);
    }
}
