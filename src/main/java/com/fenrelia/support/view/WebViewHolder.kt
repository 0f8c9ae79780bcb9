package com.fenrelia.support.view

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Keeps one WebView for reuse. getWebView hands it out, and onDestroy takes it back once its host
 * view is detached.
 */
object WebViewHolder {

    private var cachedWebView: WebView? = null

    /**
     * Returns the kept WebView, or a new one when none is kept. The holder gives it up until it is
     * returned through onDestroy, so two hosts never share one instance.
     */
    fun getWebView(context: Context): WebView {
        val webView = cachedWebView ?: WebView(context)
        cachedWebView = null
        return webView
    }

    /**
     * Takes the WebView out of its parent and clears its page and history, so the next host can
     * add it and starts with no back or forward entries.
     */
    fun onDestroy(webView: WebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.loadUrl("about:blank")
        webView.clearHistory()
        cachedWebView = webView
    }
}
