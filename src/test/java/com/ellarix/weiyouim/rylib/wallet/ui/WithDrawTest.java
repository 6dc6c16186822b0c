/*
 * Robolectric tests of withdrawing from u1002's wallet against the backend that TestEnv.start
 * signs into. withdrawToCard follows the bank-card path to the end and checks the balance, the
 * transaction list and the withdraw log. wrongPinAndWeChatUnbound checks that a wrong PIN changes
 * nothing on the server and that the WeChat channel stops at the binding prompt. Each test calls
 * openWithdraw first, since it stores the wallet screen that the balance check reads later.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.UserActions.api;
import static com.ellarix.weiyouim.UserActions.dialogText;
import static com.ellarix.weiyouim.UserActions.idle;
import static com.ellarix.weiyouim.UserActions.line;
import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.openWallet;
import static com.ellarix.weiyouim.UserActions.passSmsStep;
import static com.ellarix.weiyouim.UserActions.pinDialog;
import static com.ellarix.weiyouim.UserActions.records;
import static com.ellarix.weiyouim.UserActions.row;
import static com.ellarix.weiyouim.UserActions.rowText;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.typePin;
import static com.ellarix.weiyouim.UserActions.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.model.BaseResp;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;

import io.github.prirotra.pinboard.PaymetDialog;
import io.github.prirotra.pinboard.RechareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithDrawTest {
    /**
     * Set by openWithdraw; withdrawToCard reads it after the withdraw screen finishes to see the
     * reloaded balance.
     */
    private MyWalletActivity wallet;

    /**
     * u1002 (￥300.00): empty amount refused; "." previews 0.00, 100 98.40; 提现到银行卡 → card → PIN → SMS type 6 →
     * the server pays 98.40 and keeps a 1.60 fee, the wallet shows ￥200.00, the record is listed as done.
     */
    @Test
    public void withdrawToCard() {
        WithDrawActivity withdraw = openWithdraw();
        assertEquals("当前余额: ￥300.00", ((TextView) withdraw.findViewById(R.id.tvLeft)).getText().toString());
        tap(withdraw.findViewById(R.id.btn_OK));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText(".");
        assertEquals("0.00 元", ((TextView) withdraw.findViewById(R.id.tvCalAmount)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("100");
        // The preview subtracts the fee: 100 − 1.60 = 98.40, the same 1.60 later recorded as
        // 提现手续费.
        assertEquals("98.40 元", ((TextView) withdraw.findViewById(R.id.tvCalAmount)).getText().toString());

        tap(withdraw.findViewById(R.id.btn_OK));
        Dialog channels = waitDialog(null, PaymetDialog.class);
        // The channel dialog shows the typed amount; the card dialog below shows the amount left
        // after the fee.
        assertEquals("￥100", ((TextView) channels.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("提现到银行卡", rowText(0));
        row(0);
        Dialog cards = waitDialog(channels, RechareDialog.class);
        assertEquals("￥98.40", ((TextView) cards.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("中国工商银行(2337)", rowText(0));
        row(0);
        typePin("123456");
        passSmsStep(6);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());

        // The balance drops by the full 100 (98.40 paid plus 1.60 fee), so 300.00 − 100 = 200.00;
        // the wallet reloads asynchronously, hence the wait.
        TestEnv.waitUntil(() -> "￥200.00".contentEquals(((TextView) wallet.findViewById(R.id.tv_change)).getText()));
        // Fee and payout are listed as two transactions, -1.60 and -98.40, which add up to the 100
        // withdrawn.
        RecyclerView tx = records(MyTransactionActivity.class, 2);
        assertEquals("提现手续费 -1.60", line(tx, 0));
        assertEquals("提现-中国工商银行(2337) -98.40", line(tx, 1));
        RecyclerView logs = records(MyWithdrawLogActivity.class, 1);
        // The card number is masked with the app's own displayBankCard, so the expected text
        // follows whatever format it produces.
        assertEquals("中国工商银行 " + BaseResp.displayBankCard("6222021001122337") + " ￥100.00", line(logs, 0));
    }

    /** A wrong PIN closes its dialog with the server's message and applies nothing; WeChat unbound: the prompt names 陈默. */
    @Test
    public void wrongPinAndWeChatUnbound() {
        WithDrawActivity withdraw = openWithdraw();
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("50");
        tap(withdraw.findViewById(R.id.btn_OK));
        Dialog channels = waitDialog(null, PaymetDialog.class);
        row(0);
        waitDialog(channels, RechareDialog.class);
        row(0);
        Dialog pinDialog = pinDialog();
        typePin("111111");
        // The PIN is checked by the server, so the test waits for its reply toast.
        TestEnv.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pinDialog.isShowing());
        // Asks the backend directly with u1002's token: the withdraw log is still empty, so the
        // failed attempt applied nothing.
        assertEquals(0, api("tk-u1002-chenmo", "user/wallet/withdraw_logs?page=1", null).getAsJsonObject("data")
                .getAsJsonArray("item").size());

        // The amount field still holds 50, so OK opens the channel dialog again; its second row is
        // the WeChat channel.
        tap(withdraw.findViewById(R.id.btn_OK));
        waitDialog(pinDialog, PaymetDialog.class);
        assertEquals("提现到微信", rowText(1));
        row(1);
        assertNotNull(dialogText("请绑定实名为陈默的微信账号，否则将无法提现"));
        // rotated: the screen made again gets the wrong PIN's reply handed again
        withdraw.recreate();
        // No assertion follows: the test passes as long as the re-made screen handles the
        // re-delivered reply without throwing.
        idle();
    }

    /** u1002 signed in, from the wallet (its balance loaded) to 提现. */
    private WithDrawActivity openWithdraw() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        wallet = openWallet("￥300.00");
        tap(wallet.findViewById(R.id.ll_getDeposit));
        return next(WithDrawActivity.class);
    }
}
