/*
 * Receives WeChat's answer to a pay request and turns a successful result into a WXPayEvent on the
 * default EventBus, closing straight after handling.
 */
package com.ellarix.weiyouim.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.rongcloud.im.event.WXPayEvent;
import cn.rongcloud.im.wx.WXManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.rong.eventbus.EventBus;

/**
 * Started by WeChat with its answer to a pay request. A successful payment is posted as a
 * WXPayEvent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXManager.getInstance().getWXAPI().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay-type responses with ERR_OK post. A failed or cancelled payment posts nothing,
        // and the event carries no order or amount, so a receiver learns only that some payment
        // succeeded.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WXPayEvent());
        }
    }
}
