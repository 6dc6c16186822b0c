/*
 * Robolectric tests of recharging the wallet from preset amounts: paying with a signed card
 * through SMS, signing a card that was bound without signing, and a wrong PIN followed by a
 * payment channel whose app is missing. openRecharge picks an amount option, payByCard chooses the
 * card channel and then a card row by index and label, and passSmsStep completes the SMS screen of
 * the given type. Results are read back from the wallet balance and the transaction list.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.UserActions.api;
import static com.ellarix.weiyouim.UserActions.dialogText;
import static com.ellarix.weiyouim.UserActions.idle;
import static com.ellarix.weiyouim.UserActions.line;
import static com.ellarix.weiyouim.UserActions.loading;
import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.openRecharge;
import static com.ellarix.weiyouim.UserActions.openWallet;
import static com.ellarix.weiyouim.UserActions.payByCard;
import static com.ellarix.weiyouim.UserActions.passSmsStep;
import static com.ellarix.weiyouim.UserActions.pinDialog;
import static com.ellarix.weiyouim.UserActions.records;
import static com.ellarix.weiyouim.UserActions.row;
import static com.ellarix.weiyouim.UserActions.rowText;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.tapDialogButton;
import static com.ellarix.weiyouim.UserActions.typePin;
import static com.ellarix.weiyouim.UserActions.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;

import io.github.prirotra.pinboard.PaymetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * u1002's token, used both to start the session and for direct api calls.
     */
    private static final String TOKEN = "tk-u1002-chenmo";

    /** u1002's signed ICBC card: option 100元 → PIN → 银行卡支付 → card → SMS type 5 → ￥400.00, a transaction. */
    @Test
    public void rechargeBySignedCard() {
        TestEnv.start("u1002", TOKEN);
        MyWalletActivity wallet = openWallet("￥300.00");
        TextView balance = wallet.findViewById(R.id.tv_change);
        RechargeActivity recharge = openRecharge(wallet, "100元");
        assertEquals("当前余额: ￥300.00", ((TextView) recharge.findViewById(R.id.tv_amount)).getText().toString());
        // The chosen option fills the amount field as ￥ followed by the whole amount.
        assertEquals("￥100", ((EditText) recharge.findViewById(R.id.et_amount)).getText().toString());

        payByCard(recharge, 0, "中国工商银行(2337)");
        // Type 5 is the SMS step for paying with a signed card.
        passSmsStep(5);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
        // 300 + 100 gives ￥400.00; the wallet updates asynchronously after the recharge screen
        // finishes, so the test waits for it.
        TestEnv.waitUntil(() -> balance.getText().toString().equals("￥400.00"));

        // The transaction row reads 充值-card(last four) followed by the signed amount with two
        // decimals.
        assertEquals("充值-中国工商银行(2337) +100.00", line(records(MyTransactionActivity.class, 1), 0));
    }

    /** A card bound without signing: choosing it asks to sign, SMS type 4 signs it; the next recharge goes to type 5. */
    @Test
    public void unsignedCardGoesToSigning() {
        TestEnv.start("u1002", TOKEN);
        // Binding through the API skips the app's add-card flow, so the card is bound but not
        // signed; the first call triggers the SMS whose code the bind call then sends.
        api(TOKEN, "user/bank_account/bind/sms", "{\"bank_account\":\"6217000000123456786\",\"telephone\":\"13800000002\"}");
        assertEquals(0, api(TOKEN, "user/bank_account/bind", "{\"password\":\"123456\",\"bank_account\":\"6217000000123456786\","
                + "\"telephone\":\"13800000002\",\"sms_code\":\"" + TestEnv.lastSmsCode() + "\"}").get("code").getAsInt());

        RechargeActivity recharge = openRecharge(openWallet("￥300.00"), "50元");
        // The new card is the second row, index 1, after the card u1002 already had.
        payByCard(recharge, 1, "中国建设银行(6786)");
        TestEnv.waitUntil(() -> dialogText("该银行卡还没有进行支付签约，前往签约") != null);
        tapDialogButton("确定");
        // Type 4 is the signing SMS step.
        passSmsStep(4);
        assertEquals("银行卡签约成功", ShadowToast.getTextOfLatestToast());

        payByCard(recharge, 1, "中国建设银行(6786)");
        // Once signed, choosing the same card goes straight to the type 5 SMS screen with no
        // prompt.
        assertEquals(5, next(AuthSmsActivity.class).getIntent().getIntExtra("sms_type", 0));
    }

    /** A wrong PIN is refused and its dialog stays; WeChat pay on a phone without WeChat says so. */
    @Test
    public void wrongPinAndWeChatNotInstalled() {
        TestEnv.start("u1002", TOKEN);
        RechargeActivity recharge = openRecharge(openWallet("￥300.00"), "10元");
        tap(recharge.findViewById(R.id.btn_OK));
        Dialog pinDialog = pinDialog();
        typePin("111111");
        TestEnv.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong PIN keeps the dialog open for a retry; the test dismisses it so that a fresh
        // dialog is used next.
        assertTrue(pinDialog.isShowing());
        pinDialog.dismiss();

        tap(recharge.findViewById(R.id.btn_OK));
        typePin("123456");
        // Waits for the payment-channel dialog to take the place of the PIN dialog.
        waitDialog(pinDialog, PaymetDialog.class);
        assertFalse(loading()); // the channels came: no spinner left over their dialog
        assertEquals("微信支付", rowText(1));
        // The app behind the channel in row 1 is not installed on the emulated device, so the
        // screen only shows a toast.
        row(1);
        assertEquals("设备没有安装微信，请安装微信后重新充值", ShadowToast.getTextOfLatestToast());
        // rotated: the screen made again gets the accepted PIN's reply handed again
        recharge.recreate();
        idle();
    }
}
