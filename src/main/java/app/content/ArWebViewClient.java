package app.content;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ArWebViewClient extends WebViewClient {
	/**
	 * The page's own WebView loads every navigated URL, in place of the navigation it overrides.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		webView.loadUrl(url);
		return true;
	}
}
