package cn.rongcloud.im.wx;

import android.content.Context;

import cn.rongcloud.im.R;

import com.ellarix.weiyouim.rylib.wallet.model.PaymentOrderResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the app's registered WeChat API and sends its pay and authorisation requests. WeChat
 * answers through WXPayEntryActivity and WXEntryActivity.
 */
public class WXManager {
    /**
     * State of the authorisation request that binds WeChat as the withdraw account; the
     * authorisation answer carries it back.
     */
    public static final String STATE_WITHDRAW_BIND = "withdraw_bind";

    private static volatile WXManager instance;
    private IWXAPI wxApi;

    private WXManager() {
    }

    public static WXManager getInstance() {
        if (instance == null) {
            synchronized (WXManager.class) {
                if (instance == null) {
                    instance = new WXManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the API with the app id of R.string.wx_app_id and registers the app with WeChat.
     */
    public void init(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        wxApi.registerApp(appId);
    }

    public IWXAPI getWXAPI() {
        return wxApi;
    }

    /**
     * Asks WeChat to pay the order prepared by the server; the answer arrives in WXPayEntryActivity.
     */
    public void openWXpay(PaymentOrderResult.PaymentOrderResultData data) {
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackage_value();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        wxApi.sendReq(req);
    }

    /**
     * Asks WeChat for an authorisation code to bind the withdraw account; the answer arrives in
     * WXEntryActivity with the state "withdraw_bind".
     */
    public void bindWithdrawByWechat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = STATE_WITHDRAW_BIND;
        wxApi.sendReq(req);
    }
}
