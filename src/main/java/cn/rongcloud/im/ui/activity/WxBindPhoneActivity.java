/*
 * Middle step of the WeChat binding flow: collects a phone number and passes it, together with the
 * "wx_openid" extra received from WxBindActivity, to WxBindCodeActivity. It stays subscribed to
 * the EventBus between onCreate and onDestroy so that a WxRegisterEvent closes it once
 * registration succeeds.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rongcloud.im.R;
import cn.rongcloud.im.event.WxRegisterEvent;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;

import io.rong.eventbus.EventBus;

public class WxBindPhoneActivity extends TitleBaseActivity {
    private VerifyEditText etPhone;
    private SealTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        titleBar = getTitleBar();
        titleBar.setTitle("微信登录绑定");
        setContentView(R.layout.activity_wx_bind_phone);
        if (getIntent() == null) {
            finish();
            return;
        }
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        etPhone.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText et_finish, String content) {
                Intent i = new Intent(WxBindPhoneActivity.this , WxBindCodeActivity.class);
                i.putExtra("wx_openid", getIntent().getStringExtra("wx_openid"));
                i.putExtra("phone", content);
                startActivity(i);
            }
        });
    }
    /**
     * Called on the main thread when WxBindCodeActivity posts the successful registration.
     */
    public void onEventMainThread(WxRegisterEvent event) {
        finish();
    }
}
