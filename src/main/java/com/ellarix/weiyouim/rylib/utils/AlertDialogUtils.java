/*
 * Shows one confirm-style dialog at a time through a lazily created shared instance. Every
 * overload passes its arguments on to the six-argument showSmartDialog and fills the missing
 * title, cancel label or listener with null. The instance keeps the dialog on screen in mDialog,
 * so each new call dismisses the previous dialog before it builds the replacement. A button click
 * closes its dialog first and then reports to the optional SmartDialogClickListener.
 */
package com.ellarix.weiyouim.rylib.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.common.controls.dialog.CommonDialogFactory;
import com.common.controls.dialog.ICommonDialog;

public class AlertDialogUtils {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private volatile static AlertDialogUtils mInstance;
    /**
     * The dialog most recently shown, or null; it is replaced on every show call.
     */
    private ICommonDialog mDialog;

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock makes sure two racing threads still create only one instance.
     */
    public static AlertDialogUtils getInstance() {
        if (mInstance == null) {
            synchronized (AlertDialogUtils.class) {
                if (mInstance == null) {
                    mInstance = new AlertDialogUtils();
                }
            }
        }
        return mInstance;
    }

    public void showSmartDialog(Context context, final String content, final String ok) {
        showSmartDialog(context, null, content, ok, null);
    }

    public void showSmartDialog(Context context, final String content, final String ok,
            final SmartDialogClickListener clickListener) {
        showSmartDialog(context, null, content, null, ok, clickListener);
    }

    public void showSmartDialog(Context context, final String title, final String content, final String ok) {
        showSmartDialog(context, title, content, null, ok, null);
    }

    public void showSmartDialog(Context context, final String title, final String content, final String ok,
            final SmartDialogClickListener clickListener) {
        showSmartDialog(context, title, content, null, ok, clickListener);
    }

    public void showSmartDialog(Context context, final String title, final String content,
            final String cancel, final String ok,
            final SmartDialogClickListener clickListener) {
        // A null context shows nothing and leaves any current dialog in place.
        if (context == null) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // dialog type 103: dialog with title
        final ICommonDialog tempDialog = CommonDialogFactory.createDialogByType(context, 103);
        tempDialog.setTitleText(title);
        tempDialog.setContentText(content);
        // Both button handlers capture tempDialog rather than mDialog, so each one closes its own
        // dialog even after a later call has replaced mDialog.
        tempDialog.setCancelBtn(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (null != clickListener) {
                    clickListener.cancel();
                }
            }
        });
        tempDialog.setOkBtn(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                if (null != clickListener) {
                    clickListener.ok();
                }
            }
        });
        // The listener's dismiss() is wired to the dialog's dismiss listener rather than to either
        // button.
        tempDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (clickListener != null) {
                    clickListener.dismiss();
                }
            }
        });
        mDialog = tempDialog;
        mDialog.show();
    }


    /**
     * Declares only ok(); SmartDialogClickListener adds no-op cancel and dismiss callbacks.
     */
    public interface AlertDialogClickListener {
        public void ok();
    }

}
