/*
 * Builds a full-screen web page container in code: a background layer with a loading image, a top
 * navigation bar with close, refresh, forward and back icons, and below it a frame that holds the
 * WebView under a white cover that can show a network error prompt. Subclasses supply the WebView
 * through initWebView, which createWebParentView calls while assembling the tree; until that
 * method runs every view field is null and the cover and navigation methods do nothing. After
 * history changes, callers refresh the back and forward icons through updateNavigationView. They
 * switch the cover with showCoverView, closeCoverView and refreshCoverView, and handle close and
 * back-at-start through closeListener and backListener.
 */
package com.fenrelia.support.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrelia.config.ConfigCenter
import com.fenrelia.support.base.utils.ScreenUtils
import com.fenrelia.support.base.view.MainStyleButton
import com.fenrelia.support.constants.Text
import com.fenrelia.support.utils.DrawableUtils

/**
 * The view tree is not built in the constructor; the owner must call createWebParentView once, and
 * the WebView comes from the subclass's initWebView.
 */
abstract class BaseContentWebView constructor(context: Context) : FrameLayout(context) {
    /**
     * ERROR_TIP shows the cover with the error prompt on it; EMPTY shows the same white cover with
     * the prompt hidden.
     */
    enum class CoverViewType {
        ERROR_TIP, EMPTY
    }

    /**
     * Run by the close icon's click handler; while it is null, tapping close does nothing.
     */
    var closeListener: OnClickListener? = null
    /**
     * Run by the back icon only when the WebView has no page to go back to; when null, that tap is
     * ignored.
     */
    var backListener : OnClickListener? = null
    /**
     * Assigned inside createWebParentView; the refresh, forward, back and error-button handlers
     * dereference it with !!, so they throw if it is still null.
     */
    var webView:WebView? = null
    var webParentLayout: RelativeLayout? = null
    var navigationBar: ViewGroup? = null
    var ivLoading: ImageView? = null
    /**
     * Full-size layer added to the same frame as the WebView after it, so when visible it draws on
     * top of the page.
     */
    var coverView:RelativeLayout? = null
    /**
     * Sits centered inside coverView with its own visibility, which lets the cover be shown either
     * with or without the prompt.
     */
    var errTipsView: LinearLayout? = null
    var ivClose: ImageView? = null
    var ivNext: ImageView? = null
    var ivBack: ImageView? = null
    var ivRefresh: ImageView? = null

    /**
     * These ints become view ids for the RelativeLayout rules: forward sits LEFT_OF refresh, back
     * LEFT_OF forward, and the web frame BELOW the bar. Because the rules read them during
     * createWebParentView, changing them afterwards does not move anything.
     */
    var ID_REFRESH = 1
    var ID_NEXT = 2
    var ID_BACK = 3
    var ID_NAVIGATION_BAR = 4

    /**
     * True only once the navigation builders have assigned all three icons; ivRefresh is not part
     * of the check.
     */
    val isNavigationExist: Boolean
        get() = ivClose != null && ivNext != null && ivBack != null

    /**
     * Any type other than ERROR_TIP hides the prompt, so EMPTY gives a blank white cover; the safe
     * calls make this a no-op before the tree is built.
     */
    fun showCoverView(type: CoverViewType) {
        if (type == CoverViewType.ERROR_TIP) {
            errTipsView?.visibility = View.VISIBLE
        } else {
            errTipsView?.visibility = View.GONE
        }
        coverView?.visibility = View.VISIBLE
    }

    /**
     * Hides the prompt as well as the cover, so a later showCoverView(EMPTY) does not bring back a
     * stale error prompt.
     */
    fun closeCoverView() {
        errTipsView?.visibility = View.GONE
        coverView?.visibility = View.GONE
    }

    /**
     * Acts only when the cover is up and isGone is true, leaving the white cover visible but
     * blank; with isGone false, or the cover hidden, nothing changes.
     */
    fun refreshCoverView(isGone: Boolean) {
        if (coverView?.visibility == View.VISIBLE) {
            // 遮罩层已显示 并且 需要隐藏时 则隐藏错误提示
            if (isGone) {
                errTipsView?.visibility = View.GONE
            }
        }
    }

