/*
 * Adds a red-envelope entry to the chat input panel of a group chat. A tap builds an intent for
 * SendGroupEnvelopesActivity carrying the conversation's target id and starts it through the
 * extension, which routes the result back to this plugin.
 */
package com.ellarix.weiyouim.rylib.rp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.rp.ui.SendGroupEnvelopesActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;

/**
 * Input-panel plugin that opens SendGroupEnvelopesActivity for a group chat.
 */
public class RedGroupEnvelopePlugin implements IPluginModule, IPluginRequestPermissionResultCallback {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_hongbao);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string._s_bribery);
    }

    /**
     * The context and target id come from the open conversation's extension, so the plugin keeps
     * no state of its own between taps.
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(extension.getContext(), SendGroupEnvelopesActivity.class);
        // The group id; SendGroupEnvelopesActivity reads only this extra.
        intent.putExtra("TargetId", extension.getTargetId());
        // Same request code as the single-chat plugin; the result is ignored.
        extension.startActivityForPluginResult(intent, 52, this);
    }

    /**
     * Empty: nothing happens when the group screen returns, whatever its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The plugin requests no permissions, so it handles no permission result and returns false.
     */
    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension rongExtension, int i, @NonNull String[] strings, @NonNull int[] ints) {
        return false;
    }
}
