/*
 * Inflates the bar's layout into itself, paints the background, and wires the left button to
 * finish the activity that hosts it. That activity is found at click time by unwrapping the
 * context. Screens change the text through setTitle and take over or show the buttons through the
 * getters.
 */
package cn.rongcloud.im.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.im.R;

/**
 * The title bar of TitleBaseActivity: a back button on the left (finishes the activity unless a
 * screen sets its own listener), a centred title, and the web page's close and "more" buttons,
 * which are hidden until a screen shows them.
 */
public class SealTitleBar extends RelativeLayout {
    /**
     * Assigned once in the constructor from the inflated layout; the getters hand out these same
     * views.
     */
    private TextView btnLeft;
    private TextView btnWebCancel;
    private TextView btnWebMore;
    private TextView tvTitle;

    /**
     * For code; it delegates with null attributes, so inflating and wiring run exactly as they do
     * from XML.
     */
    public SealTitleBar(Context context) {
        this(context, null);
    }

    public SealTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this bar, which is what lets
        // findViewById below find them.
        LayoutInflater.from(context).inflate(R.layout.seal_title_bar, this, true);
        setBackgroundColor(ContextCompat.getColor(context, R.color.base_title_bar_bg));
        btnLeft = findViewById(R.id.seal_title_btn_left);
        btnWebCancel = findViewById(R.id.seal_title_btn_web_cancel);
        btnWebMore = findViewById(R.id.seal_title_btn_web_more);
        tvTitle = findViewById(R.id.seal_title_tv_title);
        // This is only the default; a screen replaces it by setting its own listener on
        // getBtnLeft(), as BaseSendActivity does.
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public View getBtnLeft() {
        return btnLeft;
    }

    public View getBtnWebCancel() {
        return btnWebCancel;
    }

    public View getBtnWebMore() {
        return btnWebMore;
    }

    /**
     * Unwraps base contexts until an Activity appears. A theme wrapper around an activity takes
     * one step. An Application context ends at a non-wrapper base and gives null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
