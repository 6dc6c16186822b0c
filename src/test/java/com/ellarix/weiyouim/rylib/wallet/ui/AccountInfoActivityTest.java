/*
 * Robolectric tests of the real-name verification form that an unverified user reaches from the
 * wallet. openForm starts that user's session, opens the wallet, taps the bank entry and confirms
 * the prompt, so the form is the next activity started. The first test covers the form's
 * empty-field checks, the SMS step and the pay-password dialog that follows, then confirms the new
 * password against the server through a new view model. The second test types a code that cannot
 * match and checks that both screens stay open.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.UserActions.idle;
import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.openWallet;
import static com.ellarix.weiyouim.UserActions.passSmsStep;
import static com.ellarix.weiyouim.UserActions.pinDialog;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.tapDialogButton;
import static com.ellarix.weiyouim.UserActions.typeDigits;
import static com.ellarix.weiyouim.UserActions.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    /**
     * Kept after openForm so the first test can use the wallet again once the form has finished.
     */
    private MyWalletActivity wallet;

    private AccountInfoActivity openForm() {
        // The session must be started before the wallet opens, and the prompt must be confirmed
        // before next can find the form.
        TestEnv.start("u1001", "tk-u1001-linxiao");
        wallet = openWallet("￥1000.00");
        tap(wallet.findViewById(R.id.myBank));
        tapDialogButton("确定");
        return next(AccountInfoActivity.class);
    }

    /** Empty fields refused; 林晓 + ID, SMS code → verified, form closed, new pay password set twice. */
    @Test
    public void realNameCheckThenNewPayPassword() {
        AccountInfoActivity form = openForm();
        // The empty form and the name-only form give the same toast, so the check needs both
        // fields filled, not just one.
        tap(form.findViewById(R.id.btn_OK));
        assertEquals("请输入姓名和身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("林晓");
        tap(form.findViewById(R.id.btn_OK));
        assertEquals("请输入姓名和身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_identity)).setText("110101199501012345");
        tap(form.findViewById(R.id.btn_OK));

        // AUTH_SMS selects the real-name SMS flow; once it passes, the form finishes and a
        // pay-password dialog follows.
        passSmsStep(AuthSmsActivity.AUTH_SMS);
        assertEquals("实名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        Dialog pin = pinDialog();
        // Typed twice because the dialog only sends the password when the second entry matches the
        // first.
        typePin("246810");
        typePin("246810");
        TestEnv.waitUntil(() -> !pin.isShowing());
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        WyViewModel vm = new WyViewModel(RuntimeEnvironment.getApplication());
        vm.verifyPayPwd("246810");
        // A code of 0 from verifyPayPwd means the server accepts the new password.
        assertEquals(0, await(vm.getVerifyPayPwdState()).getCode());

        // verified now: the wallet's entries open their screens
        tap(wallet.findViewById(R.id.myBank));
        next(MyBankListActivity.class);
        // rotated: the wallet made again gets the password result replayed
        wallet.recreate();
        idle();
    }

    /** A wrong code is refused with the server's message and leaves the user unverified. */
    @Test
    public void wrongSmsCodeIsRefused() {
        AccountInfoActivity form = openForm();
        ((EditText) form.findViewById(R.id.et_name)).setText("林晓");
        ((EditText) form.findViewById(R.id.et_identity)).setText("110101199501012345");
        tap(form.findViewById(R.id.btn_OK));
        AuthSmsActivity sms = next(AuthSmsActivity.class);
        TestEnv.waitUntil(() -> !sms.findViewById(R.id.btn_OK).isEnabled());
        // Uses whichever of the two codes differs from the last one the test server sent, so the
        // typed code can never match by chance.
        typeDigits(sms.findViewById(R.id.et_code), TestEnv.lastSmsCode().equals("000000") ? "111111" : "000000");
        TestEnv.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Both screens stay open, so the user can try again and is still unverified.
        assertFalse(sms.isFinishing());
        assertFalse(form.isFinishing());
    }
}
