package com.fenrelia.support.base.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import com.fenrelia.FenreliaSdk
import com.fenrelia.utils.PreferenceTools
import java.net.NetworkInterface
import java.util.UUID

/**
 * 设备信息获取工具集<br></br>
 *
 */
object DeviceUtils {

    private const val KEY_GUID = "device_guid"

    private const val MB = 1024 * 1024

    /**
     * @return "WiFi", "2G", "3G", "4G" or "5G" for a mobile connection, and "other" for no
     * connection, any other transport or an unknown mobile generation
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected) {
            return "other"
        }
        if (info.type == ConnectivityManager.TYPE_WIFI) {
            return "WiFi"
        }
        if (info.type != ConnectivityManager.TYPE_MOBILE) {
            return "other"
        }
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GSM -> "2G"
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
            TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            else -> "other"
        }
    }

    /**
     * @return 电量百分比 0-100
     */
    fun getBatteryPercentPowerRemaining(context: Context): Int {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    /**
     * Read from the sticky ACTION_BATTERY_CHANGED broadcast, so no receiver stays registered.
     *
     * @return true while charging, and also when plugged in and full; false when no battery state
     * has been broadcast
     */
    fun getBatteryChargingStatus(context: Context): Boolean {
        val status = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
    }

    /**
     * @return 系统亮度 0-255, or -1 when the setting cannot be read
     */
    fun getScreenBrightness(): Int {
        return try {
            Settings.System.getInt(
                FenreliaSdk.getApplicationContext().contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        } catch (e: Settings.SettingNotFoundException) {
            -1
        }
    }

    /**
     * @return 系统亮度 0-255; 255 if the setting is missing
     */
    fun getBrightness(activity: Activity): Int {
        return Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
    }

    /**
     * MAC of wlan0 as upper-case hex pairs joined by ":". Empty when the system does not expose it,
     * which is the case for ordinary apps on Android 11 and later.
     */
    fun getMacAddress(): String {
        val address = NetworkInterface.getByName("wlan0")?.hardwareAddress ?: return ""
        return address.joinToString(":") { String.format("%02X", it) }
    }

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
    }

    /**
     * @return 可用内存, MB
     */
    fun getRamSpaceRemaining(context: Context): Long {
        return memoryInfo(context).availMem / MB
    }

    /**
     * @return 总内存, MB
     */
    fun getTotalRamSpace(context: Context): Long {
        return memoryInfo(context).totalMem / MB
    }

    /**
     * ANDROID_ID: stable for this device, app signing key and user until a factory reset. Empty
     * when the system has not set one.
     */
    fun getDeviceID(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * @return 内部存储总空间, MB (the data partition holding the app's files)
     */
    fun getTotalRomSpace(context: Context): Long {
        return StatFs(context.filesDir.path).totalBytes / MB
    }

    /**
     * @return 内部存储可用空间, MB
     */
    fun getRomSpaceRemaining(context: Context): Long {
        return StatFs(context.filesDir.path).availableBytes / MB
    }

    /**
     * Judged from the build properties that the SDK emulator, Genymotion and generic images set.
     */
    fun isEmulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                Build.PRODUCT == "google_sdk" ||
                Build.HARDWARE == "goldfish" ||
                Build.HARDWARE == "ranchu"
    }

    /**
     * A random UUID made on the first call and kept in PreferenceTools, so later calls and restarts
     * return the same value until the app's data is cleared.
     */
    fun genDeviceID(): String {
        val context = FenreliaSdk.getApplicationContext()
        var guid = PreferenceTools.getString(context, KEY_GUID)
        if (guid.isNullOrEmpty()) {
            guid = UUID.randomUUID().toString()
            PreferenceTools.saveString(context, KEY_GUID, guid)
        }
        return guid
    }
}
