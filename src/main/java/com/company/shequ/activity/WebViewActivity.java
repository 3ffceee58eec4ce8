/*
 * Shows one web page in a WebView, taking its title and address from the launching Intent extras
 * "M_TITLE" and "WEB_URL". All setup happens in isFastClick, called once from onCreate after the
 * layout is set. It configures storage, JavaScript, geolocation and caching. It attaches a client
 * that shows a loading dialog while a page loads and reveals the hidden view when loading
 * finishes, plus a chrome client that routes geolocation prompts through a confirm dialog.
 * onDestroy then releases the view.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.company.shequ.R;
import com.company.shequ.util.AppUtils;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;

public class WebViewActivity extends BaseActivity {

    /**
     * Assigned in isFastClick; onDestroy uses it without a null check, so isFastClick must have
     * run before the activity is destroyed.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        isFastClick();
    }

    protected void isFastClick() {
        Intent intent = getIntent();
        setTitleText(intent.getStringExtra("M_TITLE"));
        String url = intent.getStringExtra("WEB_URL");
        webView = findViewById(R.id.web_view);
        // Kept hidden until onPageFinished makes it visible, so nothing half-rendered shows
        // beneath the loading dialog.
        webView.setVisibility(View.GONE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true); // 启用地理定位
        webView.getSettings().setJavaScriptEnabled(true); // 启用js功能

        //滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        webView.getSettings().setAppCacheEnabled(true);
        // The cache mode is chosen once, at setup: online, LOAD_DEFAULT follows normal HTTP
        // caching; offline, LOAD_CACHE_ELSE_NETWORK serves cached copies even when stale. It is
        // not re-evaluated if connectivity changes later.
        if (AppUtils.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setSupportMultipleWindows(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A loading dialog is opened for every page start, and only onPageFinished closes
                // it.
                LoadingDialog.showLoading(context, "正在加载...");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default result lets the WebView load every link itself, so
                // navigation stays inside this view.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                LoadingDialog.dismissLoading(context);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // The user's answer goes to callback.invoke with retain set to false, so the
                // choice is not remembered and the prompt can return for the same origin.
                showPopupDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog owner, boolean confirm) {
                        callback.invoke(origin, confirm, false);
                    }
                }).setContent("是否允许 " + origin + " 获取您的位置？").setTwoButtons(true).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check;
        // with false, pages may start media without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // The page loads only after both clients are attached, so the first page's start and
        // finish events reach them.
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed first, then the WebView's resources are released; the view must
        // not be used after destroy.
        webView.removeAllViews();
        webView.destroy();
    }


    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

}
