// Stand-in for AgentWeb's com.just.agentweb.WebCreator, written from the app's callers: gives the WebView.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
