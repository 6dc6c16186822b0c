// Stand-in for AgentWeb's com.just.agentweb.IAgentWebSettings, written from the app's callers: gives the WebSettings.
package com.just.agentweb;

import android.webkit.WebSettings;

public interface IAgentWebSettings {
    WebSettings getWebSettings();
}
