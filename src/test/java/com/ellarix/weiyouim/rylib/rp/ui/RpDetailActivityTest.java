/*
 * Tests the lucky-packet detail screen on packets really sent and received on the test server. It
 * checks list order, how each receiver's name is found, which row gets the best mark, the status
 * line, and the taps that lead to a receiver's details and to forwarding. groupPacket builds a
 * packet by acting as each user in turn. openDetail then signs in u1001, resets the user-info
 * cache and starts the screen with the extras the conversation passes. The last test also binds
 * adapter rows by hand and counts the observers on the view model's user-info state.
 */
package com.ellarix.weiyouim.rylib.rp.ui;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.UserActions.lastMessage;
import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.sendGroupPacket;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.db.model.GroupEntity;
import cn.rongcloud.im.sp.UserCache;
import cn.rongcloud.im.ui.activity.ForwardActivity;
import cn.rongcloud.im.ui.activity.UserDetailActivity;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyTask;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.rp.WyRpBestMessage;
import com.ellarix.weiyouim.rylib.rp.WyRpMessage;
import com.ellarix.weiyouim.rylib.wallet.model.LuckyMoneyLog;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RpDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A lucky packet of the given parts in g2001 from the first user, received by the others in turn; returns its id. */
    private String groupPacket(String amount, int parts, String[]... users) {
        // users[0] is the sender, given as id, token and payment PIN; the rest are receivers given
        // as id and token.
        TestEnv.start(users[0][0], users[0][1]);
        String lmId = sendGroupPacket(amount, parts, users[0][2], "周末快乐");
        for (int i = 1; i < users.length; i++) {
            // Saving a user in the cache switches who WyTask acts for, so each receive is made by
            // that user. The receive order is the order of the array, and the list shows it
            // reversed.
            new UserCache(app).saveUser(users[i][0], users[i][1]);
            await(new WyTask(app).receiveLuckyMoney(lmId));
        }
        return lmId;
    }

    /**
     * u1001's detail screen as the conversation opens it (with the amount got), with only the
     * given users' info at hand, with no portrait set (others are new to this device).
     */
    private RpDetailActivity openDetail(String lmId, String senderId, String money, String... known) {
        TestEnv.signIn("u1001", "tk-u1001-linxiao");
        ((Map<?, ?>) ReflectionHelpers.getField(RongUserInfoManager.getInstance(), "users")).clear();
        for (String id : known) {
            // The first call starts the fetch, and the wait then polls until the answer is cached.
            RongUserInfoManager.getInstance().getUserInfo(id);
            TestEnv.waitUntil(() -> RongUserInfoManager.getInstance().getUserInfo(id) != null);
            // Puts the fetched name back with no portrait, so the rows have no image to load.
            RongUserInfoManager.getInstance().setUserInfo(new UserInfo(id, RongUserInfoManager.getInstance().getUserInfo(id).getName(), null));
        }
        // The packet detail is fetched from the server; money is the amount u1001 got, passed as
        // text and shown with two decimals.
        Intent intent = new Intent(app, RpDetailActivity.class)
                .putExtra("rp", await(new WyTask(app).getLuckyMoneyDetail(lmId)).getData())
                .putExtra("userId", senderId)
                .putExtra("money", money)
                .putExtra("target_id", "g2001")
                .putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
        return Robolectric.buildActivity(RpDetailActivity.class, intent).setup().get();
    }

    @Test
    public void receiversBestLuckForwardAndDetails() {
        // u1002 sends 3.00 in three parts, which are received by u1003, then u1002 itself, then
        // u1001.
        String lmId = groupPacket("3.00", 3, new String[]{"u1002", "tk-u1002-chenmo", "123456"},
                new String[]{"u1003", "tk-u1003-wangfang"}, new String[]{"u1002", "tk-u1002-chenmo"},
                new String[]{"u1001", "tk-u1001-linxiao"});
        RpDetailActivity a = openDetail(lmId, "u1002", "1", "u1001", "u1002");
        assertEquals("陈默", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_amount_layout).getVisibility());
        assertEquals("1.00", ((TextView) a.findViewById(R.id.tv_amount)).getText().toString());
        // With all three parts taken, the status gives only the count and the total.
        assertEquals("3个红包共3.00元", ((TextView) a.findViewById(R.id.tv_rpStatus)).getText().toString());
        RecyclerView list = a.findViewById(R.id.rv_list);
        // newest first: u1001 from user info, u1002 from user info, u1003 by the group nickname
        TestEnv.waitUntil(() -> list.getChildCount() == 3 && text(list.getChildAt(2), R.id.tv_name).equals("芳芳"));
        assertEquals("林晓", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("陈默", text(list.getChildAt(1), R.id.tv_name));
        float best = 0;
        int bestRow = -1;
        // Strict greater-than keeps the first row that holds the largest amount. On a tie, the
        // first and newest row is therefore the one expected to carry the mark.
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertTrue(text(row, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            if (Float.parseFloat(text(row, R.id.tv_amount)) > best) {
                best = Float.parseFloat(text(row, R.id.tv_amount));
                bestRow = i;
            }
        }
        for (int i = 0; i < 3; i++) {
            // The rows that are not best hide the mark with INVISIBLE, not GONE.
            assertEquals(i == bestRow ? View.VISIBLE : View.INVISIBLE, list.getChildAt(i).findViewById(R.id.tv_best).getVisibility());
        }

        // a receiver's portrait: their details
        tap(list.getChildAt(2).findViewById(R.id.iv_avatar));
        UserDetailActivity user = next(UserDetailActivity.class);
        TextView name = user.findViewById(R.id.user_detail_tv_name);
        // The details screen loads the user's own name, not the group nickname the row showed.
        TestEnv.waitUntil(() -> name.getText().toString().equals("王芳"));

        // forward to 家人群
        tap(a.findViewById(R.id.tv_send));
        ForwardActivity forward = next(ForwardActivity.class);
        ListView groups = forward.findViewById(R.id.forward_lv_groups);
        // Both groups must be loaded before the click; position 1 is the second group.
        TestEnv.waitUntil(() -> groups.getCount() == 2);
        groups.performItemClick(null, 1, 1);
        assertEquals("家人群", ((GroupEntity) groups.getItemAtPosition(1)).getName());
        // Forwarding posts a new packet message with the same id into the chosen group.
        assertEquals(lmId, ((WyRpMessage) lastMessage(Conversation.ConversationType.GROUP, "g2002")).getLm_id());
    }

    /** Equal parts: the best-luck notice names the receiver that the detail marks, the newest of them. */
    @Test
    public void aTieIsMarkedAndNamedAlike() {
        // 0.02 split two ways gives each receiver 0.01, a tie; u1003 receives before u1001.
        String lmId = groupPacket("0.02", 2, new String[]{"u1002", "tk-u1002-chenmo", "123456"},
                new String[]{"u1003", "tk-u1003-wangfang"}, new String[]{"u1001", "tk-u1001-linxiao"});
        // The best-luck notice posted in the group names u1001, the later of the two receivers.
        assertEquals("u1001", ((WyRpBestMessage) lastMessage(Conversation.ConversationType.GROUP, "g2001")).getBest());
        RecyclerView list = openDetail(lmId, "u1002", "0.01", "u1001").findViewById(R.id.rv_list);
        TestEnv.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("林晓", text(list.getChildAt(0), R.id.tv_name));
        // u1001 is the newest receiver and so the first row; the tie mark falls on the same user
        // the notice named.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_best).getVisibility());
    }

    @Test
    public void partlyReceivedPacketShowsTheAliasAndNoBest() {
        // u1003 sends 1.00 in two parts, and only u1002 takes one.
        String lmId = groupPacket("1.00", 2, new String[]{"u1003", "tk-u1003-wangfang", "654321"},
                new String[]{"u1002", "tk-u1002-chenmo"});
        RpDetailActivity a = openDetail(lmId, "u1003", "0.5", "u1003");
        // u1001 got nothing: no amount
        assertEquals(View.GONE, a.findViewById(R.id.ll_amount_layout).getVisibility());
        // The partly-taken status shows the taken and total counts and the taken and total
        // amounts. The taken amount is whatever the server drew, so only its form is checked.
        assertTrue(((TextView) a.findViewById(R.id.tv_rpStatus)).getText().toString().matches("已领取1/2个红包,共0\\.\\d\\d/1\\.00元"));
        RecyclerView list = a.findViewById(R.id.rv_list);
        // u1002, new to this device, under u1001's alias for him; it stays after the info comes in
        TestEnv.waitUntil(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.tv_name).equals("陈老师"));
        TestEnv.waitUntil(() -> RongUserInfoManager.getInstance().getUserInfo("u1002") != null);
        // Rebinding after u1002's info is cached must keep the alias instead of the fetched name.
        list.getAdapter().notifyDataSetChanged();
        // Waits for the rebind's layout pass before reading the row.
        TestEnv.waitUntil(() -> !list.isLayoutRequested());
        assertEquals("陈老师", text(list.getChildAt(0), R.id.tv_name));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_best).getVisibility());

        // a row of a user not yet known, bound again and again before his info comes in: observed once
        LuckyMoneyLog log = new LuckyMoneyLog();
        log.setIm_account("u1001");
        WyViewModel model = ViewModelProviders.of(a).get(WyViewModel.class);
        RpDetailAdapter adapter = new RpDetailAdapter(new ArrayList<>(Collections.singletonList(log)), a, model, "g2001", Conversation.ConversationType.GROUP.getValue());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, RpDetailAdapter.ITEM_TYPE_CONTENT);
        // Binding the same holder twice must not stack a second observer on the shared user-info
        // state.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 0);
        // The observer count is read through the state's internal observer map.
        assertEquals(1, (int) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(model.getAdapterUserInfo(), "mObservers"), "size"));
    }
}
