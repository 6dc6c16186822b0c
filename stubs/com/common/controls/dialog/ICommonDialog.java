// Stand-in for the in-house dialog module com.common.controls.dialog, written from the app's callers (AlertDialogUtils):
// a dialog with optional title, content, cancel and OK buttons.
package com.common.controls.dialog;

import android.content.DialogInterface;
import android.view.View;

public interface ICommonDialog {
    void setTitleText(String title);

    void setContentText(String content);

    void setCancelBtn(String text, View.OnClickListener listener);

    void setOkBtn(String text, View.OnClickListener listener);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void show();

    void dismiss();
}
