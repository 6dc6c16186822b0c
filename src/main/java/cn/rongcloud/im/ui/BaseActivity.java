package cn.rongcloud.im.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.rongcloud.im.R;

import io.github.prirotra.pinboard.PinSettingDialog;

/**
 * Base of the app's screens: toasts, a modal loading dialog and the pay-password dialog.
 * It neither registers on the EventBus nor declares initView/initViewModel/initData, which the
 * subclasses declare themselves.
 */
public class BaseActivity extends AppCompatActivity {

    private Dialog loadingDialog;
    private TextView loadingMessageTv;

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window of the finished activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setOnDismissListener(null);
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Shows a short toast. An empty message shows nothing.
     */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Shows a modal dialog with a spinner and the message (no text line when it is empty). If the
     * dialog is already showing only its message changes.
     */
    public void showLoadingDialog(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingMessageTv = loadingDialog.findViewById(R.id.loading_tv_message);
        }
        loadingMessageTv.setText(message);
        loadingMessageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.setOnDismissListener(null);
            loadingDialog.show();
        }
    }

    public void showLoadingDialog(int resId) {
        showLoadingDialog(getString(resId));
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Closes the loading dialog and runs the action once it has closed. With no dialog showing the
     * action runs at once.
     */
    public void dismissLoadingDialog(final Runnable afterDismiss) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (afterDismiss != null) {
                afterDismiss.run();
            }
            return;
        }
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((Dialog) dialog).setOnDismissListener(null);
                if (afterDismiss != null) {
                    afterDismiss.run();
                }
            }
        });
        loadingDialog.dismiss();
    }

    /**
     * Creates and shows the pay-password dialog in the given mode; the caller dismisses it.
     */
    public PinSettingDialog inputPinCode(Activity activity, PinSettingDialog.SettingMode settingMode, PinSettingDialog.PinInputListener listener) {
        PinSettingDialog pinSettingDialog = new PinSettingDialog(activity, settingMode);
        pinSettingDialog.setPinInputListener(listener);
        pinSettingDialog.show();
        return pinSettingDialog;
    }
}
