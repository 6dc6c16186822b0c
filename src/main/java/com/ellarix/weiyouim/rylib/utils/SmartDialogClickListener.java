/*
 * Adapter with no-op cancel and dismiss, so subclasses need only implement ok().
 */
package com.ellarix.weiyouim.rylib.utils;

public abstract class SmartDialogClickListener implements AlertDialogUtils.AlertDialogClickListener {

    public void cancel() {
    }

    public void dismiss() {
    }
}
