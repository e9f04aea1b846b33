/*
 * Loads each requested URL in the same WebView and returns true, so the WebView does not also
 * handle that navigation itself.
 */
package app.lanmetec;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoadInWebViewClient extends WebViewClient {

    public LoadInWebViewClient(Toaster toaster) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
