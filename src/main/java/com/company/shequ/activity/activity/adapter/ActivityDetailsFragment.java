/*
 * Shows an activity's details as HTML in a WebView. lazyLoad gives the base class the layout id,
 * and initView caches the WebView from that layout. loadHtml fills the cached view, so it must
 * only be called after initView has run.
 */
package com.company.shequ.activity.activity.adapter;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.company.shequ.R;
import com.company.shequ.base.BaseViewFragment;

public class ActivityDetailsFragment extends BaseViewFragment {

    private WebView webView;

    @Override
    public Object lazyLoad() {
        return R.layout.fragment_activity_details_layout;
    }

    @Override
    protected void initView(View parentView) {
        // Stays null until initView runs; loadHtml depends on it.
        webView = (WebView) parentView.findViewById(R.id.web_view);

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
    }

    public void loadHtml(String url) {
        // The argument is inserted as body markup, not loaded as an address. On window.onload the
        // script sets every img to 100% width and auto height, so wide pictures fit the screen and
        // keep their aspect ratio.
        String html = "<html> \n" +
                "<head> \n" +
                "<style type=\"text/css\"> \n" +
                "body {font-size:15px;}\n" +
                "</style> \n" +
                "</head> \n" +
                "<body>" +"<script type='text/javascript'>" +
                "window.onload = function(){\n" +
                "var $img = document.getElementsByTagName('img');\n" +
                "for(var p in  $img){\n" +
                " $img[p].style.width = '100%';\n" +
                "$img[p].style.height ='auto'\n" +
                "}\n" +
                "}"+
                "</script>"+url + "</body></html>";
        // Without JavaScript the image-resizing onload script would not run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // With a null base URL the page loads as about:blank, so relative paths in the markup have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null,html,"text/html","utf-8",null);
    }


}
