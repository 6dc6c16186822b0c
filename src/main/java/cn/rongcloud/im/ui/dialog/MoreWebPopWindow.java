package cn.rongcloud.im.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.rongcloud.im.R;

/**
 * The web page's "more" menu, dropped down under the title bar's more button.
 */
public class MoreWebPopWindow extends PopupWindow {
    private final OnPopWindowItemClickListener listener;

    public MoreWebPopWindow(Activity activity, OnPopWindowItemClickListener listener) {
        super(activity);
        this.listener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_more_web, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background: a touch outside or back closes the menu.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.findViewById(R.id.more_web_tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (MoreWebPopWindow.this.listener != null) {
                    MoreWebPopWindow.this.listener.onRefreshClick();
                }
            }
        });
    }

    /**
     * Shows the menu under the anchor, or closes it when it is already showing.
     */
    public void showPopupWindow(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    public interface OnPopWindowItemClickListener {
        void onRefreshClick();
    }
}
