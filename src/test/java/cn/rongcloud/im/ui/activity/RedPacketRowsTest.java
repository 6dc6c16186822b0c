/*
 * Checks how the conversation screen renders red-packet rows, claim and best-luck notices, and the
 * wallet notices from the service account. Messages come either from real flows through the server
 * (sendGroupPacket and the wallet screens) or from deliver, which hands raw JSON to the IM client
 * as if it came from the cloud. open waits for the named users' info before opening the chat, and
 * row reads rows back by their distance from the newest. The disk cache keys lmids and ExpireLmids
 * decide the claimed and expired looks, so tests clear them afterwards.
 */
package cn.rongcloud.im.ui.activity;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.UserActions.api;
import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.openChat;
import static com.ellarix.weiyouim.UserActions.openRecharge;
import static com.ellarix.weiyouim.UserActions.openWallet;
import static com.ellarix.weiyouim.UserActions.passSmsStep;
import static com.ellarix.weiyouim.UserActions.payByCard;
import static com.ellarix.weiyouim.UserActions.sendGroupPacket;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.text;
import static com.ellarix.weiyouim.UserActions.typePin;
import static com.ellarix.weiyouim.UserActions.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.rongcloud.im.R;
import cn.rongcloud.im.sp.UserCache;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.UserActions;
import com.ellarix.weiyouim.rylib.WyTask;
import com.ellarix.weiyouim.rylib.wallet.ui.MyWalletActivity;
import com.ellarix.weiyouim.rylib.wallet.ui.WithDrawActivity;

