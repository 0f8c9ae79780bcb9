/*
 * Exposes native device and UI operations to a caller that addresses them by integer index and
 * passes arguments as a string, usually JSON or a plain value. Dispatcher.invoke normalizes the
 * argument, picks one handler, and returns that handler's synchronous string result. Handlers that
 * need the user or a later event also take a DefaultInvokeCallback bound to the same index, so an
 * answer may arrive after invoke has returned. UI work is posted through
 * AndroidUtilities.runOnUIThread, and the only state kept across calls is mOrientationHelper,
 * which GetScreenSafearea_0115 creates and which is cleared when the activity is destroyed.
 */
package com.fenrelia

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager

import com.fenrelia.base.IDispatcher
import com.fenrelia.base.IInvokeCallback
import com.fenrelia.base.IModuleInterfaceRoot
import com.fenrelia.config.Ifindex
import com.fenrelia.framework.ActivityStatus
import com.fenrelia.framework.DefaultInvokeCallback
import com.fenrelia.framework.LifecycleManager
import com.fenrelia.platform.ChannelPlatform
import com.fenrelia.support.WebActivity
import com.fenrelia.support.base.utils.DeviceUtils
import com.fenrelia.support.base.view.EnsureTwoBtnDialog
import com.fenrelia.support.constants.Keys
import com.fenrelia.support.permissions.OnPermission
import com.fenrelia.support.permissions.XXPermissions
import com.fenrelia.support.utils.ClipboardHelper
import com.fenrelia.support.utils.DisplayUtils
import com.fenrelia.support.utils.SystemUtils
import com.fenrelia.support.utils.ToastUtils
import com.fenrelia.utils.OrientationHelper

import java.io.File

import kotlin.system.exitProcess

import org.json.JSONException
import org.json.JSONObject

object FrameworkModule : IModuleInterfaceRoot {

    //平台初始化方法
    override fun init(application: Application) {}
    //模块分发器对象(根据指令分发请求方法)
    object Dispatcher : IDispatcher{
        /**
         * Routes one request by invokeIndex, and no index starts more than one handler; an index
         * with no branch yields the literal "Method not found" rather than throwing.
         */
        @Suppress("DEPRECATION")
        override fun invoke(invokeIndex: Int, params: String?): String? {
            // A null argument becomes an empty string, so no handler receives null.
            val safeParams: String = params ?: ""
            // Any parse failure, including the empty string, gives an empty JSONObject, so the
            // optString calls below return "" for missing keys instead of throwing.
            val safeJsonObjectParams :JSONObject = try {
                JSONObject(safeParams)
            } catch (e: Exception) {
                JSONObject()
            }
            return when(invokeIndex){
                Ifindex.KY_SHOWTIP -> ShowTip_0100(safeParams)
                Ifindex.KY_SHOWCONFIRM -> ShowConfirm_0101(safeParams,DefaultInvokeCallback(Ifindex.KY_SHOWCONFIRM))
                Ifindex.KY_EXIT -> Exit_0102()
                Ifindex.KY_PRESSBACK -> PressBack_0103(DefaultInvokeCallback(Ifindex.KY_PRESSBACK))
                Ifindex.KY_STARTLOCK -> StartLock_0104()
                Ifindex.KY_RELEASELOCK -> ReleaseLock_0105()
                Ifindex.KY_SETBRIGHTNESS -> SetBrightNess_0106()
                Ifindex.KY_GETSCREENINFO -> ScreenInfo_0107()
                Ifindex.KY_SETCLIPBOARD -> SetClipBoard_0108(safeParams)
                Ifindex.KY_GETCLIPBOARD -> GetClipBoard_0109()
                Ifindex.KY_SETSCREENORT -> SetScreenOrt_0110(safeParams)
                Ifindex.KY_SHOWBROWSER -> ShowBrowser_0111(safeParams)
                Ifindex.KY_SAVETOALBUM -> SaveToAlbum_0112(safeJsonObjectParams.optString("src"),safeJsonObjectParams.optString("tar"))
                Ifindex.KY_NATIVE_VIBRATE -> NativeVibrate_0113(safeParams, DefaultInvokeCallback(Ifindex.KY_NATIVE_VIBRATE))
                Ifindex.KY_RESTARTGAME -> RestartGame_0114()
                Ifindex.KY_GETSCREEN_SAFEAREA -> GetScreenSafearea_0115(DefaultInvokeCallback(Ifindex.KY_GETSCREEN_SAFEAREA))
                Ifindex.KY_CHECK_PERMISSION -> CheckPermission_0116(safeParams)
                Ifindex.KY_REQUEST_PERMISSION -> RequestPermission_0117(
                    safeJsonObjectParams.optString("permission"),
                    safeJsonObjectParams.optString("permissionDescription"),
                    safeJsonObjectParams.optString("showTips")
                )
                Ifindex.KY_SYSTEM_GET_BRIGHTNESS -> BrightnessSystemGet_0118()
                Ifindex.KY_APPLICATION_SET_BRIGHTNESS -> BrightnessApplicationSet_0119(safeParams)
                Ifindex.KY_APPLICATION_GET_BRIGHTNESS -> BrightnessApplicationGet_0120()
                Ifindex.KY_OPEN_PERMISSION_SETTING -> OpenPermissionSetting_0121(DefaultInvokeCallback(Ifindex.KY_OPEN_PERMISSION_SETTING))
                Ifindex.KY_REQUEST_PERMISSION_NEW -> RequestPermissionNew_0122(safeJsonObjectParams.optString("permission"),DefaultInvokeCallback(Ifindex.KY_REQUEST_PERMISSION_NEW))
                Ifindex.KY_INNER_WEBVIEW -> InnerWebView_0123(safeParams)
                Ifindex.KY_OPEN_SYS_SETTING -> OpenSysSetting_0124(safeParams)
                else -> "Method not found"
            }
        }
    }

