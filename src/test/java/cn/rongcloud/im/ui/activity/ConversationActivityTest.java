/*
 * Drives the group conversation screen with a one-part red packet from u1002. The first user to
 * open it gets the amount and the claimed status, and a second user on a fresh cache finds it
 * gone. Its notice rows each lead to the packet's detail screen. sendPacket posts the packet,
 * openGroup opens the chat once the sender's info is cached, and lastRow picks rows counted back
 * from the newest.
 */
package cn.rongcloud.im.ui.activity;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.UserActions.nextIntent;
import static com.ellarix.weiyouim.UserActions.openChat;
import static com.ellarix.weiyouim.UserActions.sendGroupPacket;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.tapLink;
import static com.ellarix.weiyouim.UserActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.R;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyTask;
import com.ellarix.weiyouim.rylib.rp.RpOpenDetailDialog;
import com.ellarix.weiyouim.rylib.rp.ui.RpDetailActivity;
import com.ellarix.weiyouim.rylib.wallet.model.GetLuckyMoneyDetailResult;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** u1002 sends a one-part packet of 5.00 to g2001; returns its id. */
    private static String sendPacket() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        // Clears claimed packet ids left by earlier runs, so the later check that lmids holds this
        // packet's id proves this run recorded it.
        CacheDiskUtils.getInstance().remove("lmids");
        // the server delivers it into the conversation
        return sendGroupPacket("5.00", 1, "123456", "周末快乐");
    }

    /** The group conversation as RongIM opens it. */
    private static ActivityController<ConversationActivity> openGroup() {
        ActivityController<ConversationActivity> c = openChat("group", "g2001", "周末徒步群");
        // the rows asked for the senders' info; the user taps once it is there
        TestEnv.waitUntil(() -> RongUserInfoManager.getInstance().getUserInfo("u1002") != null);
        return c;
    }

    /** The last row holding the given view (rows of old tests stay in the IM stand-in). */
    private static View lastRow(ConversationActivity a, int id, int fromEnd) {
        ViewGroup rows = a.findViewById(R.id.conversation_ll_messages);
        for (int i = rows.getChildCount() - 1; i >= 0; i--) {
            // Because && stops early, fromEnd is only compared and counted down on rows that hold
            // the view, so fromEnd 1 returns the second newest matching row.
            if (rows.getChildAt(i).findViewById(id) != null && fromEnd-- == 0) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row");
    }

    private static Dialog tapAndOpen(ConversationActivity a) {
        tap(lastRow(a, R.id.tv_bri_mess, 0));
        // The tap on the packet row must show the opening dialog with the sender's name.
        Dialog open = ShadowDialog.getLatestDialog();
        assertEquals("陈默的红包", text(open.getWindow().getDecorView(), R.id.tv_name));
        open.findViewById(R.id.iv_open).performClick();
        // Lets main-looper work posted up to one second ahead run before the result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return open;
    }

    @Test
    public void groupPacketIsReceivedOnceThenGone() {
        String lmId = sendPacket();

        TestEnv.signIn("u1001", "tk-u1001-linxiao");
        ActivityController<ConversationActivity> c = openGroup();
        assertEquals("周末快乐", text(lastRow(c.get(), R.id.tv_bri_mess, 0), R.id.tv_bri_mess));
        // the sender has no portrait set
        RongUserInfoManager.getInstance().setUserInfo(new UserInfo("u1002", "陈默", null));
        tapAndOpen(c.get());
        // The claim result arrives later, so the test waits for the detail dialog to replace the
        // opening one.
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RpOpenDetailDialog);
        assertEquals("5.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("陈默的红包", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_name));
        assertTrue(CacheDiskUtils.getInstance().getJSONArray("lmids").toString().contains(lmId));
        // A visible status label is the row's claimed mark.
        assertEquals(View.VISIBLE, lastRow(c.get(), R.id.tv_bri_mess, 0).findViewById(R.id.tv_bri_status).getVisibility());
        c.destroy();

        // another phone, another user
        CacheDiskUtils.getInstance().remove("lmids");
        TestEnv.signIn("u1003", "tk-u1003-wangfang");
        ActivityController<ConversationActivity> c2 = openGroup();
        // The packet had a single part, already taken, so the second user gets the all-gone
        // message.
        Dialog open = tapAndOpen(c2.get());
        TextView message = open.findViewById(R.id.tv_envelopeMessage);
        TestEnv.waitUntil(() -> message.getText().toString().equals("手慢了，红包领完了"));
        tap(open.findViewById(R.id.tv_look_others));
        Intent detail = nextIntent(RpDetailActivity.class);
        // Looking at the others' claims opens the detail screen for the same packet id.
        assertEquals(lmId, ((GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData) detail.getSerializableExtra("rp")).getId());
    }

    @Test
    public void noticeLinksOpenTheDetail() {
        String lmId = sendPacket();
        TestEnv.signIn("u1001", "tk-u1001-linxiao");
        // Claims through the API directly, with no screen, so the notices exist before the sender
        // opens the chat.
        await(new WyTask(app).receiveLuckyMoney(lmId));

        // the sender sees "林晓领取了你的红包" and "你的红包被…领完，林晓是运气王"
        TestEnv.signIn("u1002", "tk-u1002-chenmo");
        ActivityController<ConversationActivity> c = openGroup();
        // Checks the two newest notice rows, fromEnd 0 then 1; each link must carry the packet id
        // and its 5.00 total.
        for (int fromEnd = 0; fromEnd < 2; fromEnd++) {
            tapLink(lastRow(c.get(), R.id.rc_msg, fromEnd).findViewById(R.id.rc_msg));
            Intent detail = nextIntent(RpDetailActivity.class);
            assertEquals(lmId, ((GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData) detail.getSerializableExtra("rp")).getId());
            assertEquals("5.00", detail.getStringExtra("money"));
        }
    }
}
