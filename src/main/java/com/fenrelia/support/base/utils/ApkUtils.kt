/*
 * Reads the host app's own package name, label, version name and version code from PackageManager,
 * and each lookup returns a fixed fallback instead of throwing.
 */
package com.fenrelia.support.base.utils

import android.content.Context
import android.content.pm.PackageManager.NameNotFoundException
import android.text.TextUtils
import com.fenrelia.support.utils.LogUtils

/**
 * 应用信息获取工具集<br></br>
 *
 */
object ApkUtils {
    fun getPackageName(context: Context): String {
        return context.packageName
    }

    fun getAppName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            return packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            LogUtils.d("getPackageName", e)
        }
        // Any exception, not only a missing package, ends here and yields "Unknown".
        return "Unknown"
    }

    fun getVersionName(context: Context): String {
        var version: String? = ""
        try {
            // ---get the package info---
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            version = pi.versionName
        } catch (e: NameNotFoundException) {
            LogUtils.d("getVersionName", e)
        }
        // A null or empty versionName also maps to "Unknown", so the !! only runs on a non-empty
        // value.
        return if (TextUtils.isEmpty(version)) {
            "Unknown"
        } else version!!
    }

    fun getVersionCode(context: Context): Int {
        var version = 0
        try {
            // ---get the package info---
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            version = pi.versionCode
        } catch (e: NameNotFoundException) {
            LogUtils.d("getVersionCode", e)
        }
        // A result of 0 comes back as -99, whether the lookup failed or the app's versionCode
        // really is 0.
        return if (version == 0) -99 else version
    }
}
