// Stand-in for the IM SDK's io.rong.imkit.RongExtension, written from the app's callers and CONTRACTS.md §1:
// the input-panel view of a conversation; knows its conversation and routes a plugin's activity result back to it.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private IPluginModule pendingPlugin;
    private int pendingRequestCode;

    public RongExtension(Context context) {
        super(context);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        pendingPlugin = plugin;
        pendingRequestCode = requestCode;
        findActivity(getContext()).startActivityForResult(intent, requestCode);
    }

    /** The hosting activity forwards its onActivityResult here; the plugin that asked gets it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pendingPlugin;
        if (plugin != null && requestCode == pendingRequestCode) {
            pendingPlugin = null;
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("RongExtension is not inside an Activity");
        }
        return (Activity) context;
    }
}
