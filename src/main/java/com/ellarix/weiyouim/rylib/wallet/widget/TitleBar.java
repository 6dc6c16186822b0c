package com.ellarix.weiyouim.rylib.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellarix.weiyouim.R;

/**
 * Title bar for screens without the app's SealTitleBar: a back icon (id iv_back) on the left and
 * the title from app:titleText in the middle. The owner wires the back icon through getIvBack().
 */
public class TitleBar extends RelativeLayout {
    private ImageView ivBack;
    private TextView tvTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.wallet_title_bar, this, true);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_wallet_title);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        tvTitle.setText(typedArray.getString(R.styleable.TitleBar_titleText));
        typedArray.recycle();
    }

    /**
     * Sets the bar's background from a colour string such as "#00000000" (transparent).
     * Color.parseColor throws IllegalArgumentException for an unknown colour.
     */
    public void setBackGround(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    public ImageView getIvBack() {
        return ivBack;
    }
}
