package com.fenrelia.support.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.fenrelia.framework.ActivityStatus;
import com.fenrelia.framework.LifecycleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Asks for runtime permissions. The system's answer arrives as ON_REQUEST_PERMISSION_RESULT from
 * LifecycleManager; each request listens for its own request code and stops listening after it.
 */
public class XXPermissions {

    // Each request takes the next code, so answers to earlier requests are not taken for it.
    private static int sRequestCode = 1000;

    private final Activity mActivity;
    private List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions = new ArrayList<>(Arrays.asList(permissions));
        return this;
    }

    /**
     * When all permissions are already granted, the answer comes at once and nothing is asked.
     */
    public void request(OnPermission callback) {
        if (isHasPermission(mActivity, mPermissions.toArray(new String[0]))) {
            callback.hasPermission(mPermissions, true);
            return;
        }
        final int requestCode = ++sRequestCode;
        LifecycleManager.INSTANCE.registerActivityObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg != ActivityStatus.ON_REQUEST_PERMISSION_RESULT) {
                    return;
                }
                // MainActivity sets the payload before the update, so it is this event's.
                ActivityStatus.RequestPermissionResultData data =
                        ActivityStatus.ON_REQUEST_PERMISSION_RESULT.getRequestPermissionResultData();
                if (data.getRequestCode() != requestCode) {
                    return;
                }
                LifecycleManager.INSTANCE.unregisterActivityObserver(this);
                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();
                boolean doNotAskAgain = false;
                String[] permissions = data.getPermission();
                int[] grantResults = data.getGrantResult();
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i]);
                    } else {
                        denied.add(permissions[i]);
                        // No rationale after a denial means the system will not ask again.
                        if (!mActivity.shouldShowRequestPermissionRationale(permissions[i])) {
                            doNotAskAgain = true;
                        }
                    }
                }
                if (!granted.isEmpty()) {
                    callback.hasPermission(granted, denied.isEmpty());
                }
                if (!denied.isEmpty()) {
                    callback.noPermission(denied, doNotAskAgain);
                }
            }
        });
        mActivity.requestPermissions(mPermissions.toArray(new String[0]), requestCode);
    }

    /**
     * True only when every given permission is granted.
     */
    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's details page in system settings; newTask is needed when context is not an
     * Activity.
     */
    public static void gotoPermissionSettings(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
