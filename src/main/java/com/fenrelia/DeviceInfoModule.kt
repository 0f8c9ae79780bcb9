/*
 * Exposes device and app facts as strings through numeric-index dispatch: the nested Dispatcher
 * maps each Ifindex constant to one zero-argument getter, and any other index yields "Method not
 * found". The getters read ApkUtils, DeviceUtils, ConfigCenter and android.os.Build through the
 * shared appContext, turning numbers and booleans into text so every answer is a String. init does
 * nothing, so no call order is required here.
 */
package com.fenrelia

import android.app.Application
import android.os.Build

import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.config.ConfigCenter
import com.fenrelia.config.Ifindex
import com.fenrelia.support.base.utils.ApkUtils
import com.fenrelia.support.base.utils.DeviceUtils

import org.json.JSONObject

object DeviceInfoModule : IModuleInterfaceRoot {
    override fun init(application: Application) {
    }

    fun Build_0001() = ApkUtils.getVersionCode(appContext).toString()
    fun AppName_0002() = ApkUtils.getAppName(appContext)
    fun PackageName_0003() = ApkUtils.getPackageName(appContext)
    fun Version_0004() = ApkUtils.getVersionName(appContext)
    fun SDKId_0005() = ConfigCenter.runtimeConfig().extensionValue("sdk_id")
    /**
     * Collapses the network type to a code: "other" gives "1", "WiFi" gives "2", and any other
     * string gives "3"; the match is case-sensitive.
     */
    fun NetworkState_0006() = when (DeviceUtils.getNetworkType(appContext)) {
        "other" -> "1"
        "WiFi" -> "2"
        else -> "3"
    }

    /**
     * Joins percent and charging status with a comma, e.g. 85 and status s give "85,s".
     */
    fun BatteryLevel_0007() =
            DeviceUtils.getBatteryPercentPowerRemaining(appContext).toString() + "," +
                    DeviceUtils.getBatteryChargingStatus(appContext)

    fun BrightNess_0008(): String {
        val screenBrightness = DeviceUtils.getScreenBrightness()
        // A reading of -1 is reported as full brightness, "100".
        if (screenBrightness == -1) {
            return "100"
        }
        // Rescales 0–255 to 0–100 with integer division: 128 gives 12800 / 255 = 50, and 255 gives
        // 100.
        return (screenBrightness * 100 / 255).toString()
    }

    fun DeviceName_0009(): String {
        val manufacturer = Build.MANUFACTURER//设备厂商
        val model = Build.MODEL//设备型号
        // A model that already begins with the manufacturer is returned alone; otherwise both are
        // joined, e.g. "abc" and "XY-1" give "Abc,XY-1". The prefix check is case-sensitive.
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else capitalize(manufacturer) + "," + model
    }

    /**
     * Upper-cases only the first character; null or empty gives "", and a string already starting
     * upper-case is returned unchanged.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else Character.toUpperCase(first).toString() + s.substring(1)
    }

    fun MacAddress_0010() = DeviceUtils.getMacAddress()
    fun Memory_0011() = DeviceUtils.getRamSpaceRemaining(appContext).toString()
    fun TotalMemory_0012() = DeviceUtils.getTotalRamSpace(appContext).toString()
    fun GetDeviceID_0014() = DeviceUtils.getDeviceID(appContext)
    fun DeviceVersion_0015() = Build.VERSION.SDK_INT.toString()
    fun WifiInfo_0013() = "N/A"

    /**
     * Builds {"total":..,"available":..} with both values multiplied by 1048576 and stored as
     * strings, e.g. 2 becomes "2097152"; run yields the object returned by the last put, which is
     * then serialized.
     */
    fun GetDiskInfo_0016() = JSONObject().run {
        put("total", (DeviceUtils.getTotalRomSpace(appContext) * 1024 * 1024).toString())
        put("available", (DeviceUtils.getRomSpaceRemaining(appContext) * 1024 * 1024).toString())
    }.toString()

    fun Simulator_0017() = DeviceUtils.isEmulator().toString()
    fun getGUID_0018() = DeviceUtils.genDeviceID()

    object Dispatcher : IDispatcher {
        // params is ignored because every getter takes no arguments.
        override fun invoke(invokeIndex: Int, params: String?): String {
            return when (invokeIndex) {
                Ifindex.KY_BUILD -> Build_0001()
                Ifindex.KY_APP_NAME -> AppName_0002()
                Ifindex.KY_PACKAGE_NAME -> PackageName_0003()
                Ifindex.KY_VERSION -> Version_0004()
                Ifindex.KY_SDK_ID -> SDKId_0005()
                Ifindex.KY_GETNETWORKSTATE -> NetworkState_0006()
                Ifindex.KY_GETBATTERY_LEVEL -> BatteryLevel_0007()
                Ifindex.KY_GETBRIGHTNESS -> BrightNess_0008()
                Ifindex.KY_GET_DEVICENAME -> DeviceName_0009()
                Ifindex.KY_GET_MACADDRESS -> MacAddress_0010()
                Ifindex.KY_GET_MEMORY -> Memory_0011()
                Ifindex.KY_GET_TOTALMEM -> TotalMemory_0012()
                Ifindex.KY_GETWIFI -> WifiInfo_0013()
                Ifindex.KY_GETDEVICEID -> GetDeviceID_0014()
                Ifindex.KY_GET_DEVICEVERSION -> DeviceVersion_0015()
                Ifindex.KY_GET_DISK_INFO -> GetDiskInfo_0016()
                Ifindex.KY_GET_IS_SIMULATOR -> Simulator_0017()
                Ifindex.KY_GET_GUID -> getGUID_0018()
                else -> "Method not found"
            }
        }
    }
}
