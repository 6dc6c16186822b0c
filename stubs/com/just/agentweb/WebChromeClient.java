// Stand-in for AgentWeb's com.just.agentweb.WebChromeClient, written from the app's callers:
// the app subclasses it; it is a plain android.webkit.WebChromeClient.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
