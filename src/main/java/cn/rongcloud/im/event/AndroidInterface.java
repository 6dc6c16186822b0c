package cn.rongcloud.im.event;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

import io.rong.eventbus.EventBus;

/**
 * The shop page's "wy" object. The page calls wy.postMessage(json); each message is
 * posted as a JsInterFaceEvent on the main thread.
 */
public class AndroidInterface {
    private AgentWeb agentWeb;
    private Activity activity;
    private final Gson gson = new Gson();

    public AndroidInterface(AgentWeb agentWeb, Activity activity) {
        this.agentWeb = agentWeb;
        this.activity = activity;
    }

    /**
     * Called by the page on the WebView's own thread; the event is posted on the main thread.
     */
    @JavascriptInterface
    public void postMessage(String json) {
        final JsInterFaceEvent.WebMessage message = gson.fromJson(json, JsInterFaceEvent.WebMessage.class);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new JsInterFaceEvent(message));
            }
        });
    }
}
