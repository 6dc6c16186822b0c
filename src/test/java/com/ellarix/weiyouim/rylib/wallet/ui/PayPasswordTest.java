/*
 * Robolectric tests of setting, changing and resetting the pay password from the wallet. Each flow
 * goes through the PIN dialog, and the result is then checked against the server with verify,
 * which sends a PIN through the shared vm and returns the reply's code, where 0 means accepted. vm
 * is created only after TestEnv.start, in openU1002Wallet or in the test itself, so it uses that
 * test's session.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.openWallet;
import static com.ellarix.weiyouim.UserActions.pinDialog;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.text;
import static com.ellarix.weiyouim.UserActions.typePin;
import static com.ellarix.weiyouim.UserActions.typeSmsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /**
     * Replaced in each test right after the session starts; verify fails if it is still null.
     */
    private WyViewModel vm;

    private MyWalletActivity openU1002Wallet() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        vm = new WyViewModel(RuntimeEnvironment.getApplication());
        return openWallet("￥300.00");
    }

    private int verify(String pin) {
        vm.verifyPayPwd(pin);
        return await(vm.getVerifyPayPwdState()).getCode();
    }

    /** u1001, verified through the server's API, has no pay password: 设置支付密码 sets it twice. */
    @Test
    public void setWhenNoneExists() {
        TestEnv.start("u1001", "tk-u1001-linxiao");
        vm = new WyViewModel(RuntimeEnvironment.getApplication());
        // Verifying through the view model instead of the form means no pay-password dialog
        // follows, so the wallet's set entry is what sets the password.
        vm.authSms("林晓", "110101199501012345");
        String serial = await(vm.getAuthSmsState()).getData().getSerialNo();
        // Uses the last code the test server sent and the serial from the authSms reply, which
        // ties the code to that request.
        vm.authCreate("林晓", "110101199501012345", TestEnv.lastSmsCode(), serial);
        assertEquals(0, await(vm.getAuthCreateState()).getCode());

        MyWalletActivity wallet = openWallet("￥1000.00");
        tap(wallet.findViewById(R.id.setPayPwd));
        Dialog pin = pinDialog();
        typePin("112233");
        typePin("445566"); // not the same: nothing is sent, the dialog says so and waits for the match
        assertTrue(pin.isShowing());
        // The mismatch message appears in the dialog itself; the third entry matches the first, so
        // the first entry is still the one to match.
        assertEquals("两次输入的密码不一致", text(pin.getWindow().getDecorView(), R.id.tv_file_name));
        typePin("112233");
        TestEnv.waitUntil(() -> !pin.isShowing());
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, verify("112233"));
    }

    /** u1002 changes 123456 → 135790 (old, then new twice); a wrong old one is refused. */
    @Test
    public void changeWithOldPassword() {
        MyWalletActivity wallet = openU1002Wallet();
        tap(wallet.findViewById(R.id.setPayPwd));
        Dialog wrong = pinDialog();
        // With a password already set, the dialog takes three entries: the old one, then the new
        // one twice. A wrong old one still closes the dialog and the server refuses the change.
        typePin("654321");
        typePin("135790");
        typePin("135790");
        TestEnv.waitUntil(() -> !wrong.isShowing());
        assertEquals("原支付密码错误", ShadowToast.getTextOfLatestToast());

        tap(wallet.findViewById(R.id.setPayPwd));
        // pinDialog can still return the closed dialog, so the test waits for a different
        // instance.
        TestEnv.waitUntil(() -> pinDialog() != wrong);
        Dialog pin = pinDialog();
        typePin("123456");
        typePin("135790");
        typePin("135790");
        TestEnv.waitUntil(() -> !pin.isShowing());
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, verify("135790"));
        // The replaced password now comes back with code 2 instead of 0.
        assertEquals(2, verify("123456"));
    }

    /** u1002 forgot it: 找回支付密码 → SMS code (type 1) → new password twice. */
    @Test
    public void resetBySmsCode() {
        MyWalletActivity wallet = openU1002Wallet();
        tap(wallet.findViewById(R.id.resetPayPwd));
        AuthSmsActivity sms = next(AuthSmsActivity.class);
        // The reset entry opens the SMS screen with PAY_PWD_SMS in its sms_type extra.
        assertEquals(AuthSmsActivity.PAY_PWD_SMS, sms.getIntent().getIntExtra("sms_type", 0));
        typeSmsCode(sms);
        // The phone number is shown with only its first three and last four digits visible.
        assertEquals("已向手机138****0002发送验证码", ((TextView) sms.findViewById(R.id.tv_phone)).getText().toString());
        Dialog pin = pinDialog();
        typePin("097531");
        typePin("097531");
        // The SMS screen finishes once the new password has been set.
        TestEnv.waitUntil(sms::isFinishing);
        assertEquals("设置支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, verify("097531"));
    }
}
