/*
 * Keeps link navigation inside the WebView. Every requested URL is loaded into the same view, and
 * returning true tells the WebView that the app handled it.
 */
package app.band.support;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        return true;
    }//end of shouldOverrideUrlLoading method
}
