// Stand-in for the UC game SDK shell's settings: keeps the shell version and the privacy manager.
package cn.gundam.sdk.shell;

import android.util.Log;

import cn.gundam.sdk.shell.open.SdkPrivacyManager;

public class ShellConfig {

    private static final String TAG = "ShellConfig";

    private static String version;
    private static SdkPrivacyManager privacyManager;

    public static void setVersion(String version) {
        ShellConfig.version = version;
        Log.i(TAG, "version " + version);
    }

    public static void setPrivacyManager(SdkPrivacyManager privacyManager) {
        ShellConfig.privacyManager = privacyManager;
        Log.i(TAG, "privacy manager " + privacyManager);
    }
}
