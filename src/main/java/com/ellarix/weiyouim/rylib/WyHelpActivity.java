/*
 * Shows a web page, loaded through AgentWeb from the "url" extra, under a title bar labelled with
 * the "title" extra. When started with isAgree true, it also shows an agree/refuse bar below the
 * page and shrinks the web view so the bar stays visible. Agree writes "1" under the "ysOpen"
 * disk-cache key, posts an AgreeEvent on the RongCloud EventBus and closes the screen, while
 * refuse only closes it. The static intent helpers build the only extras that onCreate reads.
 */
package com.ellarix.weiyouim.rylib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.rongcloud.im.event.AgreeEvent;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ellarix.weiyouim.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import io.rong.eventbus.EventBus;

public class WyHelpActivity extends TitleBaseActivity {
    protected AgentWeb mAgentWeb;
    private boolean isAgree;

    /**
     * Opens the page without the agree bar, because isAgree then falls back to false in onCreate.
     */
    public static void intent(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, WyHelpActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        ctx.startActivity(intent);
    }

    public static void intent(Context ctx, String url, String title, boolean isAgree) {
        Intent intent = new Intent(ctx, WyHelpActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isAgree", isAgree);
        ctx.startActivity(intent);
    }

    private SealTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wy_help);
        // A missing extra reads as false, so only the four-argument helper can turn on agree mode.
        isAgree = getIntent().getBooleanExtra("isAgree",false);
        RelativeLayout relativeLayout = findViewById(R.id.wy_container);
        titleBar = super.getTitleBar();
        titleBar.setTitle(getIntent().getStringExtra("title"));
        RelativeLayout.LayoutParams mParams;
        if (this.isAgree ){
            // leave room at the bottom for the agree/refuse bar
            mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The margin is 50dp converted to pixels for the screen density, so at density 3.0 it
            // is 150px.
            mParams.setMargins(0,0,0, SizeUtils.dp2px(50));
        }else {
            mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        // The bar's visibility follows the same flag as the margin, so the bar and its reserved
        // space always appear together.
        findViewById(R.id.agreelayout).setVisibility(this.isAgree ? View.VISIBLE : View.GONE);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored before the event is posted and before the screen finishes.
                CacheDiskUtils.getInstance().put("ysOpen","1");
                EventBus.getDefault().post(new AgreeEvent());
                WyHelpActivity.this.finish();
            }
        });
        findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WyHelpActivity.this.finish();
            }
        });
        // The web view goes into wy_container with the params chosen above, so the agree-mode
        // bottom margin applies to it. Main-frame load errors show agentweb_error_page, and links
        // that leave the page are asked about first.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(relativeLayout, mParams)
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so this client
     * exists by the time it is handed to AgentWeb.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {

        }

    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // This only delegates to the default, so the title bar keeps the intent's title
            // instead of the page's own title.
            super.onReceivedTitle(view, title);
        }
    };

}
