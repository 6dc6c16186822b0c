package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.R;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyTask;
import com.ellarix.weiyouim.rylib.rp.RpOpenDetailDialog;
import com.ellarix.weiyouim.rylib.rp.WyRpMessage;
import com.ellarix.weiyouim.rylib.rp.ui.RpDetailActivity;
import com.ellarix.weiyouim.rylib.wallet.model.GetLuckyMoneyDetailResult;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.ellarix.weiyouim.TestEnv.await;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** u1002 sends a one-part packet of 5.00 to g2001; returns its id. */
    private String sendGroupPacket() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        CacheDiskUtils.getInstance().remove("lmids");
        assertEquals(0, await(new WyTask(app).sendLuckyMoney("2", "g2001", "5.00", "1", "123456", "周末快乐")).getCode());
        // the server delivered it into the conversation
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "g2001");
        return ((WyRpMessage) messages.get(messages.size() - 1).getContent()).getLm_id();
    }

    /** The group conversation as RongIM opens it (through the manifest's intent filter). */
    private ActivityController<ConversationActivity> openGroup() {
        RongIM.getInstance().startGroupChat(app, "g2001", "周末徒步群");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<ConversationActivity> c = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        // the rows asked for the senders' info; the user taps once it is there
        TestEnv.waitUntil(() -> RongUserInfoManager.getInstance().getUserInfo("u1002") != null);
        return c;
    }

    /** The last row holding the given view (rows of old tests stay in the IM stand-in). */
    private static View lastRow(ConversationActivity a, int id, int fromEnd) {
        ViewGroup rows = a.findViewById(R.id.conversation_ll_messages);
        for (int i = rows.getChildCount() - 1; i >= 0; i--) {
            if (rows.getChildAt(i).findViewById(id) != null && fromEnd-- == 0) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row");
    }

    private static Dialog tapAndOpen(ConversationActivity a) {
        lastRow(a, R.id.tv_bri_mess, 0).performClick();
        Dialog open = ShadowDialog.getLatestDialog();
        assertEquals("陈默的红包", ((TextView) open.findViewById(R.id.tv_name)).getText().toString());
        open.findViewById(R.id.iv_open).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return open;
    }

    @Test
    public void groupPacketIsReceivedOnceThenGone() {
        String lmId = sendGroupPacket();

        TestEnv.signIn("u1001", "tk-u1001-linxiao");
        ActivityController<ConversationActivity> c = openGroup();
        assertEquals("周末快乐", ((TextView) lastRow(c.get(), R.id.tv_bri_mess, 0).findViewById(R.id.tv_bri_mess)).getText().toString());
        tapAndOpen(c.get());
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RpOpenDetailDialog);
        assertEquals("5.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_amount)).getText().toString());
        assertTrue(CacheDiskUtils.getInstance().getJSONArray("lmids").toString().contains(lmId));
        assertEquals(View.VISIBLE, lastRow(c.get(), R.id.tv_bri_mess, 0).findViewById(R.id.tv_bri_status).getVisibility());
        c.destroy();

        // another phone, another user
        CacheDiskUtils.getInstance().remove("lmids");
        TestEnv.signIn("u1003", "tk-u1003-wangfang");
        ActivityController<ConversationActivity> c2 = openGroup();
        Dialog open = tapAndOpen(c2.get());
        TextView message = open.findViewById(R.id.tv_envelopeMessage);
        TestEnv.waitUntil(() -> message.getText().toString().equals("手慢了，红包领完了"));
        open.findViewById(R.id.tv_look_others).performClick();
        TestEnv.waitUntil(() -> shadowOf(c2.get()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(c2.get()).getNextStartedActivity();
        assertEquals(RpDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(lmId, ((GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData) detail.getSerializableExtra("rp")).getId());
        c2.destroy();
    }

    @Test
    public void noticeLinksOpenTheDetail() {
        String lmId = sendGroupPacket();
        TestEnv.signIn("u1001", "tk-u1001-linxiao");
        await(new WyTask(app).receiveLuckyMoney(lmId));

        // the sender sees "林晓领取了你的红包" and "你的红包被…领完，林晓是运气王"
        TestEnv.signIn("u1002", "tk-u1002-chenmo");
        ActivityController<ConversationActivity> c = openGroup();
        for (int fromEnd = 0; fromEnd < 2; fromEnd++) {
            TextView notice = lastRow(c.get(), R.id.rc_msg, fromEnd).findViewById(R.id.rc_msg);
            Spanned text = (Spanned) notice.getText();
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
            TestEnv.waitUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
            Intent detail = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(RpDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(lmId, ((GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData) detail.getSerializableExtra("rp")).getId());
            assertEquals("5.00", detail.getStringExtra("money"));
        }
        c.destroy();
    }
}
