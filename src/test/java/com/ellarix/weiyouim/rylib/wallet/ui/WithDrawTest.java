package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.api;
import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.line;
import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.pin;
import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.records;
import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.row;
import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.rowText;
import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.started;
import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.typeSmsCode;
import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.waitDialog;
import static com.ellarix.weiyouim.rylib.wallet.ui.PayUi.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.model.BaseResp;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;

import io.github.prirotra.pinboard.PaymetDialog;
import io.github.prirotra.pinboard.PinSettingDialog;
import io.github.prirotra.pinboard.RechareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithDrawTest {
    /**
     * u1002 (￥300.00): empty amount refused; 100 previews 98.40; 提现到银行卡 → card → PIN → SMS type 6 →
     * the server pays 98.40 and keeps a 1.60 fee, the balance is ￥200.00, the record is listed as done.
     */
    @Test
    public void withdrawToCard() {
        WithDrawActivity withdraw = openWithdraw();
        assertEquals("当前余额: ￥300.00", ((TextView) withdraw.findViewById(R.id.tvLeft)).getText().toString());
        withdraw.findViewById(R.id.btn_OK).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("100");
        assertEquals("98.40 元", ((TextView) withdraw.findViewById(R.id.tvCalAmount)).getText().toString());

        withdraw.findViewById(R.id.btn_OK).performClick();
        Dialog channels = waitDialog(null, PaymetDialog.class);
        assertEquals("￥100", ((TextView) channels.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("提现到银行卡", rowText(0));
        row(0);
        Dialog cards = waitDialog(channels, RechareDialog.class);
        assertEquals("￥98.40", ((TextView) cards.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("中国工商银行(2337)", rowText(0));
        row(0);
        pin("123456");
        TestEnv.waitUntil(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        AuthSmsActivity sms = started(withdraw, AuthSmsActivity.class);
        assertEquals(6, sms.getIntent().getIntExtra("sms_type", 0));
        typeSmsCode(sms);
        TestEnv.waitUntil(sms::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_change);
        TestEnv.waitUntil(() -> balance.getText().toString().equals("￥200.00"));
        RecyclerView tx = records(MyTransactionActivity.class, 2);
        assertEquals("提现手续费 -1.60", line(tx, 0));
        assertEquals("提现-中国工商银行(2337) -98.40", line(tx, 1));
        RecyclerView logs = records(MyWithdrawLogActivity.class, 1);
        assertEquals("中国工商银行 " + BaseResp.displayBankCard("6222021001122337") + " ￥100.00", line(logs, 0));
    }

    /** A wrong PIN closes its dialog with the server's message and applies nothing; WeChat unbound: the prompt names 陈默. */
    @Test
    public void wrongPinAndWeChatUnbound() {
        WithDrawActivity withdraw = openWithdraw();
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("50");
        withdraw.findViewById(R.id.btn_OK).performClick();
        Dialog channels = waitDialog(null, PaymetDialog.class);
        row(0);
        waitDialog(channels, RechareDialog.class);
        row(0);
        PinSettingDialog pinDialog = (PinSettingDialog) ShadowDialog.getLatestDialog();
        pin("111111");
        TestEnv.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pinDialog.isShowing());
        assertEquals(0, api("tk-u1002-chenmo", "user/wallet/withdraw_logs?page=1", null).getAsJsonObject("data")
                .getAsJsonArray("item").size());

        withdraw.findViewById(R.id.btn_OK).performClick();
        waitDialog(pinDialog, PaymetDialog.class);
        assertEquals("提现到微信", rowText(1));
        row(1);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请绑定实名为陈默的微信账号，否则将无法提现"));
    }

    /** u1002 signed in, from the wallet (its balance loaded) to 提现. */
    private static WithDrawActivity openWithdraw() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_change);
        TestEnv.waitUntil(() -> balance.getText().toString().equals("￥300.00"));
        wallet.findViewById(R.id.ll_getDeposit).performClick();
        return started(wallet, WithDrawActivity.class);
    }
}
