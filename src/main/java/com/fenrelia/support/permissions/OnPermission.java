package com.fenrelia.support.permissions;

import java.util.List;

/**
 * Answer to one permission request. When some are granted and some denied, both methods are
 * called: hasPermission first, then noPermission.
 */
public interface OnPermission {

    /**
     * @param granted    the granted permissions
     * @param allGranted true when every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean allGranted);

    /**
     * @param denied        the denied permissions
     * @param doNotAskAgain true when a denied permission can no longer be asked for (the system
     *                      gives no rationale), so only the settings page can grant it
     */
    void noPermission(List<String> denied, boolean doNotAskAgain);
}
