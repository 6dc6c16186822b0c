/*
 * Inflates the row's layout into itself and supplies a default background and minimum height when
 * the XML gave none. It then reads the two styled attributes into the title and value texts.
 * Afterwards callers change only the value side: its text, background, layout params, or the view
 * itself.
 */
package cn.rongcloud.im.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.R;

/**
 * A settings row: the title (app:item_content) on the left, the value (app:item_value) and an
 * arrow on the right.
 */
public class SettingItemView extends RelativeLayout {
    private TextView contentTv;
    private TextView valueTv;

    /**
     * The constructor takes an AttributeSet, so the row is expected to be built from XML.
     */
    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting_item_view, this, true);
        contentTv = findViewById(R.id.setting_item_tv_content);
        valueTv = findViewById(R.id.setting_item_tv_value);
        // The super constructor has already applied any android:background or minHeight from XML,
        // so these checks keep such values and only fill defaults.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.base_item_selector);
        }
        if (getMinimumHeight() == 0) {
            setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.base_setting_item_height));
        }
        // A missing attribute gives null and an empty text. recycle must come after the last read,
        // since the TypedArray is returned for reuse.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        contentTv.setText(ta.getString(R.styleable.SettingItemView_item_content));
        valueTv.setText(ta.getString(R.styleable.SettingItemView_item_value));
        ta.recycle();
    }

    public void setValue(String value) {
        valueTv.setText(value);
    }

    public void setValueBackgroundResource(int resId) {
        valueTv.setBackgroundResource(resId);
    }

    public TextView getValueView() {
        return valueTv;
    }

    /**
     * Replaces the value's position in the row, e.g. a fixed-size badge at the right.
     */
    public void setValueLayout(RelativeLayout.LayoutParams layoutParams) {
        valueTv.setLayoutParams(layoutParams);
    }
}
