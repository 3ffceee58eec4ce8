// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.tools;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** The kit's web page screen (action io.rong.imkit.intent.action.webview): shows the page of its "url" extra. */
public class RongWebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.loadUrl(getIntent().getStringExtra("url"));
        setContentView(web);
    }
}
