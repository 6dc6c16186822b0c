// Stand-in for the in-house dialog module com.common.controls.dialog, written from the app's callers (AlertDialogUtils):
// builds an ICommonDialog as a plain android.app.Dialog laid out in code; a null text leaves that part out.
package com.common.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialogFactory {

    /** Dialog with a title line. */
    private static final int TYPE_WITH_TITLE = 103;

    public static ICommonDialog createDialogByType(Context context, int type) {
        return new CommonDialog(context, type == TYPE_WITH_TITLE);
    }

    private static class CommonDialog implements ICommonDialog {
        private final Context context;
        private final boolean withTitle;
        private Dialog dialog;
        private String title;
        private String content;
        private String cancelText;
        private String okText;
        private View.OnClickListener cancelListener;
        private View.OnClickListener okListener;
        private DialogInterface.OnDismissListener dismissListener;

        CommonDialog(Context context, boolean withTitle) {
            this.context = context;
            this.withTitle = withTitle;
        }

        @Override
        public void setTitleText(String title) {
            this.title = title;
        }

        @Override
        public void setContentText(String content) {
            this.content = content;
        }

        @Override
        public void setCancelBtn(String text, View.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
        }

        @Override
        public void setOkBtn(String text, View.OnClickListener listener) {
            okText = text;
            okListener = listener;
        }

        @Override
        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            if (dialog != null) {
                dialog.setOnDismissListener(listener);
            }
        }

        @Override
        public void show() {
            if (dialog == null) {
                dialog = build();
            }
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private Dialog build() {
            Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = dp(20);
            root.setPadding(pad, pad, pad, dp(8));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);
            if (withTitle && title != null) {
                TextView tv = text(title, 18, Color.BLACK);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setPadding(0, 0, 0, dp(12));
                root.addView(tv);
            }
            if (content != null) {
                root.addView(text(content, 15, 0xff333333));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, dp(12), 0, 0);
            if (cancelText != null) {
                buttons.addView(button(cancelText, 0xff666666, cancelListener));
            }
            if (okText != null) {
                buttons.addView(button(okText, 0xffe54141, okListener));
            }
            if (buttons.getChildCount() > 0) {
                root.addView(buttons);
            }
            d.setContentView(root);
            if (d.getWindow() != null) {
                d.getWindow().setBackgroundDrawable(new GradientDrawable());
            }
            d.setOnDismissListener(dismissListener);
            return d;
        }

        private TextView text(String s, int sp, int color) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            return tv;
        }

        private TextView button(String s, int color, final View.OnClickListener listener) {
            TextView tv = text(s, 16, color);
            tv.setPadding(dp(16), dp(10), dp(16), dp(10));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
            return tv;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