    //显示提示
    fun ShowTip_0100(params: String): String{
        // The tip is the raw argument string, shown on the UI thread; the caller gets "" at once.
        AndroidUtilities.runOnUIThread(Runnable { ToastUtils.show(params) })
        return ""//无需获取返回值，所以直接返回空字符串
    }

    // 显示确认框
    fun ShowConfirm_0101(
        params:String,
        callback:IInvokeCallback
    ): String{
        val jsonObject:JSONObject
        try {
            jsonObject = JSONObject(params)
        } catch (e:JSONException){
            e.printStackTrace()
            // Non-JSON input, including an empty string, ends here before any dialog is built.
            return error
        }

        val title = jsonObject.optString("title","提示")
        // If "msg" is absent, the whole raw JSON text becomes the message body; for {"title":"A"}
        // the dialog shows A followed by {"title":"A"}.
        val msg = jsonObject.optString("msg",
            if (params.isEmpty()) "本游戏好好对吗？" else params
        )
        val tag = jsonObject.optString("tag","tag")
        val cancelStr = jsonObject.optString("cancel","取消")
        val confirmStr = jsonObject.optString("confirm","确定")


        val dialog = EnsureTwoBtnDialog(
            activity,
            "$title\r\n$msg",
            cancelStr,
            confirmStr,
            null, null, true, null
        )

        // Both buttons dismiss the dialog and report which label was pressed together with the
        // caller's tag, for example {"tip":"取消","tag":"tag"} when no keys were supplied.
        dialog.leftCallback = {
            dialog.dismiss()
            callback.callback(
                JSONObject().put("tip", cancelStr).put("tag", tag).toString()
            )
        }

        dialog.rightCallback = {
            dialog.dismiss()
            callback.callback(
                JSONObject().put("tip", confirmStr).put("tag", tag).toString()
            )
        }

        dialog.cancelCallback = {  }
        // The dialog is created on the calling thread but shown on the UI thread, and success is
        // returned before the user answers.
        AndroidUtilities.runOnUIThread(Runnable { dialog.show() })
        return success
    }

