/*
 * Hosts a web page in a WebView taken from a shared holder, and manages a loading indicator and an
 * error cover around each page load. The page callbacks share the isSuccess flag: onPageStarted
 * sets it, onReceivedError clears it on an http failure, and onPageFinished shows the page only
 * while it is still set. Navigation to any scheme other than http is blocked. On detach, the
 * WebView goes to the holder's onDestroy and the Activity context is dropped. adaptLiuhai pads and
 * enlarges the navigation bar to clear a display cutout.
 */
package com.fenrelia.support.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrelia.support.WebActivity;
import com.fenrelia.support.base.utils.ScreenUtils;
import com.fenrelia.support.utils.LogUtils;

public class ExWebView extends BaseContentWebView {

    /**
     * The context as given, which may be an Activity, unlike the application context passed to
     * super; the close listener uses it, and it is set to null on detach.
     */
    private Context context;
    /**
     * Set to true when a page starts and to false on an http load error; it decides whether
     * onPageFinished shows the page.
     */
    private boolean isSuccess;

    public ExWebView(Context context) {
        super(context.getApplicationContext());
        this.context = context;
        // init runs after the context field is set, so the close listener set up inside it can
        // read the field.
        init();
    }

    /**
     * 初始化视图
     */
    private void init() {
        createWebParentView();
        //WebView配置;
        initSetting();
        getWebView().setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress step refreshes the navigation view, not only the final step.
                updateNavigationView();
            }
        });
    }

    private void initSetting() {
        getWebView().setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on every start, so an error from an earlier page does not keep this page
                // hidden.
                isSuccess = true;
                // The loading indicator replaces the page only while a navigation bar exists and
                // is visible; otherwise the page stays as it is during loading.
                if (isNavigationExist() && getNavigationBar().getVisibility() == View.VISIBLE) {
                    getIvLoading().setVisibility(View.VISIBLE);
                    closeCoverView();
                    getWebView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finish reported before progress reaches 100, or after an http error, leaves
                // the loading state in place.
                if(isSuccess && view != null && view.getProgress() == 100) {
                    getIvLoading().setVisibility(View.GONE);
                    getWebView().setVisibility(View.VISIBLE);
                    closeCoverView();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //标记为加载错误,注意:此时还存在onPageStarted方法的调用
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")) {
                    // Only failures whose URL starts with "http" (which includes https) show the
                    // error cover; clearing isSuccess stops the following onPageFinished from
                    // showing the page again.
                    showCoverView(CoverViewType.ERROR_TIP);
                    getWebView().setVisibility(View.GONE);
                    isSuccess = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("shouldOverrideUrlLoading url :" + url);
                // Returning true makes the WebView skip the load, so "tel:123" is consumed here;
                // an empty URL or one starting with "http" goes to the default handling.
                if(!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                    return true; //不让WebView处理http和https以外的请求;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        setCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After detach, context is null, so instanceof fails and the click does nothing.
                if(context instanceof WebActivity) {
                    ((WebActivity)context).finish();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is passed to the holder's onDestroy rather than destroyed here, because the
        // holder also supplies it in initWebView.
        WebViewHolder.INSTANCE.onDestroy(getWebView());
        context = null;
    }

    @Override
    public WebView initWebView(Context context) {
        // The view's WebView comes from the shared holder, requested with the application context.
        return WebViewHolder.INSTANCE.getWebView(context.getApplicationContext());
    }

    /**
     * Precondition: displayCutout is non-null, because run reads its inset. The change is posted
     * to the bar's queue. With a safe top inset of 80 px, the height becomes getPx of 88 plus 80,
     * and the top padding becomes 80.
     */
    public void adaptLiuhai(DisplayCutout displayCutout) {
        if(getNavigationBar() != null) {
            final DisplayCutout cutout = displayCutout;
            getNavigationBar().post(new Runnable() {
                @Override
                public void run() {
                    getNavigationBar().getLayoutParams().height =
                            ScreenUtils.getPx(getContext(), 44 + 44) + cutout.getSafeInsetTop();
                    getNavigationBar().setPadding(0, cutout.getSafeInsetTop(), 0, 0);
                }
            });
        }
    }
}
