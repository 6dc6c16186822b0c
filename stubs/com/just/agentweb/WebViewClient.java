// Stand-in for AgentWeb's com.just.agentweb.WebViewClient, written from the app's callers:
// an android.webkit.WebViewClient that also tells its AgentWeb when the main frame fails to load.
package com.just.agentweb;

import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    AgentWeb agentWeb;

    /**
     * Main-frame errors only: the framework calls this directly before API 23 and, from API 23 on,
     * through the default onReceivedError(WebView, WebResourceRequest, WebResourceError).
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (agentWeb != null) {
            agentWeb.showErrorView();
        }
    }
}