    // 直接退出应用程序
    fun Exit_0102(): String {
        // killProcess normally ends the process; exitProcess has type Nothing, which lets this
        // function compile as returning String.
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    // 监听返回按钮事件
    fun PressBack_0103(callback: IInvokeCallback): String {
        // The channel SDK decides how exit works; code 0 reports "exit", and any other code
        // reports "nosdk" so the caller can show its own confirmation.
        ChannelProxyModule.channelImpl.exitGame(
            object : ChannelPlatform.IExitGameCallBack {
                override fun callExitResult(code: Int, msg: String) {
                    when(code) {
                        0 -> callback.callback("exit")
                        else -> callback.callback("nosdk") //无退出接口 或游戏二次确认弹框界面
                    }
                }
            }
        )
        return ""//无需获取返回值，所以直接返回空字符串
    }

    // 启用锁
    fun StartLock_0104(): String {
        SystemUtils.startLock()
        return ""//无需获取返回值，所以直接返回空字符串
    }

    // 释放锁
    fun ReleaseLock_0105(): String {
        SystemUtils.releaseLock()
        return ""//无需获取返回值，所以直接返回空字符串
    }



    // 获取屏幕信息 width, height, scale, dpi, rotation
    fun ScreenInfo_0107(): String {
        val metrics = DisplayMetrics()
        // Metrics come from the default display, so width and height follow the current rotation.
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // 得到屏幕旋转方向
        val dOrientation = wm.defaultDisplay.rotation
        val dWidth = metrics.widthPixels
        val dHeight = metrics.heightPixels
        val dScale = metrics.density
        val dDpi = metrics.densityDpi
        // Uses the default locale and %f's six decimals; a 1080x2340 screen at density 2.75, 440
        // dpi, rotation 1 gives "1080,2340,2.750000,440,1".
        return String.format(
            "%d,%d,%f,%d,%d",
            dWidth, dHeight, dScale, dDpi, dOrientation
        )
    }

    // 复制内容到剪贴板
    fun SetClipBoard_0108(params: String): String {
        ClipboardHelper.saveToClipboard(appContext, params)
        return ""//无需获取返回值，所以直接返回空字符串
    }


    // 从剪贴板获取内容
    fun GetClipBoard_0109(): String {
        return ClipboardHelper.getFromClipboard(appContext) // 返回内容
    }


    // 设置屏幕方向
    fun SetScreenOrt_0110(params: String): String{
        if (params.isEmpty()) {
            return error
        }
        return try {
            // A non-numeric value throws NumberFormatException and yields error; a valid number is
            // echoed back unchanged.
            val requestedOrientation = params.toInt()
            activity.requestedOrientation = requestedOrientation
            params//返回当前方向值
        } catch (e: Exception) {
            error
        }
    }

    // 外部浏览器打开 传入要打开路径
    fun ShowBrowser_0111(params: String): String{
        if (params.isNotEmpty()) {
            // 打开网页
            AndroidUtilities.runOnUIThread(Runnable {
                // The try runs on the UI thread, so a missing browser or bad URI is only logged,
                // and the caller has already received "".
                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(params)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }

        return ""//无需获取返回值，所以直接返回空字符串
    }

    // 保存到相册
    fun SaveToAlbum_0112(src:String,tar:String): String{
        if (src.isNotEmpty() && tar.isNotEmpty()) {
            // Only the existence of the source is checked synchronously; decode or save failures
            // happen later on a background thread and are only logged.
            if(!File(src).exists()){
                return "file not exists"
            }
            // Everything from the first dot on is replaced, so "photo.png" becomes "photo.jpg",
            // "a.b.png" becomes "a.jpg", and "photo" becomes "photo.jpg".
            val pre = tar.substringBefore(".")
            val target = "$pre.jpg"
            AndroidUtilities.runOnNonUiThread(Runnable {
                try {
                    AndroidUtilities.saveImageToGallery(
                        appContext, BitmapFactory.decodeFile(src),
                        target
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            // Returned as soon as the background save is queued, not when it finishes.
            return success
        }
        return error
    }



    // 调用原生震动 传入时长 单位秒
    fun NativeVibrate_0113(
        params:String,
        callback:IInvokeCallback
    ): String{
        var time = 500//默认震动时长(毫秒)
        if (params.isNotEmpty()) {
            // 传入的是秒数
            try {
                // Seconds become milliseconds, so "0.3" gives 300; a bad value reports the parse
                // error through the callback and still vibrates for the 500 ms default.
                time = (params.toFloat() * 1000).toInt()
            } catch (e: Exception) {
                callback.callback(e.message.toString() + ", 传入不正确的震动时间")
            }
        }
        AndroidUtilities.vibrator(time.toLong())
        return ""//无需获取返回值，所以直接返回空字符串
    }



    // 重启
    fun RestartGame_0114(): String {
        return ""//无需获取返回值，所以直接返回空字符串
    }

    fun SetBrightNess_0106(): String {
        return ""
    }

    // 获取刘海屏安全区域 readyCallback
    fun GetScreenSafearea_0115(callback:IInvokeCallback): String {
        AndroidUtilities.runOnUIThread(Runnable {
            // A helper is created only when none is held; while one exists, later calls do nothing
            // and never invoke their callback, and rotation updates go only to the first caller's
            // callback.
            if (null == mOrientationHelper) {
                //用来监听自由切换横竖屏状态
                mOrientationHelper = object : OrientationHelper(
                    activity) {
                    override fun onOrientationUpdate(rotation: Int) {
                        Log.e("屏幕方向--->", rotation.toString())
                        // Called for every rotation change, passing the helper's current screen
                        // info.
                        callback.callback(getScreenInfo())
                    }
                }
                // On notched screens the helper keeps listening until the activity reports
                // ON_DESTROY, then it is stopped and released; an immediate callback gives the
                // starting state.
                if (mOrientationHelper!!.isNotch()) {
                    mOrientationHelper!!.start()
                    LifecycleManager.registerActivityObserver { _, arg ->
                        if (arg == ActivityStatus.ON_DESTROY) {
                            mOrientationHelper!!.stop()
                            mOrientationHelper = null
                        }
                    }
                    //主动调用获取屏幕方向
                    callback.callback(
                        mOrientationHelper!!.getScreenInfo()
                    )
                } else {
                    // Without a notch the helper is stopped and dropped, and no callback is made.
                    mOrientationHelper!!.stop()
                    mOrientationHelper = null
                }
            }
        })
        // Returned before the posted block runs, so it does not say whether a callback will
        // follow.
        return success
    }



    // 检测权限 传入权限名称 | 分割 返回true和false
    fun CheckPermission_0116(params: String): String {
        if (params.isEmpty()) {
            return error
        }
        // The separator is escaped because split with a Regex treats "|" as alternation; "a|b"
        // gives ["a","b"].
        val split: Array<String> = params.split("\\|".toRegex()).toTypedArray()
        // Returns "true" or "false" from the library check of every listed permission.
        return XXPermissions.isHasPermission(appContext,*split).toString()
    }

    // 请求权限 readyCallback
    // 传入三个参数 permission, permissionDescription, showTips
    // 单个为"android.permission.INTERNET", 多个为"permission1|permission2..", showTips:true 或 false
    fun RequestPermission_0117(
        permission:String,
        permissionDescription:String,
        showTips:String): String {
        // Returns error without reading any of its three arguments.
        return error
    }


    // 获取手机系统亮度 readyCallback 亮度值 0-1
    fun BrightnessSystemGet_0118(): String{
        // Maps the 0-255 device value onto 0-1, so 128 gives "0.5019608".
        return (DeviceUtils.getBrightness(activity) / 255f).toString()
    }

    // 设置当前渲染页面亮度 传入参数 0-1
    fun BrightnessApplicationSet_0119(params: String): String{
        // A non-numeric argument returns error through the elvis branch; "0.5" becomes 127.5 and
        // is truncated to 127 below.
        val brightness:Float = (params.toFloatOrNull() ?: return error) * 255f
        // Inputs outside 0-1 are rejected, for example "1.2" gives 306 and "-0.1" gives -25.5.
        if (brightness > 255f || brightness < 0f) return error
        DisplayUtils.setScreenBrightness(activity, brightness.toInt())
        return success
    }

    // 获取当前渲染页面亮度
    fun BrightnessApplicationGet_0120(): String {
        val brightness: Int = DisplayUtils.getScreenBrightness(
            activity
        )
        // Returned in whatever units DisplayUtils uses, without the 0-1 scaling applied by
        // BrightnessSystemGet_0118.
        return brightness.toString()
    }

    // 跳转设置界面
    fun OpenPermissionSetting_0121(callback: IInvokeCallback): String{
        XXPermissions.gotoPermissionSettings(appContext, true)
        // The callback fires right after the settings screen is requested, not when the user
        // returns from it.
        callback.callback("")
        return success
    }

    // 请求权限, 结果回调 传入"android.permission.INTERNET"或"permission1|permission2.."
    // grantedPermission, cancelPermission, refusedPermission
    // cancelPermission暂无法使用，始终为空
    fun RequestPermissionNew_0122(
        permission:String,
        callback: IInvokeCallback): String{
        val split: Array<String> = permission.split("\\|".toRegex()).toTypedArray()
        try {
            XXPermissions.with(activity)
                .permission(*split)
                .request(object:OnPermission{
                    // 当有权限时调用
                    override fun hasPermission(
                        permissions: List<String>,
                        allGranted: Boolean) {
                        // A partial grant sends nothing from this branch, so the caller hears only
                        // about full success or about denials.
                        if (allGranted) {
                            val json = JSONObject()
                            json.put("grantedPermission",permissions.joinToString ("|"))
                            json.put("cancelPermission","")
                            json.put("refusedPermission","")
                            callback.callback(json.toString())
                        }
                    }
                    //当没有权限时调用
                    override fun noPermission(
                        permissions: List<String>,
                        doNotAskAgain: Boolean) {
                        val json = JSONObject()
                        if (doNotAskAgain) {
                            // When the user chose not to be asked again, granted means requested
                            // minus denied: requesting "A|B|C" with B denied reports granted "A|C"
                            // and refused "B".
                            val grantedList = split.subtract(permissions.toSet())
                            json.put("grantedPermission",grantedList.joinToString ("|"))
                            json.put("cancelPermission","")
                            json.put("refusedPermission",permissions.joinToString ("|"))
                        }else{
                            // Otherwise only the denied permissions are reported, and granted is
                            // left empty even if some were allowed.
                            json.put("grantedPermission","")
                            json.put("cancelPermission","")
                            json.put("refusedPermission",permissions.joinToString ("|"))
                        }
                        callback.callback(json.toString())
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            // Only exceptions thrown while building or starting the request end here; results
            // arrive later through the callback.
            return error
        }
        return success
    }

    fun InnerWebView_0123(params: String): String {
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(params)
        } catch (e: JSONException) {
            return error
        }
        AndroidUtilities.runOnUIThread(Runnable {
            // Missing keys fall back to a fixed URL and state "1", and both are passed as extras
            // for WebActivity to read.
            val url = jsonObject.optString("url", "www.baidu.com") //链接地址
            val state = jsonObject.optString("state", "1")
            val intent = Intent(appContext, WebActivity::class.java)
            intent.putExtra(Keys.WEBVIEW_CONFIG_URL, url)
            intent.putExtra(Keys.ORIENTATION, state)
            activity.startActivity(intent)
        })
        return success
    }

    /**
     * Shared across calls and non-null only while a notch orientation listener is running; it is
     * set and cleared on the UI thread.
     */
    var mOrientationHelper: OrientationHelper? = null

    fun OpenSysSetting_0124(params: String): String {
        val intent = Intent()
        // The argument is used directly as the intent action, with no data or package set.
        intent.action = params
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return error
        }
        return ""
    }

}
