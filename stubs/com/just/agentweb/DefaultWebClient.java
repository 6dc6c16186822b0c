// Stand-in for AgentWeb's com.just.agentweb.DefaultWebClient, written from the app's callers:
// only the enum the builder chain passes.
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays { ASK }
}
