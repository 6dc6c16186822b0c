// Stand-in for AgentWeb's com.just.agentweb.JsAccessEntrace, written from the app's callers: runs script in the page.
package com.just.agentweb;

public interface JsAccessEntrace {
    void quickCallJs(String script);
}