import io.github.prirotra.pinboard.PaymetDialog;
import io.github.prirotra.pinboard.RechareDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Red-packet, notice and wallet-notice rows as the conversation screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRowsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<ConversationActivity> open(String type, String targetId, String... known) {
        for (String id : known) {
            // Rows show names only once the user info is cached, so each listed id is awaited
            // first.
            TestEnv.waitUntil(() -> RongUserInfoManager.getInstance().getUserInfo(id) != null);
        }
        return openChat(type, targetId, "");
    }

    /** The rows, oldest first, from the given count from the end (rows of old tests stay in the IM stand-in). */
    private static View row(ConversationActivity a, int fromEnd) {
        ViewGroup rows = a.findViewById(R.id.conversation_ll_messages);
        // fromEnd 1 is the newest row and fromEnd 3 the third newest; fromEnd 0 is past the end
        // and gives null.
        return rows.getChildAt(rows.getChildCount() - fromEnd);
    }

    @Test
    public void packetRowsShowDirectionAndTheClaimedOrExpiredLook() {
        // this device is u1002's: his own packet, then two from u1003's phone
        TestEnv.start("u1002", "tk-u1002-chenmo");
        sendGroupPacket("1.00", 1, "123456", "看看手气");
        // Switching the stored user makes the next two packets come from u1003; the user is
        // switched back before the chat opens.
        new UserCache(app).saveUser("u1003", "tk-u1003-wangfang");
        String claimed = sendGroupPacket("2.00", 1, "654321", "看看手气");
        String expired = sendGroupPacket("3.00", 1, "654321", "看看手气");
        new UserCache(app).saveUser("u1002", "tk-u1002-chenmo");
        // Marks one packet as claimed and the other as expired for the rows to read.
        CacheDiskUtils.getInstance().put("lmids", new JSONArray().put(claimed));
        CacheDiskUtils.getInstance().put("ExpireLmids", new JSONArray().put(expired));

        ConversationActivity a = open("group", "g2001").get();
        int[][] looks = {
                // background, status visibility
                {com.ellarix.weiyouim.R.drawable._bg_from_hongbao2, View.INVISIBLE},
                {com.ellarix.weiyouim.R.drawable._bg_to_hongbao2, View.VISIBLE},
                {com.ellarix.weiyouim.R.drawable._bg_to_hongbao2, View.VISIBLE},
        };
        // row(a, 3 - i) walks the three packet rows oldest first, matching the order of looks.
        for (int i = 0; i < 3; i++) {
            View bg = row(a, 3 - i).findViewById(R.id.bri_bg);
            assertEquals(looks[i][0], shadowOf(bg.getBackground()).getCreatedFromResId());
            assertEquals(looks[i][1], row(a, 3 - i).findViewById(R.id.tv_bri_status).getVisibility());
            // Only the user's own packet keeps full opacity; the claimed and expired ones are
            // dimmed to 0.6.
            assertEquals(i == 0 ? 1f : 0.6f, bg.getAlpha(), 0.001);
        }
        assertEquals("已领取", text(row(a, 2), R.id.tv_bri_status));
        assertEquals("已过期", text(row(a, 1), R.id.tv_bri_status));
        // the kit recycles the expired packet's row for the claimed one
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "g2001");
        // The second-last message in history is the claimed packet, and the last one is the
        // expired packet.
        Message m = messages.get(messages.size() - 2);
        // Rebinding the expired row with the claimed packet checks that the status text comes from
        // the new message and is not left over from the old bind.
        RongIM.getInstance().getMessageTemplate(m.getContent().getClass()).bindView(row(a, 1), 0, m.getContent(), UIMessage.obtain(m));
        assertEquals("已领取", text(row(a, 1), R.id.tv_bri_status));
        // Cache keys are shared across tests, so both marks are cleared.
        CacheDiskUtils.getInstance().remove("lmids");
        CacheDiskUtils.getInstance().remove("ExpireLmids");
    }

    /** What the IM cloud delivers from the sender into the conversation. */
    private static void deliver(Conversation.ConversationType type, String target, String sender, String objectName, String json) {
        RongIMClient.getInstance().receiveMessage(type, target, sender, objectName, json.getBytes(StandardCharsets.UTF_8));
    }

    private static String receipt(String from, String receiver) {
        // from is the packet's sender and msg_sender_id the user who claimed it.
        return "{\"lm_id\":\"LM1\",\"desc\":\"看看手气\",\"amount\":\"1.00\",\"from\":\"" + from + "\",\"msg_sender_id\":\"" + receiver + "\"}";
    }

    private static String best(String from, String best, String seconds) {
        // duration is text in seconds and may be empty.
        return "{\"lm_id\":\"LM1\",\"desc\":\"看看手气\",\"amount\":\"1.00\",\"from\":\"" + from + "\",\"best\":\"" + best + "\",\"duration\":\"" + seconds + "\"}";
    }

    @Test
    public void noticesSayWhoReceivedWhosePacket() {
        TestEnv.start("u1001", "tk-u1001-linxiao");
        Conversation.ConversationType group = Conversation.ConversationType.GROUP;
        // The duration rows pin the unit choice: 90 seconds shows as 1 minute, 3600 still in
        // minutes, 86400 still in hours and 90000 as 1 day, while an empty duration leaves the
        // time out.
        String[][] notices = {
                // from, receiver or best, seconds (best only), text
                {"u1002", "u1001", null, "你领取了陈默的红包"},
                {"u1001", "u1003", null, "王芳领取了你的红包"},
                {"u1001", "u1001", null, "你领取了自己发的红包"},
                {"u1002", "u1003", null, "王芳领取了陈默的红包"},
                {"u1001", "u1003", "30", "你的红包被30秒领完，王芳是运气王"},
                {"u1002", "u1001", "90", "陈默的红包被1分钟领完，你是运气王"},
                {"u1002", "u1003", "3600", "陈默的红包被60分钟领完，王芳是运气王"},
                {"u1002", "u1003", "86400", "陈默的红包被24小时领完，王芳是运气王"},
                {"u1002", "u1003", "90000", "陈默的红包被1天领完，王芳是运气王"},
                {"u1002", "u1003", "", "陈默的红包被领完，王芳是运气王"},
        };
        for (String[] n : notices) {
            // A receipt is delivered by the claimer, a best-luck notice by the packet's sender.
            if (n[2] == null) {
                deliver(group, "g2001", n[1], "wy:luckymoneyreceipt", receipt(n[0], n[1]));
            } else {
                deliver(group, "g2001", n[0], "wy:luckymoneybest", best(n[0], n[1], n[2]));
            }
        }
        ConversationActivity a = open("group", "g2001", "u1002", "u1003").get();
        for (int i = 0; i < notices.length; i++) {
            // notices.length - i reads the rows back in the order they were delivered.
            assertEquals(notices[i][3], text(row(a, notices.length - i), R.id.rc_msg));
        }

        // in a private chat the sender is "你" for his own packet only
        deliver(Conversation.ConversationType.PRIVATE, "u1001", "u1002", "wy:luckymoneyreceipt", receipt("u1001", "u1002"));
        deliver(Conversation.ConversationType.PRIVATE, "u1002", "u1001", "wy:luckymoneyreceipt", receipt("u1002", "u1001"));
        // Both private notices appear in the chat with u1002, with the earlier one two rows from
        // the end.
        ConversationActivity chat = open("private", "u1002").get();
        assertEquals("陈默领取了你的红包", text(row(chat, 2), R.id.rc_msg));
        assertEquals("你领取了陈默的红包", text(row(chat, 1), R.id.rc_msg));
    }

    /**
     * The server's notices from 微友客服 after u1002's real actions: a recharge by card, a withdrawal
     * applied and completed, and a packet returned after its (shortened) lifetime, which can't be
     * opened after that.
     */
    @Test
    public void walletNoticesFollowTheActions() throws InterruptedException {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        // Starts from a wallet showing 300.00, the base for the balance check at the end.
        MyWalletActivity wallet = openWallet("￥300.00");
        payByCard(openRecharge(wallet, "100元"), 0, "中国工商银行(2337)");
        passSmsStep(5);
        tap(wallet.findViewById(R.id.ll_getDeposit));
        WithDrawActivity withdraw = next(WithDrawActivity.class);
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("100");
        // Remembering the current dialog lets waitDialog wait for a new one of the given type.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(withdraw.findViewById(R.id.btn_OK));
        Dialog channels = waitDialog(before, PaymetDialog.class);
        // Picks the first channel, then the first row of the next dialog, before the PIN.
        UserActions.row(0);
        waitDialog(channels, RechareDialog.class);
        UserActions.row(0);
        typePin("123456");
        passSmsStep(6);

        // Sends a 3.00 packet in 3 parts. One part is claimed as u1003, and rest is what is left:
        // a 1.20 claim leaves 1.80.
        String lmId = sendGroupPacket("3.00", 3, "123456", "周末快乐");
        new UserCache(app).saveUser("u1003", "tk-u1003-wangfang");
        BigDecimal rest = new BigDecimal("3.00").subtract(new BigDecimal(await(new WyTask(app).receiveLuckyMoney(lmId)).getData().getMoney()));
        Object seed = ReflectionHelpers.getField(ReflectionHelpers.getField(TestEnv.server(), "store"), "seed");
        // Shortens the server's packet lifetime to one second through reflection, and the sleep
        // lets it run out.
        ReflectionHelpers.setField(seed, "luckyMoneyLifetime", 1L);
        Thread.sleep(1000);
        // u1001 opens it after its lifetime: the rest has gone back, the server's answer is shown
        TestEnv.signIn("u1001", "tk-u1001-linxiao");
        ConversationActivity group = open("group", "g2001", "u1002").get();
        tap(row(group, 2));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_open).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The toast text is the server's reply to opening the expired packet.
        TestEnv.waitUntil(() -> "该红包已过期，剩余金额已退回".equals(ShadowToast.getTextOfLatestToast()));

        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        // One row per notice, oldest first: type, amount and a pattern for the description. The
        // completed withdrawal shows 98.40 against the 100.00 applied.
        String[][] rows = {
                {"充值成功通知", "￥100.00", "充值流水号：P\\d+\n充值时间：" + time},
                {"提现发起通知", "￥100.00", "提现银行：中国工商银行\n提现卡号：\\*{4} \\*{4} \\*{4} 2337\n发起时间：" + time},
                {"提现到账通知", "￥98.40", "提现银行：中国工商银行\n提现卡号：\\*{4} \\*{4} \\*{4} 2337\n发起时间：" + time + "\n到账时间：" + time},
                {"红包退还通知", "￥" + rest, "退款方式：退还钱包\n到账时间：" + time + "\n退款原因：红包超过1秒未被领取\n备        注：周末快乐"},
        };
        ConversationActivity a = open("private", "u1004").get();
        for (int i = 0; i < rows.length; i++) {
            View row = row(a, rows.length - i);
            assertEquals(rows[i][0], text(row, R.id.type));
            assertEquals(rows[i][1], text(row, R.id.amount));
            assertTrue(text(row, R.id.desc), text(row, R.id.desc).matches(rows[i][2]));
            // Only the refund notice shows the backout view.
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.backout).getVisibility());
        }
        // The balance is 300.00 + 100.00 recharged − 100.00 withdrawn − 3.00 sent = 297.00, plus
        // the refunded rest: with a 1.20 claim, 298.80.
        assertEquals(new BigDecimal("297.00").add(rest).toPlainString(), api("tk-u1002-chenmo", "user/wallet/info", null)
                .getAsJsonObject("data").get("balance").getAsString());
    }
}
