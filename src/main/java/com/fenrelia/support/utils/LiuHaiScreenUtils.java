/*
 * Detects a screen cutout by asking several vendor-specific system hooks, and uses the answer to
 * decide how an activity's window is laid out. deal first clears the full-screen and no-limits
 * window flags, then returns true only when some hook reports a cutout and the activity is in
 * portrait. hasNotchInScreen asks the hooks in turn and stops at the first that reports true. Each
 * hook catches its own failures, logs them through LogUtils and reports false, so a device without
 * that hook falls through to the next check.
 */
package com.fenrelia.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class LiuHaiScreenUtils {
    /**
     * @return true:use liuhai screen, else !is liuhai screen or isHorizontal()
     */
    public static boolean deal(Activity activity, boolean needShowsStatusAgain) {
        // The status bar is shown on every call, before the checks, so the flags are cleared even
        // when the method returns false.
        showStatusBar(activity);
        if (!LiuHaiScreenUtils.hasNotchInScreen(activity) || !isPortrait(activity)) {
            return false;
        } else {
            if (needShowsStatusAgain) {
                showStatusBar(activity);
            }
        }
        return true;
    }

    private static boolean isPortrait(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 显示状态栏
     *
     * @param activity 需要设置的activity
     */
    private static void showStatusBar(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clearing only the FLAG_FULLSCREEN bit keeps every other window flag as it was;
        // setAttributes is needed for the changed attributes to take effect.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        // FLAG_LAYOUT_NO_LIMITS would let the window extend past the screen decorations, so it is
        // cleared as well.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 是否有刘海屏
     *
     * @return true 有刘海屏
     */
    public static boolean hasNotchInScreen(Context context) {
        // The OR short-circuits: a later hook is only queried when every earlier one has reported
        // false or failed.
        return huaweiHasNotchInScreen(context) || oppoHasNotchInScreen(context) || vivoHasNotchInScreen(context) || xiaomiHasNotchInScreen(context);
    }

    /**
     * Loads a system class through the context's class loader and calls its static no-argument
     * method. invoke receives the Class object as the receiver, which a static call ignores.
     */
    private static boolean huaweiHasNotchInScreen(Context context) {
        boolean ret = false;
        if (context == null) {
            return false;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // If the class or method is missing, or the call throws, ret stays false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            LogUtils.i("huawei hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            LogUtils.e("huawei hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.e("huawei hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtils.e("huawei hasNotchInScreen Exception");
        }
        return ret;
    }

    /**
     * OPPO 刘海屏判断
     */
    private static boolean oppoHasNotchInScreen(Context context) {
        boolean ret = false;
        if (context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // This answer comes from a declared system feature rather than from reflection, so no
            // class lookup is needed.
            ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            LogUtils.i("oppo hasNotchInScreen:" + ret);
        } catch (Exception e) {
            LogUtils.e("oppo hasNotchInScreen Exception");
        }
        return ret;
    }

    /**
     * VIVO 刘海屏判断
     */
    private static boolean vivoHasNotchInScreen(Context context) {
        boolean ret = false;
        if (context == null) {
            return false;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            // Calls the static isFeatureSupport(int) on a system class with a fixed id, and uses
            // the boolean it returns directly.
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
            LogUtils.i("vivo hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            LogUtils.e("vivo hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.e("vivo hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtils.e("vivo hasNotchInScreen Exception");
        }
        return ret;
    }

    private static boolean xiaomiHasNotchInScreen(Context context) {
        boolean ret = false;
        if (context == null) {
            return false;
        }
        // Reads the system property through the hidden SystemProperties class. The default of 0
        // applies when the property is unset, and only a value of exactly 1 counts as true.
        int result = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings(value = "rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings(value = "rawtypes")
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            result = (int) getInt.invoke(SystemProperties, params);
            LogUtils.i("xiaomi hasNotchInScreen:" + result);
            if (result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            // Any failure, including a result that cannot be cast to int, yields false, and the
            // exception is logged at info level.
            ret = false;
            LogUtils.i("xiaomi hasNotchInScreen", e);
        }
        return ret;
    }
}
