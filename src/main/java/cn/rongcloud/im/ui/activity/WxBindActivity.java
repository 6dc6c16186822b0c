/*
 * Shows the WeChat account about to be bound, taken from a comma-separated "wx_info" extra, and on
 * the OK button opens WxBindPhoneActivity with the open id. It subscribes to the EventBus in
 * onCreate and unsubscribes in onDestroy, so a WxRegisterEvent posted after a successful
 * registration closes it.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rongcloud.im.R;
import cn.rongcloud.im.event.WxRegisterEvent;
import cn.rongcloud.im.ui.view.SealTitleBar;
import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;
import cn.rongcloud.im.utils.ImageLoaderUtils;

import io.rong.eventbus.EventBus;

public class WxBindActivity extends TitleBaseActivity implements View.OnClickListener {
    private SelectableRoundedImageView userPortraitIv;
    private TextView userDisplayNameTv;
    private SealTitleBar titleBar;
    /**
     * Set only by initData when the info has at least two parts; otherwise it stays null, and null
     * is what the OK button forwards.
     */
    String openId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        titleBar = getTitleBar();
        titleBar.setTitle("微信登录绑定");
        setContentView(R.layout.activity_wx_bind);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String wxInfo = intent.getStringExtra("wx_info");
        String[] info = wxInfo.split(",");
        initView();
        // initView must run first, since initData writes into the views it looks up.
        initData(info);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_OK) {
            Intent i = new Intent(this, WxBindPhoneActivity.class);
            i.putExtra("wx_openid", openId);
            startActivity(i);

        }
        
    }
    private void initView() {
        userPortraitIv = findViewById(R.id.profile_iv_detail_user_portrait);
        userDisplayNameTv = findViewById(R.id.tv_nickname);
        findViewById(R.id.btn_OK).setOnClickListener(this);
    }

    // info holds the open id, the nickname and the portrait url, in that order
    private void initData(String[] info) {
        // Each part is guarded by the array length, so "id,name" (two parts) sets the open id and
        // nickname but skips the portrait, and a single part sets nothing.
        if (info.length > 2) {
            ImageLoaderUtils.displayUserPortraitImage(info[2], userPortraitIv);
        }
        if (info.length > 1) {
            openId = info[0];
            userDisplayNameTv.setText(info[1]);
        }

    }
    /**
     * Called on the main thread by the EventBus when WxBindCodeActivity posts a successful
     * registration, closing this step of the flow.
     */
    public void onEventMainThread(WxRegisterEvent event) {
        finish();
    }
}
