package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.im.R;

import com.ellarix.weiyouim.TestEnv;
import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;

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
        bind.findViewById(R.id.btn_OK).performClick();
        WxBindPhoneActivity phone = Robolectric.buildActivity(WxBindPhoneActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        VerifyEditText phoneBoxes = phone.findViewById(R.id.et_phone);
        assertEquals(11, phoneBoxes.getChildCount());
        type(phoneBoxes, "13912345678");
        WxBindCodeActivity code = Robolectric.buildActivity(WxBindCodeActivity.class,
                shadowOf(phone).getNextStartedActivity()).setup().get();
        Button send = code.findViewById(R.id.btn_OK);
        TestEnv.waitUntil(() -> send.getText().toString().matches("\\d+s"));
        assertFalse(send.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        String right = TestEnv.lastSmsCode();
        String countdown = send.getText().toString();
        VerifyEditText codeBoxes = code.findViewById(R.id.et_code);
        type(codeBoxes, (char) ('0' + (right.charAt(0) - '0' + 1) % 10) + right.substring(1));
        TestEnv.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isEnabled());
        assertEquals(countdown, send.getText().toString());

        type(codeBoxes, right);
        TestEnv.waitUntil(code::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isFinishing());
        assertTrue(bind.isFinishing());
    }

    /** Empties the boxes, then types one digit per box. */
    private static void type(VerifyEditText boxes, String digits) {
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText("");
        }
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(String.valueOf(digits.charAt(i)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
