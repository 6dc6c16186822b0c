// Stand-in for the AgentWeb library (com.just.agentweb.AgentWeb), written from the app's callers:
// the builder chain puts a real android.webkit.WebView into the given parent with the given clients,
// keeps an error view (shown when the main frame fails, a tap reloads) and loads the address.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class AgentWeb {

    public enum SecurityType { STRICT_CHECK }

    private final WebView webView;
    private View errorView;

    private AgentWeb(CommonBuilder b) {
        Activity activity = b.activity;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        enableJavaScript(settings);
        settings.setDomStorageEnabled(true);
        WebViewClient client = b.webViewClient != null ? b.webViewClient : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);
        if (b.webChromeClient != null) {
            webView.setWebChromeClient(b.webChromeClient);
        }
        b.parent.addView(webView, b.layoutParams);
        if (b.errorLayout != 0) {
            errorView = LayoutInflater.from(activity).inflate(b.errorLayout, b.parent, false);
            errorView.setVisibility(View.GONE);
            View clickTarget = b.errorClickId == -1 ? errorView : errorView.findViewById(b.errorClickId);
            if (clickTarget == null) {
                clickTarget = errorView;
            }
            clickTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.reload();
                }
            });
            // Same place and margins as the WebView.
            ViewGroup.LayoutParams lp = b.layoutParams instanceof RelativeLayout.LayoutParams
                    ? new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) b.layoutParams)
                    : b.layoutParams instanceof ViewGroup.MarginLayoutParams
                    ? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) b.layoutParams)
                    : new ViewGroup.LayoutParams(b.layoutParams);
            b.parent.addView(errorView, lp);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void enableJavaScript(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("JavascriptInterface")
    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                enableJavaScript(webView.getSettings());
                webView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return script -> webView.evaluateJavascript(script, null);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return webView::getSettings;
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            CommonBuilder common = new CommonBuilder();
            common.activity = activity;
            common.parent = parent;
            common.layoutParams = layoutParams;
            return new IndicatorBuilder(common);
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder common;

        IndicatorBuilder(CommonBuilder common) {
            this.common = common;
        }

        /** No progress indicator is drawn by this stand-in. */
        public CommonBuilder useDefaultIndicator() {
            return common;
        }
    }

    public static class CommonBuilder {
        Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        int errorLayout;
        int errorClickId = -1;

        CommonBuilder() {
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        /** clickId -1: a tap anywhere on the error view reloads. */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickId) {
            errorLayout = layoutRes;
            errorClickId = clickId;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            return this;
        }

        /**
         * Ignored here; in AgentWeb this choice decides whether a link that needs another app is
         * opened directly, asked about first or refused.
         */
        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * Ignored here; in AgentWeb it stops URLs whose scheme no installed app can handle.
         */
        public CommonBuilder interceptUnkownUrl() {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        /** Loads the address; a null address leaves the page blank. */
        public AgentWeb go(String url) {
            if (url != null) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
