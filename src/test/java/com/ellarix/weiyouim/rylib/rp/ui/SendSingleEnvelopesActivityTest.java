/*
 * Tests the private packet screen reached from a one-to-one chat. The plugin appears only in a
 * chat with someone else, and the amount field trims and checks its input. A paid send lowers the
 * balance and shows as the chat's last row, and server refusals are reported without taking money.
 * balance() reads the signed-in user's wallet through a fresh view model; openSend and sendOne are
 * the steps the refusal test repeats for each user.
 */
package com.ellarix.weiyouim.rylib.rp.ui;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.UserActions.dialogText;
import static com.ellarix.weiyouim.UserActions.nextIntent;
import static com.ellarix.weiyouim.UserActions.openChat;
import static com.ellarix.weiyouim.UserActions.plugins;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.tapDialogButton;
import static com.ellarix.weiyouim.UserActions.tapPlugin;
import static com.ellarix.weiyouim.UserActions.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.rp.RedSingleEnvelopePlugin;
import com.ellarix.weiyouim.rylib.wallet.ui.AccountInfoActivity;

import io.rong.imkit.plugin.IPluginModule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendSingleEnvelopesActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void privatePacketIsPaidAndDelivered() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        ActivityController<ConversationActivity> self = openChat("private", "u1002", "陈默");
        // u1002's chat with himself offers no plugin.
        assertTrue(plugins(self.get()).isEmpty());

        ActivityController<ConversationActivity> chat = openChat("private", "u1001", "林晓");
        List<IPluginModule> plugins = plugins(chat.get());
        assertEquals(1, plugins.size());
        assertTrue(plugins.get(0) instanceof RedSingleEnvelopePlugin);
        SendSingleEnvelopesActivity send = tapPlugin(chat.get(), plugins.get(0), SendSingleEnvelopesActivity.class);

        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("5");
        ((EditText) send.findViewById(R.id.et_peak_message)).setText("请你喝咖啡");
        // The typed 5 is shown as a 5.00 total.
        assertEquals("5.00", ((TextView) send.findViewById(R.id.tv_amount_for_show)).getText().toString());
        tap(send.findViewById(R.id.btn_putin));
        typePin("123456");
        TestEnv.waitUntil(send::isFinishing);

        // 5.00 paid out of 300.00 leaves 295.00.
        assertEquals("295.00", balance());
        // back in the chat, the packet is its last row
        chat.pause().resume();
        ViewGroup rows = chat.get().findViewById(R.id.conversation_ll_messages);
        // The last row shows the packet's message text.
        TextView desc = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tv_bri_mess);
        assertEquals("请你喝咖啡", desc.getText().toString());
    }

    @Test
    public void amountChecksShowTipsAndKeepTheButtonOff() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        SendSingleEnvelopesActivity send = openSend("u1001", "林晓");
        EditText amount = send.findViewById(R.id.et_peak_amount);
        TextView tip = send.findViewById(R.id.pop_message);
        // Input is cut after two decimals, not rounded: 12.345 stays 12.34 and 0.001 becomes 0.00.
        // Over-limit or malformed text stays in the field but shows a 0.00 total. 200 exactly
        // passes.
        String[][] cases = {
                // typed, kept, tip, shown
                {"200.01", "200.01", "单次支付总额不可超过200元", "0.00"},
                {".5", ".5", "金额输入有误", "0.00"},
                {"0.001", "0.00", "", "0.00"},
                {"12.345", "12.34", "", "12.34"},
                {"200", "200", "", "200.00"},
        };
        for (String[] c : cases) {
            amount.setText(c[0]);
            assertEquals(c[1], amount.getText().toString());
            assertEquals(c[0], c[2], tip.getText().toString());
            assertEquals(c[3], ((TextView) send.findViewById(R.id.tv_amount_for_show)).getText().toString());
            // In each case the button is on only when a total other than 0.00 is shown.
            assertEquals(!c[3].equals("0.00"), send.findViewById(R.id.btn_putin).isEnabled());
        }
    }

    @Test
    public void refusedSendsAreTold() {
        // a wrong PIN: the server's message, the screen stays
        TestEnv.start("u1002", "tk-u1002-chenmo");
        SendSingleEnvelopesActivity send = openSend("u1001", "林晓");
        sendOne(send);
        // A wrong PIN: the server refuses, and its message arrives as a toast.
        typePin("111111");
        TestEnv.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The send screen stays open, so the user can try again.
        assertFalse(send.isFinishing());

        // not verified (u1001): code 101, the real-name prompt leads to AccountInfoActivity
        TestEnv.signIn("u1001", "tk-u1001-linxiao");
        send = openSend("u1002", "陈默");
        sendOne(send);
        typePin("123456");
        // Code 101 brings up a prompt titled 提示, whose confirm button opens AccountInfoActivity.
        TestEnv.waitUntil(() -> dialogText("提示") != null);
        tapDialogButton("确定");
        nextIntent(AccountInfoActivity.class);
        // u1001's balance stays at 1000.00, so the refused send took nothing.
        assertEquals("1000.00", balance());
    }

    private String balance() {
        WyViewModel wallet = new WyViewModel(app);
        wallet.getWalletInfo();
        // The state holds an answer only after getWalletInfo has been called.
        return await(wallet.getGetWalletInfoState()).getData().getBalance();
    }

    /** The private chat's plugin. */
    private static SendSingleEnvelopesActivity openSend(String targetId, String title) {
        ActivityController<ConversationActivity> chat = openChat("private", targetId, title);
        // The private chat has a single plugin, so index 0 is the packet plugin.
        return tapPlugin(chat.get(), plugins(chat.get()).get(0), SendSingleEnvelopesActivity.class);
    }

    /** An amount of 1, the send button. */
    private static void sendOne(SendSingleEnvelopesActivity send) {
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("1");
        tap(send.findViewById(R.id.btn_putin));
    }
}
