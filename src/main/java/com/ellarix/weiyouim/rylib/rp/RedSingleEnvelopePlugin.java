/*
 * Adds a one-to-one red envelope button to the chat input panel, with its icon and title taken
 * from app resources. On click it opens the send screen, passing the peer id and the current
 * user's id, name and icon as extras. The screen is started through the extension with request
 * code 52 and this plugin as the result callback. The result callback ignores what comes back.
 */
package com.ellarix.weiyouim.rylib.rp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.rp.ui.SendSingleEnvelopesActivity;
import com.ellarix.weiyouim.rylib.utils.CurrentUser;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;

public class RedSingleEnvelopePlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_hongbao);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string._s_bribery);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        targetId = extension.getTargetId();
        Intent intent = new Intent(extension.getContext(), SendSingleEnvelopesActivity.class);
        // The extra keys are case-sensitive strings, so the receiving screen must read them under
        // exactly these names.
        intent.putExtra("TargetId", extension.getTargetId());
        intent.putExtra("user_id", CurrentUser.getUserId());
        intent.putExtra("user_name", CurrentUser.getName());
        intent.putExtra("user_icon", CurrentUser.getUserIcon());
        // The extension hands results for request code 52 back to onActivityResult here, which
        // does nothing with them.
        extension.startActivityForPluginResult(intent, 52, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension rongExtension, int i, @NonNull String[] strings, @NonNull int[] ints) {
        return false;
    }
}
