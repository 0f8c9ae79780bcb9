/*
 * Hosts a single ExWebView as the whole content of a full-screen activity and loads the URL passed
 * in the launching intent. onCreate sets up keyboard handling and a transparent status bar, and on
 * API 28 and later it lays the content out edge to edge into the cutout area. An orientation extra
 * then locks the window to landscape or portrait and calls prepareWindow. prepareWindow turns the
 * window into a transparent, non-modal, full-screen overlay and, on those newer devices, passes
 * cutout insets to the web view. onWindowFocusChanged applies sticky immersive flags again on
 * every focus change, replacing the visibility flags set in onCreate.
 */
package com.fenrelia.support

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.fenrelia.support.constants.Keys
import com.fenrelia.support.constants.Window
import com.fenrelia.support.utils.LiuHaiScreenUtils
import com.fenrelia.support.utils.LogUtils
import com.fenrelia.support.utils.StatusBarUtils
import com.fenrelia.support.utils.Tools
import com.fenrelia.support.view.ExWebView

/**
 * Web浏览Activity<br></br>
 *
 */
class WebActivity : Activity() {

    /**
     * WebView控件容器实例
     */
    lateinit var exWebView: ExWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //软键盘默认隐藏，弹出时调整窗口大小
        window.run {
            // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed on entry and ADJUST_RESIZE shrinks
            // the window when it opens; prepareWindow later replaces this with ADJUST_NOTHING when
            // an orientation extra is present.
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
            //隐藏软键盘
            decorView.setOnTouchListener { _, _ ->
                Tools.hideKeyboard(this@WebActivity)
                // Touches that reach the decor view's listener hide the keyboard and are reported
                // as handled.
                true
            }
        }
        //设置状态栏为透明色
        StatusBarUtils.setTransparent(this)
        //代码显示WebView控件实例
        exWebView = ExWebView(this)
        // exWebView is lateinit and is assigned here, before prepareWindow or the insets listener
        // read it; the ExWebView becomes the only content view.
        setContentView(exWebView)
        /*
            刘海屏幕配置WebActivity窗口异形参数显示
        */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.run {
                // Assigning systemUiVisibility replaces any earlier flags, and
                // onWindowFocusChanged overwrites these again with a fuller set.
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or //布局延伸到导航栏区域
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //布局延伸到状态栏区域
                //允许内容延伸到刘海区域
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        //配置WebActivity窗口方向信息
        if (intent.hasExtra(Keys.ORIENTATION)) {
            val orientationValue = intent.getStringExtra(Keys.ORIENTATION)
            // Only the string "1" selects landscape; any other value falls back to portrait, for
            // example "0" or "2", and so does null, which getStringExtra returns for a non-string
            // extra.
            val orientation = if (TextUtils.equals(orientationValue, "1")) {
                Window.WinDirection.LANDSCAPE.direction
            } else {
                Window.WinDirection.PORTRAIT.direction
            }
            when {
                // The sensor variants lock the axis but still let the device turn between the two
                // landscape or the two portrait rotations.
                TextUtils.equals(
                    Window.WinDirection.LANDSCAPE.direction, orientation
                ) -> {
                    //横屏
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                TextUtils.equals(
                    Window.WinDirection.PORTRAIT.direction, orientation
                ) -> {
                    //竖屏
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
            }
            //配置WebActivity窗口属性
            prepareWindow(orientation)
        }
        //接收传入的WebView加载Url信息
        val url: String? = intent.getStringExtra(Keys.WEBVIEW_CONFIG_URL)
        // Without the URL extra no page is loaded; the !! requires ExWebView to expose a non-null
        // webView at this point.
        if (url != null) {
            exWebView.webView!!.loadUrl(url)
        }
        LiuHaiScreenUtils.deal(this, true)
    }

    /**
     * 配置WebActivity窗口异形参数<br></br>
     *
     * @param orientation Window.WinDirection.PORTRAIT\Window.WinDirection.LANDSCAPE<br></br>
     */
    private fun prepareWindow(orientation: String?) {
        LogUtils.d("Preparing window layout for web view dialog.")
        /*
            1.设置背景色透明
         */
        window.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            /*
                2.窗口添加FLAG_NOT_TOUCH_MODAL标志，外层窗口可以接收滑动输入事件
             */
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            /*
                3.软键盘弹出时不调整窗口，全屏显示并开启硬件加速
             */
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) //软键盘遮挡模式
            @Suppress("DEPRECATION")
            //隐藏手机状态栏
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        /*
            4.针对异形屏的适配
         */
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P //如果支持异形屏
            && (
                    window.attributes.layoutInDisplayCutoutMode
                            == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES //已允许内容延伸到刘海区域
                            || TextUtils.equals(
                        Window.WinDirection.PORTRAIT.direction,
                        orientation
                    ) //竖屏适配
                    )
        ) {
            //全面屏适配
            if (window.attributes.layoutInDisplayCutoutMode
                == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                // On API 28 and later onCreate has already set SHORT_EDGES, so the listener is
                // installed there; a portrait orientation alone passes the outer check but never
                // reaches this block.
                window.decorView.run {
                    //针对异形屏的适配
                    setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener { _, insets ->
                        //获取DisplayCutout对象：异形屏展示边，边界，安全区域与刘海宽高
                        val cutout = insets.displayCutout
                        // A null cutout means this inset pass reports no cutout, so nothing is
                        // adapted.
                        if (cutout == null) {
                            LogUtils.e("cutout==null, is not notch screen")
                        } else {
                            //获取刘海区域Rect列表
                            val rectList = cutout.boundingRects
                            if (rectList.isEmpty()) {
                                LogUtils.d("不支持刘海")
                            } else {
                                for (rect in rectList) {
                                    //需要根据自己的业务需求测试
                                    exWebView.adaptLiuhai(cutout)
                                }
                            }
                        }
                        // The insets are returned as received, not consumed.
                        insets
                    })
                }
            }
        }
    }

    /**
     * This runs whether focus is gained or lost, so the immersive flags come back after dialogs or
     * other windows take focus; IMMERSIVE_STICKY lets bars that were swiped in hide again on their
     * own.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        //全屏沉浸式，隐藏状态栏与底部虚拟按键
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
}