    /**
     * Nothing in this class calls this, so it must be called whenever the history may have
     * changed. Each button's pair of states is kept in step: clickable with selected false means
     * enabled, and not clickable with selected true means disabled.
     */
    fun updateNavigationView() {
        if (isNavigationExist) {
            if (webView!!.canGoBack()) {
                this.ivBack?.isClickable = true
                this.ivBack?.isSelected = false
            } else {
                this.ivBack?.isClickable = false
                this.ivBack?.isSelected = true
            }

            if (webView!!.canGoForward()) {
                this.ivNext?.isClickable = true
                this.ivNext?.isSelected = false
            } else {
                this.ivNext?.isClickable = false
                this.ivNext?.isSelected = true
            }
        }
    }

    /**
     * 构造WebView父控件
     */
    fun createWebParentView() {
        // Makes this view fill its parent before the children, which also use MATCH_PARENT, are
        // laid out.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // Created as a local and added hidden (GONE), so it takes no space and webParentLayout is
        // the child that shows.
        val contentParentLayout = RelativeLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        webParentLayout = RelativeLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        // 背景
        setBg(webParentLayout)
        // 导航条
        navigationBar = createNavigationBar().also {
            // The bar is added before the web frame; the frame's BELOW rule then puts it under the
            // bar's 88-unit height.
            webParentLayout!!.addView(it)
        }
        // WebView
        val webViewParentLayout = FrameLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                // Depends on createNavigationBar having set the bar's id to ID_NAVIGATION_BAR;
                // without that id the frame would start at the top and overlap the bar.
                addRule(RelativeLayout.BELOW, ID_NAVIGATION_BAR)
            }
        }
        // The !! means a subclass that returns null from initWebView throws here, despite the
        // nullable return type.
        webView = initWebView(context)!!
        webView?.layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        webViewParentLayout.addView(webView)
        // Adding the cover after the WebView puts it later in the FrameLayout's drawing order, so
        // it hides the page when visible.
        coverView = createCoverView().also {
            webViewParentLayout.addView(it)
        }

        // 控制WebView与导航条布局
        webParentLayout!!.addView(webViewParentLayout)
        contentParentLayout.visibility = GONE
        addView(contentParentLayout)
        // Added last, so webParentLayout is drawn over the hidden contentParentLayout.
        addView(webParentLayout!!)
    }

     /**
      * Called once from createWebParentView after the navigation bar is built; it must return a
      * non-null WebView.
      */
     abstract fun initWebView(context:Context):WebView?

    private fun setBg(webParentLayout: RelativeLayout?) {
        // Sets the background image and adds the loading icon first, so the bar and web frame
        // added later are drawn above it.
        webParentLayout?.background = DrawableUtils.getDrawable(context, "sdk/webview/bg.png")

        // The loading icon is 56 by 56 converted units, pinned to the bottom-right corner with
        // margins of 28 below and 33 on the right.
        ivLoading = ImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ScreenUtils.getPx(context, 56),
                ScreenUtils.getPx(context, 56)
            ).apply {
                bottomMargin = ScreenUtils.getPx(context, 28)
                rightMargin = ScreenUtils.getPx(context, 33)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            setImageDrawable(DrawableUtils.getDrawable(context,
                "sdk/webview/loading.png")
            )
        }
        webParentLayout?.addView(ivLoading)
    }

    /**
     * Builds an 88-unit-high bar with 4 units of padding above and below and 33 on the right,
     * holding the four icon containers.
     */
    private fun createNavigationBar(): ViewGroup {
        return RelativeLayout(context.applicationContext).apply {
            setPadding(
                0,
                ScreenUtils.getPx(this@BaseContentWebView.context, 4),
                ScreenUtils.getPx(this@BaseContentWebView.context, 33),
                ScreenUtils.getPx(this@BaseContentWebView.context, 4)
            )
            background = DrawableUtils.getDrawable(this@BaseContentWebView.context,
                "sdk/webview/navigation_bg.png"
            )
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ScreenUtils.getPx(this@BaseContentWebView.context, 88)
            )
            addView(createNavCloseView())
            addView(createNavRefreshView())
            addView(createNavNextView())
            addView(createNavBackView())
            // Back and forward start disabled (selected and not clickable) because a new WebView
            // has no history; refresh starts enabled. ivRefresh is assigned by
            // createNavRefreshView just above, which the !! depends on.
            ivBack?.isSelected = true
            ivNext?.isSelected = true
            ivRefresh!!.isSelected = false
            ivBack?.isClickable = false
            ivNext?.isClickable = false
            ivRefresh!!.isClickable = true
            // Gives the bar the id that the web frame's BELOW rule looks for.
            id = ID_NAVIGATION_BAR
        }
    }

    private fun createCoverView(): RelativeLayout {
        return RelativeLayout(context.applicationContext).apply {
            // -0x1 is the ARGB int 0xFFFFFFFF, opaque white, so the cover fully hides the page
            // beneath it.
            setBackgroundColor(-0x1)
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            errTipsView = createErrorTipView().also{
                addView(it)
            }
            // Starts hidden; only showCoverView makes it visible.
            visibility = View.GONE
        }
    }

    /**
     * Builds a centered vertical column: a 92-unit icon, a message line, a second line, and a
     * refresh button. The two lines take their text from the language config keys, and the column
     * starts GONE until showCoverView(ERROR_TIP).
     */
    private fun createErrorTipView(): LinearLayout {
        return LinearLayout(context.applicationContext).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }

            // 图标
            addView(ImageView(context.applicationContext).apply {
                setImageDrawable(DrawableUtils.getDrawable(
                    this@BaseContentWebView.context,
                    "sdk/webview/h5_network_error.png", getPx(92).toFloat(), getPx(92).toFloat()
                ))
                layoutParams = LinearLayout.LayoutParams(getPx(92), getPx(92)).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            })

            // 提示
            addView(TextView(context.applicationContext).apply {
                text = ConfigCenter.languageConfig().getValue("network_time_out")
                // COMPLEX_UNIT_PX applies the converted pixel value directly, so this size does
                // not follow the system font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_30).toFloat())
                setTextColor(0xFF222224.toInt())
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    // The 209-unit side margins limit how wide the text may grow, so long
                    // translations wrap inside the column.
                    setMargins(getPx(209), getPx(30), getPx(209), 0)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            })

            // 提示
            addView(TextView(context.applicationContext).apply {
                text = ConfigCenter.languageConfig().getValue("check_network")
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())
                setTextColor(0xFF98999E.toInt())
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(getPx(209), getPx(8), getPx(209), 0)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            })

            // 刷新按钮
            addView(MainStyleButton(context.applicationContext).apply {
                layoutParams = LinearLayout.LayoutParams(getPx(660), getPx(75)).apply {
                    topMargin = getPx(105)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                setPadding(0, 0, 0, 0)
                text = ConfigCenter.languageConfig().getValue("refresh")
                gravity = Gravity.CENTER
                setTextSize(getPx(Text.SIZE_30).toFloat())
                setTextStyle(Typeface.BOLD)
                // The click only reloads; hiding the cover afterwards is left to closeCoverView or
                // refreshCoverView.
                setOnClickListener {
                    webView!!.reload()
                }
            })

            visibility = View.GONE
        }
    }

    /**
     * 构造导航条的关闭
     */
    private fun createNavCloseView(): RelativeLayout {
        // A 109 by 56 container with no horizontal rule and bottom alignment, so close sits at the
        // bar's bottom-left, 12 units up.
        return RelativeLayout(context.applicationContext).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ScreenUtils.getPx(this@BaseContentWebView.context, 109),
                ScreenUtils.getPx(this@BaseContentWebView.context, 56)
            ).apply {
                bottomMargin = ScreenUtils.getPx(this@BaseContentWebView.context, 12)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            ivClose = ImageView(context.applicationContext).apply {
                isClickable = true
                setImageDrawable(
                    DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context,
                            "sdk/webview/close.png", getPx(56).toFloat(), getPx(56).toFloat()
                        ),
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context,
                            "sdk/webview/close_selected.png", getPx(56).toFloat(), getPx(56).toFloat()
                        )
                    )
                )
                layoutParams = RelativeLayout.LayoutParams(getPx(56), getPx(56)).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Forwards the tapped view to closeListener only when one is set.
                setOnClickListener { v ->
                    if (closeListener != null) {
                        closeListener!!.onClick(v)
                    }
                }
            }
            addView(ivClose)
        }
    }

    /**
     * 构造导航条的刷新
     */
    private fun createNavRefreshView(): RelativeLayout {
        return RelativeLayout(context.applicationContext).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ScreenUtils.getPx(this@BaseContentWebView.context, 80),
                ScreenUtils.getPx(this@BaseContentWebView.context, 56)
            ).apply {
                // Refresh is the rightmost icon; the bar's 33-unit right padding keeps it off the
                // edge.
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = ScreenUtils.getPx(this@BaseContentWebView.context, 12)
            }
            // The forward container anchors LEFT_OF this id.
            id = ID_REFRESH
            ivRefresh = ImageView(context.applicationContext).apply {
                isEnabled = true
                isClickable = true
                setImageDrawable(DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context
                            , "sdk/webview/reload.png", getPx(56).toFloat(), getPx(56).toFloat()
                        ),
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context
                            , "sdk/webview/reload_selected.png", getPx(56).toFloat(), getPx(56).toFloat()
                        ),
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context
                            , "sdk/webview/reload_unclicked.png", getPx(56).toFloat(), getPx(56).toFloat()
                        )
                    )
                )
                layoutParams = RelativeLayout.LayoutParams(
                    ScreenUtils.getPx(this@BaseContentWebView.context, 56),
                    ScreenUtils.getPx(this@BaseContentWebView.context, 56)
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { // 刷新页面
                    webView!!.reload()
                }
            }
            addView(ivRefresh)
        }
    }

    /**
     * 构造导航条的前进
     */
    private fun createNavNextView(): RelativeLayout {
        return RelativeLayout(context.applicationContext).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ScreenUtils.getPx(this@BaseContentWebView.context, 80),
                ScreenUtils.getPx(this@BaseContentWebView.context, 56)
            ).apply {
                rightMargin = ScreenUtils.getPx(this@BaseContentWebView.context, 20)
                // Places forward left of refresh with a 20-unit gap, giving refresh, forward and
                // back from right to left.
                addRule(RelativeLayout.LEFT_OF, ID_REFRESH)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = ScreenUtils.getPx(this@BaseContentWebView.context, 12)
            }
            id = ID_NEXT
            ivNext = ImageView(context.applicationContext).apply {
                isClickable = true
                setImageDrawable(
                    DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context, "sdk/webview/forward.png", getPx(56).toFloat(), getPx(56).toFloat()
                        ),
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context, "sdk/webview/forward_selected.png", getPx(56).toFloat(), getPx(56).toFloat()
                        ),
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context, "sdk/webview/forward_unclicked.png", getPx(56).toFloat(), getPx(56).toFloat()
                        )
                    )
                )
                layoutParams = RelativeLayout.LayoutParams(
                    ScreenUtils.getPx(this@BaseContentWebView.context, 56),
                    ScreenUtils.getPx(this@BaseContentWebView.context, 56)
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { // 前进
                    // Checked again on tap because the clickable flag is updated only when
                    // updateNavigationView runs, and may be out of date.
                    if (webView!!.canGoForward()) {
                        webView!!.goForward()
                    }
                }
            }
            addView(ivNext)
        }
    }

    /**
     * 构造导航条的后退
     */
    private fun createNavBackView(): RelativeLayout {
        return RelativeLayout(context.applicationContext).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ScreenUtils.getPx(this@BaseContentWebView.context, 80),
                ScreenUtils.getPx(this@BaseContentWebView.context, 56)
            ).apply {
                rightMargin = ScreenUtils.getPx(this@BaseContentWebView.context, 20)
                // Back anchors LEFT_OF the forward container's id, 20 units to its left.
                addRule(RelativeLayout.LEFT_OF, ID_NEXT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = ScreenUtils.getPx(this@BaseContentWebView.context, 12)
            }
            id = ID_BACK
            ivBack = ImageView(context.applicationContext).apply {
                isClickable = true
                setImageDrawable(
                    DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context, "sdk/webview/back.png", getPx(56).toFloat(), getPx(56).toFloat()
                        ),
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context, "sdk/webview/back_selected.png", getPx(56).toFloat(), getPx(56).toFloat()
                        ),
                        DrawableUtils.getDrawable(
                            this@BaseContentWebView.context, "sdk/webview/back_unclicked.png", getPx(56).toFloat(), getPx(56).toFloat()
                        )
                    )
                )
                layoutParams = RelativeLayout.LayoutParams(
                    ScreenUtils.getPx(this@BaseContentWebView.context, 56),
                    ScreenUtils.getPx(this@BaseContentWebView.context, 56)
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Steps back in the WebView history when possible and stops. With no history, for
                // example on the first page loaded, it hands the tap to backListener instead; if
                // that is null, nothing happens.
                setOnClickListener {
                    if (webView!!.canGoBack()) {
                        webView!!.goBack()
                        return@setOnClickListener
                    }
                    backListener?.onClick(it)
                }
            }
            addView(ivBack)
        }
    }

    private fun getPx(px:Int):Int{
        return ScreenUtils.getPx(context, px)
    }

}
