package cn.rongcloud.im.event;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.just.agentweb.AgentWeb;

import io.rong.eventbus.EventBus;

/**
 * The shop page's "wy" object. The page calls wy.postMessage(json); each well-formed message is
 * posted as a JsInterFaceEvent on the main thread.
 */
public class AndroidInterface {
    private static final String TAG = "AndroidInterface";

    private AgentWeb agentWeb;
    private Activity activity;
    private final Gson gson = new Gson();

    public AndroidInterface(AgentWeb agentWeb, Activity activity) {
        this.agentWeb = agentWeb;
        this.activity = activity;
    }

    /**
     * Called by the page on the WebView's own thread, never on the main thread. A message that is
     * not JSON, or lacks what its type needs (a chat needs payload.type and payload.targetId, a
     * payment needs payload.data), is logged and dropped.
     */
    @JavascriptInterface
    public void postMessage(String json) {
        final JsInterFaceEvent.WebMessage message;
        try {
            message = gson.fromJson(json, JsInterFaceEvent.WebMessage.class);
        } catch (JsonParseException e) {
            Log.w(TAG, "not a JSON message: " + json, e);
            return;
        }
        if (!isComplete(message)) {
            Log.w(TAG, "incomplete message: " + json);
            return;
        }
        Runnable post = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new JsInterFaceEvent(message));
            }
        };
        if (activity != null) {
            activity.runOnUiThread(post);
        } else {
            new Handler(Looper.getMainLooper()).post(post);
        }
    }

    private boolean isComplete(JsInterFaceEvent.WebMessage message) {
        if (message == null || message.getType() == null || message.getPayload() == null) {
            return false;
        }
        JsInterFaceEvent.Payload payload = message.getPayload();
        if ("chat".equals(message.getType())) {
            return payload.getType() != null && payload.getTargetId() != null;
        }
        return payload.getData() != null;
    }
}
