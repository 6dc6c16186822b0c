/*
 * Drives the wallet's withdraw-account and recharge screens with WeChat responses built inside the
 * test. Each test signs in u1002 through TestEnv.start and reaches the screen by UserActions taps.
 * answerFromWeChat then packs an SDK response into a bundle and sends it through MMessageActV2
 * from a context posing as WeChat, so the app's WXEntryActivity or WXPayEntryActivity starts with
 * it. Outcomes are read from view text, the latest toast and the LiveData of the WyViewModel taken
 * for each activity through ViewModelProviders.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.openRecharge;
import static com.ellarix.weiyouim.UserActions.openWallet;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.tapDialogButton;
import static com.ellarix.weiyouim.UserActions.typePin;
import static com.ellarix.weiyouim.UserActions.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.view.SettingItemView;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.wxapi.WXEntryActivity;
import com.ellarix.weiyouim.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.github.prirotra.pinboard.PaymetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers (withdraw binding, payment) as they reach the wallet screens; WeChat itself is not installed. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Test
    public void unboundAccountShowsTipAndBindingNeedsWeChat() {
        WithdrawAccountActivity a = openAccount();
        assertEquals("请绑定实名为陈默的微信账号，否则将无法提现", ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
        // With no WeChat app present, tapping the unbound row only ends at the install prompt; the
        // binding itself is driven below by answers sent straight to WXEntryActivity.
        tap(a.findViewById(R.id.siv_wechat));
        assertEquals("设备没有安装微信，请安装微信后重新绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorisationAnswerBindsAccountAndConfirmedUnbindRemovesIt() {
        WithdrawAccountActivity a = openAccount();
        SettingItemView row = a.findViewById(R.id.siv_wechat);
        // a refused authorisation and another request's answer bind nothing
        SendAuth.Resp denied = authAnswer("c-1", "withdraw_bind");
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The entry screen finishes even when the authorisation was refused.
        assertTrue(answerFromWeChat(denied, WXEntryActivity.class).isFinishing());
        // Same code but a state other than withdraw_bind, so the answer belongs to another
        // request.
        answerFromWeChat(authAnswer("c-1", "login"), WXEntryActivity.class);
        // Neither answer reached the bind request, so the account screen's bind state was never
        // set.
        assertNull(ViewModelProviders.of(a).get(WyViewModel.class).getBindWithdrawWechatAccountState().getValue());
        // Only the matching state with errCode left at 0 binds; the bind runs asynchronously,
        // hence the wait for the row text.
        answerFromWeChat(authAnswer("c-1", "withdraw_bind"), WXEntryActivity.class);
        TestEnv.waitUntil(() -> row.getValueView().getText().toString().equals("微信用户 陈默"));

        tap(row);
        // Unbinding goes through a confirm dialog; its 确定 button starts the request, and the row
        // returns to 未绑定 once that completes.
        tapDialogButton("确定");
        TestEnv.waitUntil(() -> row.getValueView().getText().toString().equals("未绑定"));
    }

    @Test
    public void weChatPayAnswerReloadsWalletAndClosesRecharge() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        MyWalletActivity wallet = openWallet("￥300.00");
        RechargeActivity recharge = openRecharge(wallet, "100元");
        tap(recharge.findViewById(R.id.btn_OK));
        typePin("123456");
        waitDialog(null, PaymetDialog.class);
        tapDialogButton("微信支付");
        WyViewModel rechargeModel = ViewModelProviders.of(recharge).get(WyViewModel.class);
        // The order must have loaded before paying, because the paid answer below reads its
        // prepayid.
        TestEnv.waitUntil(() -> rechargeModel.getGetPaymentOrderState().getValue().status == Status.SUCCESS);

        List<Status> walletLoads = new ArrayList<>();
        ViewModelProviders.of(wallet).get(WyViewModel.class).getGetWalletInfoState()
                .observeForever(r -> walletLoads.add(r.status));
        // observeForever hands the current value to a new observer at once, so that entry is
        // dropped and only loads caused by the two answers are counted.
        walletLoads.clear();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answerFromWeChat(cancelled, WXPayEntryActivity.class);
        assertFalse(recharge.isFinishing());
        assertTrue(walletLoads.isEmpty());
        PayResp paid = new PayResp();
        // The paid answer keeps errCode 0 (success) and carries the prepayid of the order created
        // above.
        paid.prepayId = rechargeModel.getGetPaymentOrderState().getValue().data.getData().getPrepayid();
        answerFromWeChat(paid, WXPayEntryActivity.class);
        assertTrue(recharge.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        TestEnv.waitUntil(() -> walletLoads.contains(Status.SUCCESS));
        // The first recorded status is LOADING, so the wallet made a fresh request rather than
        // only replaying an earlier result.
        assertEquals(Status.LOADING, walletLoads.get(0));
    }

    /** u1002 (real name 陈默, no WeChat account bound) opens the withdraw account from the wallet. */
    private static WithdrawAccountActivity openAccount() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        tap(openWallet("￥300.00").findViewById(R.id.siv_wechat));
        WithdrawAccountActivity a = next(WithdrawAccountActivity.class);
        SettingItemView row = a.findViewById(R.id.siv_wechat);
        // openAccount returns only once the row is enabled and reads 未绑定, so each caller starts
        // from an unbound account.
        TestEnv.waitUntil(() -> row.isEnabled());
        assertEquals("未绑定", row.getValueView().getText().toString());
        return a;
    }

    /**
     * errCode stays 0, the SDK's ERR_OK, so the answer counts as a granted authorisation unless
     * the caller changes it, as the refused case does.
     */
    private static SendAuth.Resp authAnswer(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        return resp;
    }

    /**
     * Sends the answer as WeChat does: through the SDK's own channel (MMessageActV2.send: the answer's bundle, the
     * sender's package, the content and its checksum), from the package com.tencent.mm, with the token mark that
     * handleIntent checks first. Returns the entry screen it starts.
     */
    private static <T extends Activity> T answerFromWeChat(BaseResp resp, Class<T> entry) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields under the SDK's own keys, which the SDK reads back
        // when the entry screen handles the intent.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = bundle;
        // Only the package name is overridden, so the SDK sees com.tencent.mm as the sender while
        // every other call goes to the application.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return next(entry);
    }
}
