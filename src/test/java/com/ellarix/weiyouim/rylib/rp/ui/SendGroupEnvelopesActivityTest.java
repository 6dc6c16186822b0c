/*
 * Tests the group packet screen opened from a group chat's only plugin while u1002 is signed in.
 * It checks the member count, the count and amount checks that keep the send button off, and the
 * switch between lucky and normal packets. It also checks a paid send that lowers the balance and
 * posts a packet message. open() returns only once the member count has arrived, so every check
 * starts on a loaded screen.
 */
package com.ellarix.weiyouim.rylib.rp.ui;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.UserActions.lastMessage;
import static com.ellarix.weiyouim.UserActions.openChat;
import static com.ellarix.weiyouim.UserActions.plugins;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.tapLink;
import static com.ellarix.weiyouim.UserActions.tapPlugin;
import static com.ellarix.weiyouim.UserActions.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.rp.WyRpMessage;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SendGroupEnvelopesActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SendGroupEnvelopesActivity open() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        ActivityController<ConversationActivity> chat = openChat("group", "g2001", "周末徒步群");
        List<IPluginModule> plugins = plugins(chat.get());
        // The group chat offers exactly one plugin, the packet one.
        assertEquals(1, plugins.size());
        SendGroupEnvelopesActivity send = tapPlugin(chat.get(), plugins.get(0), SendGroupEnvelopesActivity.class);
        TextView members = send.findViewById(R.id.tv_group_member_num);
        // The member count comes from the server after the screen starts, so the wait keeps the
        // checks from racing it.
        TestEnv.waitUntil(() -> members.getText().toString().equals("本群共3人"));
        return send;
    }

    @Test
    public void luckyPacketIsPaidAndDelivered() {
        SendGroupEnvelopesActivity send = open();
        ((EditText) send.findViewById(R.id.et_peak_num)).setText("3");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("6");
        // In lucky mode the typed amount is the total, shown with two decimals.
        assertEquals("6.00", ((TextView) send.findViewById(R.id.tv_amount_for_show)).getText().toString());
        tap(send.findViewById(R.id.btn_putin));
        // The PIN dialog opened by the button takes u1002's PIN.
        typePin("123456");
        TestEnv.waitUntil(send::isFinishing);

        WyViewModel wallet = new WyViewModel(app);
        wallet.getWalletInfo();
        // 6.00 paid out of 300.00 leaves 294.00.
        assertEquals("294.00", await(wallet.getGetWalletInfoState()).getData().getBalance());
        // no message typed: the field's hint is the blessing
        assertEquals("恭喜发财，大吉大利", ((WyRpMessage) lastMessage(Conversation.ConversationType.GROUP, "g2001")).getDesc());
    }

    @Test
    public void countAndAmountChecksKeepTheButtonOff() {
        SendGroupEnvelopesActivity send = open();
        EditText num = send.findViewById(R.id.et_peak_num);
        EditText amount = send.findViewById(R.id.et_peak_amount);
        TextView tip = send.findViewById(R.id.pop_message);
        View button = send.findViewById(R.id.btn_putin);
        TextView total = send.findViewById(R.id.tv_amount_for_show);
        // Each row sets both fields, because the text carries over from row to row. A count of 0
        // shows a 0.00 total, while 101 still shows 5.00. An amount of 0.001 shows 0.00 with no
        // tip, and 200.01 is shown but flagged.
        String[][] cases = {
                // count, amount, tip, total
                {"0", "5", "红包个数至少为1个", "0.00"},
                {"101", "5", "一次最多可发100个红包", "5.00"},
                {"3", "0.001", "", "0.00"},
                {"3", "200.01", "单次支付总额不可超过200元", "200.01"},
                {"3", ".5", "金额输入有误", "0.00"},
        };
        for (String[] c : cases) {
            num.setText(c[0]);
            amount.setText(c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], tip.getText().toString());
            assertEquals(c[3], total.getText().toString());
            assertFalse(button.isEnabled());
        }
        // Four packets and 10.00 in total pass every check.
        num.setText("4");
        amount.setText("10");
        assertTrue(button.isEnabled());

        // lucky -> normal: the amount becomes each packet's, the total stays
        TextView type = send.findViewById(R.id.tv_peak_type);
        // Switching to normal divides the total by the count, 10 / 4 = 2.5 per packet, while the
        // total stays 10.00.
        tapLink(type);
        assertEquals("单个金额", ((TextView) send.findViewById(R.id.tv_peak_amount_icon)).getText().toString());
        assertEquals("2.5", amount.getText().toString());
        assertEquals("10.00", total.getText().toString());
        // In normal mode the total is amount times count: 60 × 4 = 240, which is over the 200
        // limit.
        amount.setText("60");
        assertEquals("单次支付总额不可超过200元", tip.getText().toString());
        assertFalse(button.isEnabled());
        amount.setText("3.33");
        num.setText("3");
        // 3.33 × 3 = 9.99, within every check.
        assertEquals("9.99", total.getText().toString());
        assertTrue(button.isEnabled());
        // normal -> lucky: the amount becomes the total
        tapLink(type);
        // Back in lucky mode the amount field takes the total, 9.99, and the link offers the
        // normal type again.
        assertEquals("9.99", amount.getText().toString());
        assertEquals("当前为拼手气红包，改为普通红包", type.getText().toString());
    }
}
