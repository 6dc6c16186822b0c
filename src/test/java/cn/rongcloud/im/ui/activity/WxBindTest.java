/*
 * Drives a three-screen bind flow end to end under Robolectric: the bind screen opened with a
 * comma-separated wx_info extra, then the phone-number screen, then the code screen. Each screen
 * is built from the intent the screen before it started. The SMS code is read back from the
 * server's log, so a wrong code can be shown to be refused before the right one registers a new
 * user and finishes all three screens.
 */
package cn.rongcloud.im.ui.activity;

import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.typeDigits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.R;
import cn.rongcloud.im.viewmodel.LoginViewModel;

import com.ellarix.weiyouim.TestEnv;
import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxBindTest {

    @Test
    public void wrongCodeIsRefusedRightCodeRegistersAndClosesAllThree() {
        TestEnv.start("u1001", "tk-u1001-linxiao");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WxBindActivity.class)
                .putExtra("wx_info", "oWx123openid,小明,https://example.invalid/p.png");
        WxBindActivity bind = Robolectric.buildActivity(WxBindActivity.class, start).setup().get();
        assertEquals("小明", ((TextView) bind.findViewById(R.id.tv_nickname)).getText().toString());
        tap(bind.findViewById(R.id.btn_OK));
        WxBindPhoneActivity phone = next(WxBindPhoneActivity.class);
        VerifyEditText phoneBoxes = phone.findViewById(R.id.et_phone);
        // One box per digit: the number typed next has 11 digits.
        assertEquals(11, phoneBoxes.getChildCount());
        typeDigits(phoneBoxes, "13912345678");
        WxBindCodeActivity code = next(WxBindCodeActivity.class);
        Button send = code.findViewById(R.id.btn_OK);
        // The send button shows its countdown as digits followed by "s" only once the code request
        // has gone out.
        TestEnv.waitUntil(() -> send.getText().toString().matches("\\d+s"));
        assertFalse(send.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        String right = TestEnv.lastSmsCode();
        String countdown = send.getText().toString();
        VerifyEditText codeBoxes = code.findViewById(R.id.et_code);
        // A code that differs only in its first digit, raised by one modulo 10: for example 4821
        // becomes 5821, and 9821 becomes 0821.
        typeDigits(codeBoxes, (char) ('0' + (right.charAt(0) - '0' + 1) % 10) + right.substring(1));
        TestEnv.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isEnabled());
        // A refused code must neither re-enable the button nor restart the countdown captured
        // before typing.
        assertEquals(countdown, send.getText().toString());

        typeDigits(codeBoxes, right);
        TestEnv.waitUntil(code::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        String id = ViewModelProviders.of(code).get(LoginViewModel.class).getRegisterResult().getValue().data.getId();
        // The new id must not be one of the seeded users; the id is the failure message.
        assertFalse(id, Arrays.asList("u1001", "u1002", "u1003", "u1004").contains(id));
        assertTrue(phone.isFinishing());
        assertTrue(bind.isFinishing());
    }
}
