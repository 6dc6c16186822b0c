// Stand-in for AgentWeb's com.just.agentweb.JsInterfaceHolder, written from the app's callers:
// adds Java objects to the page as JavaScript interfaces.
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
