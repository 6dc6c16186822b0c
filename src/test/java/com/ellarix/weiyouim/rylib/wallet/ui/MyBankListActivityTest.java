/*
 * Robolectric tests of the bank-card list for u1002, who starts with one card bound: adding a card
 * from inside the withdrawal flow, the pay-password check failing, and unbinding behind a
 * confirmation dialog. shown runs pending main-thread work first and then searches the whole
 * window, so waitUntil can poll it while server replies arrive. The add flow checks that the new
 * card shows both in the list and in the card-choice dialog that was left open underneath.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.UserActions.deletePin;
import static com.ellarix.weiyouim.UserActions.dialogText;
import static com.ellarix.weiyouim.UserActions.idle;
import static com.ellarix.weiyouim.UserActions.loading;
import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.openWallet;
import static com.ellarix.weiyouim.UserActions.passSmsStep;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.tapDialogButton;
import static com.ellarix.weiyouim.UserActions.tapText;
import static com.ellarix.weiyouim.UserActions.typePin;
import static com.ellarix.weiyouim.UserActions.waitDialog;
import static com.ellarix.weiyouim.UserActions.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.im.sp.UserCache;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.github.prirotra.pinboard.PaymetDialog;
import io.github.prirotra.pinboard.RechareDialog;

@RunWith(RobolectricTestRunner.class)
public class MyBankListActivityTest {

    /**
     * Returns null when no view has the text, so tests can wait for a row either to appear or to
     * disappear.
     */
    private static View shown(Activity a, String text) {
        idle();
        return withText(a.getWindow().getDecorView(), text);
    }

    /**
     * u1002 withdrawing 50, in the card dialog taps 添加银行卡: the card list (ICBC), wrong PIN
     * refused, a number failing the Luhn check or already bound refused, 6217000000123456786 →
     * 中国建设银行, phone, SMS (type 3) → the card is in the list and in the still open card dialog.
     */
    @Test
    public void addCardFromOpenPaymentDialog() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        MyWalletActivity wallet = openWallet("￥300.00");
        tap(wallet.findViewById(R.id.ll_getDeposit));
        WithDrawActivity withdraw = next(WithDrawActivity.class);
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("50");
        tap(withdraw.findViewById(R.id.btn_OK));
        waitDialog(null, PaymetDialog.class);
        tapDialogButton("提现到银行卡");
        // Kept so that at the end the test can check the new card was added to this same dialog
        // without reopening it.
        Dialog cards = waitDialog(null, RechareDialog.class);
        tapDialogButton("+ 添加银行卡");

        MyBankListActivity list = next(MyBankListActivity.class);
        TestEnv.waitUntil(() -> shown(list, "中国工商银行 **** **** **** 2337") != null);
        tapText(list.getWindow().getDecorView(), "添加银行卡");
        // A wrong PIN leaves the PIN dialog open; deletePin(6) clears the six digits already typed
        // before the right PIN is entered.
        typePin("111111");
        TestEnv.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        deletePin(6);
        typePin("123456");

        AddCardActivity add = next(AddCardActivity.class);
        EditText number = add.findViewById(R.id.tv_card_no);
        // Differs from the accepted number below only in its last digit. It is refused locally:
        // the toast is checked right after the tap, with no wait for a server reply.
        number.setText("6217000000123456787");
        tap(add.findViewById(R.id.btn_OK));
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        number.setText("6222021001122337"); // already bound: the bank check says it can't be bound
        tap(add.findViewById(R.id.btn_OK));
        // This refusal comes from the server's bank lookup, so the test waits for it, unlike the
        // local refusal above.
        TestEnv.waitUntil(() -> "无法绑定此银行卡".equals(ShadowToast.getTextOfLatestToast()));
        number.setText("6217000000123456786");
        tap(add.findViewById(R.id.btn_OK));
        TextView bank = add.findViewById(R.id.tv_support_banks);
        // The bank name only becomes visible once the lookup answers; a second tap of OK, after
        // the phone number is typed, moves the flow on.
        TestEnv.waitUntil(() -> bank.getVisibility() == View.VISIBLE);
        assertEquals("中国建设银行", bank.getText().toString());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000002");
        tap(add.findViewById(R.id.btn_OK));

        // BANK_SMS selects the bind-card SMS flow.
        passSmsStep(AuthSmsActivity.BANK_SMS);
        assertEquals("绑定银行卡成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // List rows show the bank name and the masked last four digits, while the dialog shows the
        // same card as name(last four).
        assertNotNull(shown(list, "中国建设银行 **** **** **** 6786"));
        assertTrue(cards.isShowing());
        // Lets the dialog's list rebind before its window is searched.
        idle();
        assertNotNull(withText(cards.getWindow().getDecorView(), "中国建设银行(6786)"));
    }

    /** 添加银行卡 with the session expired: the pay-password check fails, the spinner goes, the error shows. */
    @Test
    public void addCardCheckFailing() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        tap(openWallet("￥300.00").findViewById(R.id.myBank));
        MyBankListActivity list = next(MyBankListActivity.class);
        TestEnv.waitUntil(() -> shown(list, "添加银行卡") != null);
        // Overwriting the cached token makes the next request fail as an expired session.
        new UserCache(RuntimeEnvironment.getApplication()).saveUser("u1002", "expired"); // the server answers 401
        tapText(list.getWindow().getDecorView(), "添加银行卡");
        TestEnv.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The spinner shown during the check must be dismissed on failure as well as on success.
        assertFalse(loading());
    }

    /** u1002 unbinds the ICBC card: 取消 keeps it, 确定 removes it (also on the server). */
    @Test
    public void unbindAfterConfirming() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        MyWalletActivity wallet = openWallet("￥300.00");
        tap(wallet.findViewById(R.id.myBank));
        MyBankListActivity list = next(MyBankListActivity.class);
        TestEnv.waitUntil(() -> shown(list, "中国工商银行 **** **** **** 2337") != null);
        tapText(list.getWindow().getDecorView(), "中国工商银行 **** **** **** 2337");
        // The confirmation names the card by its last four digits.
        assertNotNull(dialogText("确定解绑尾号2337的银行卡"));
        tapDialogButton("取消");
        // After 取消 the row is still there.
        assertNotNull(shown(list, "中国工商银行 **** **** **** 2337"));
        tapText(list.getWindow().getDecorView(), "中国工商银行 **** **** **** 2337");
        tapDialogButton("确定");
        TestEnv.waitUntil(() -> shown(list, "中国工商银行 **** **** **** 2337") == null);

        // A newly opened list reloads from the server, so a missing row proves the unbind was sent
        // and not only removed on screen.
        tap(wallet.findViewById(R.id.myBank));
        MyBankListActivity again = next(MyBankListActivity.class);
        // Waiting for 添加银行卡 makes sure the list has loaded; otherwise the null below could just
        // mean the rows were not loaded yet.
        TestEnv.waitUntil(() -> shown(again, "添加银行卡") != null);
        assertNull(shown(again, "中国工商银行 **** **** **** 2337"));
    }
}
