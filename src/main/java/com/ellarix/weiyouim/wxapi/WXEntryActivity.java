/*
 * Receives WeChat's answer to an authorisation request and forwards the returned code on the
 * default EventBus. It forwards the code only when the request was granted and its state is the
 * withdraw-binding state.
 */
package com.ellarix.weiyouim.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.rongcloud.im.event.WXWithdrawCodeEvent;
import cn.rongcloud.im.wx.WXManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.rong.eventbus.EventBus;

/**
 * Started by WeChat with its answer to an authorisation request. A granted withdraw binding hands
 * its code on as a WXWithdrawCodeEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads the intent and calls onReq or onResp, and finish() follows so this screen
        // never stays visible.
        WXManager.getInstance().getWXAPI().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Denied or cancelled responses, and responses carrying any other state, post nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && WXManager.STATE_WITHDRAW_BIND.equals(((SendAuth.Resp) resp).state)) {
            EventBus.getDefault().post(new WXWithdrawCodeEvent(((SendAuth.Resp) resp).code));
        }
    }
}
