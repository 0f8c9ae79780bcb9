/*
 * Defines the base class a channel integration extends. Subclasses must supply init, login,
 * logout, account switching and payment. Most other hooks default to logging, returning an empty
 * string or false, or doing nothing. Role events arrive as RoleInfo and payments as OrderInfo,
 * each parsed from JSON. Results come back as returned strings or through InitCallBack and
 * IExitGameCallBack, and gameActivity reaches the activity held by FenreliaSdk.
 */
package com.fenrelia.platform

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.fenrelia.FenreliaSdk
import com.fenrelia.config.ConfigCenter
import com.fenrelia.platform.model.OrderInfo
import com.fenrelia.platform.model.RoleInfo
import com.fenrelia.support.utils.LogUtils

import org.json.JSONObject

abstract class ChannelPlatform {

    /**
     * Only this class and its subclasses can write it, and its contents at call time are what
     * getLoginData serializes.
     */
    protected val loginMap = HashMap<String, String?>()

    fun gameActivity(): Activity {
        // Throws NullPointerException if called before FenreliaSdk.gameActivity is set.
        return FenreliaSdk.getGameActivity()!!
    }

    open fun getLoginData(): String {
        // Serializes the map's current entries as a JSON object string, so an entry uid=42 gives
        // {"uid":"42"}. Key order follows HashMap iteration and is not fixed.
        return JSONObject(loginMap as Map<*, *>).toString()
    }

    open fun getSuffix(data: String): String {
        // Reads the "login_suffix" entry through the runtime config's extension lookup.
        return ConfigCenter.runtimeConfig().extensionValue("login_suffix")
    }

    /**
     * Subclasses report the outcome of initialization through the given callback rather than
     * through a return value.
     */
    abstract fun realInit(callInitResult: InitCallBack)

    open fun attachBaseContext(context: Context?) {
        LogUtils.i("attachBaseContext")
    }

    open fun appOnCreate(app: Application?) {
        LogUtils.i("appOnCreate")
    }

    open fun getAccountName(): String {
        LogUtils.i("getAccountName")
        return ""
    }

    abstract fun logout(): String

    abstract fun login(): String

    abstract fun switchAccount(): String

    abstract fun pay(orderInfo: OrderInfo): String

    /**
     * The default reports back synchronously with code 1 and message "nosdk" before returning. An
     * override takes over the duty of invoking the callback.
     */
    open fun exitGame(callExitResult: IExitGameCallBack) {
        callExitResult.callExitResult(1,"nosdk")
    }

    /** 论坛是否支持  */
    open fun hasForum(): Boolean {
        LogUtils.i("hasForm")
        return false
    }

    /** 打开论坛  */
    open fun openForum() {
        LogUtils.i("openForum")
    }

    /** 用户中心是否支持  */
    open fun hasUserCenter(): Boolean {
        LogUtils.i("hasUserCenter")
        return false
    }

    /** 打开用户中心  */
    open fun openUserCenter(data: String): String {
        LogUtils.i("openUserCenter")
        return ""
    }

    /** 客服是否支持  */
    open fun hasCustomerService(): Boolean {
        LogUtils.i("hasCustomerService")
        return false
    }

    /** 客服  */
    open fun openCustomerService() {
        LogUtils.i("openCustomerService")
    }

    /** 进入游戏  */
    open fun onEnterGame(roleInfo: RoleInfo): String {
        LogUtils.i("onEnterGame data:" + roleInfo)
        return ""
    }

    /** 角色创建  */
    open fun onCreateRole(roleInfo: RoleInfo): String {
        LogUtils.i("onCreateRole data:$roleInfo")
        return ""
    }

    open fun onLevelUp(roleInfo: RoleInfo): String {
        LogUtils.i("onLevelUp data:$roleInfo")
        return ""
    }

    open fun extendEvent(roleInfo: RoleInfo): String {
        LogUtils.i("extend data:$roleInfo")
        return ""
    }

    /**
     * Passes the name through unchanged unless a subclass overrides it.
     */
    open fun confirmUserName(data: String): String {
        return data
    }

    open fun customExtraData(data: String): String {
        return ""
    }

    /**
     * Works together with isSupport: by default no code is supported, and customMethod returns an
     * empty string for any code.
     */
    open fun customMethod(code: Int, data: String): String {
        return ""
    }

    /** 是否支持额外方法  */
    open fun isSupport(code: Int): Boolean {
        return false
    }

    open fun serverCheckLogin(data: String): String {
        return ""
    }

    /************************************** 生命周期方法  */
    open fun onRestart() {}
    open fun onNewIntent(intent: Intent?) {}

    /**
     * These lifecycle hooks do nothing by default, so subclasses override only the ones they need.
     */
    open fun onCreate() {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroy() {}
    open fun onBackPressed() {}

    open fun onAppForward() {}
    open fun onAppBackground() {}

    open fun onConfigurationChanged(newConfig: Configuration?) {}
    open fun onSaveInstanceState(bundle: Bundle?) {}

    open fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){}

    /***************** 接口体  */
    interface InitCallBack {
        /**
         * Implementations of realInit call this with a status code and a message.
         */
        fun callInitResult(code:Int, msg:String)
    }

    interface IExitGameCallBack {
        fun callExitResult(code:Int, msg:String)
    }

}
