package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.UserActions.api;
import static com.ellarix.weiyouim.UserActions.idle;
import static com.ellarix.weiyouim.UserActions.line;
import static com.ellarix.weiyouim.UserActions.passSmsStep;
import static com.ellarix.weiyouim.UserActions.records;
import static com.ellarix.weiyouim.UserActions.row;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.rongcloud.im.sp.UserCache;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.google.gson.JsonObject;

import io.github.prirotra.pinboard.RechareDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private static final String TOKEN = "tk-u1002-chenmo";

    /** 12 transactions: page 1 (10), scrolled to the end: page 2 (12, the last); one more, pulled: page 1 again, then 14. */
    @Test
    public void transactionsPagesRefreshAndLoadMore() {
        TestEnv.start("u1002", TOKEN);
        for (int i = 0; i < 6; i++) {
            withdraw("10", true); // two transactions each: the amount less the fee, and the fee
        }
        RecyclerView list = records(MyTransactionActivity.class, 10);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("提现手续费 -1.06", line(list, 0));
        scrollToEnd(list, 12);
        assertEquals("提现-中国工商银行(2337) -8.94", line(list, 11));
        assertEquals("没有更多了", footer(list));

        withdraw("20", true);
        pull(list);
        TestEnv.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        idle();
        assertEquals("提现手续费 -1.12", line(list, 0));
        scrollToEnd(list, 14);
        assertEquals("没有更多了", footer(list));
    }

    /** 12 withdraw records, 11 of them pending: pages; a pending one continues to SMS type 6, pulled it shows done. */
    @Test
    public void withdrawRecordsAndPendingToSms() {
        TestEnv.start("u1002", TOKEN);
        withdraw("10", true);
        for (int i = 0; i < 11; i++) {
            withdraw(i == 10 ? "50" : "10", false);
        }
        RecyclerView list = records(MyWithdrawLogActivity.class, 10);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("中国工商银行 **** **** **** 2337 ￥50.00（需短信验证）", line(list, 0));
        scrollToEnd(list, 12);
        assertEquals("中国工商银行 **** **** **** 2337 ￥10.00", line(list, 11));

        list.scrollToPosition(0);
        idle();
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Dialog cards = waitDialog(null, RechareDialog.class);
        assertEquals("￥48.70", ((TextView) cards.findViewById(R.id.tv_amount)).getText().toString());
        row(0);
        passSmsStep(6);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());

        pull(list);
        TestEnv.waitUntil(() -> list.getAdapter().getItemCount() == 11 && line(list, 0).equals("中国工商银行 **** **** **** 2337 ￥50.00"));
    }

    /** A next page that fails (session expired) is asked for again when the footer next asks: its records show. */
    @Test
    public void failedNextPageAskedAgain() {
        TestEnv.start("u1002", TOKEN);
        for (int i = 0; i < 12; i++) {
            withdraw("10", i < 6); // 12 transactions, 12 withdraw records
        }
        for (Class<? extends Activity> screen : Arrays.asList(MyTransactionActivity.class, MyWithdrawLogActivity.class)) {
            RecyclerView list = records(screen, 10);
            int toasts = ShadowToast.shownToastCount();
            new UserCache(RuntimeEnvironment.getApplication()).saveUser("u1002", "expired"); // the server answers 401
            list.scrollToPosition(10);
            idle();
            TestEnv.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            new UserCache(RuntimeEnvironment.getApplication()).saveUser("u1002", TOKEN);
            // the footer scrolled to again asks as the library does (the stand-in asks once per data change)
            ReflectionHelpers.<OnLoadMoreListener>getField(list, "onLoadMoreListener").onLoadMore();
            TestEnv.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        }
    }

    /** A withdrawal through the server's API as the app sends it: applied, and with `done` confirmed by its SMS code. */
    private static void withdraw(String amount, boolean done) {
        String card = api(TOKEN, "user/bank_account/list", null).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("id").getAsString();
        String id = api(TOKEN, "user/account/withdraw/backup/apply", "{\"bank_account_id\":\"" + card + "\",\"amount\":\""
                + amount + "\",\"password\":\"123456\",\"provider_id\":\"1\"}").getAsJsonObject("data").get("id").getAsString();
        if (done) {
            String body = "{\"bank_account_id\":\"" + card + "\",\"withdraw_id\":\"" + id + "\"";
            JsonObject sms = api(TOKEN, "user/account/withdraw/backup/sms", body + "}").getAsJsonObject("data");
            assertEquals(0, api(TOKEN, "user/account/withdraw/backup", body + ",\"sms_seq_no\":\"" + sms.get("sms_seq_no")
                    .getAsString() + "\",\"sms_code\":\"" + TestEnv.lastSmsCode() + "\"}").get("code").getAsInt());
        }
    }

    /** Scrolls to the footer, which asks for the next page; waits for `rows` rows. */
    private static void scrollToEnd(RecyclerView list, int rows) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        TestEnv.waitUntil(() -> list.getAdapter().getItemCount() == rows + 1);
        idle();
        list.scrollToPosition(rows);
        idle();
    }

    private static String footer(RecyclerView list) {
        return ((TextView) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView).getText().toString();
    }

    /**
     * A finger drawn down the list from its top and released: the layout starts refreshing; its listener
     * (the screen) is called here, as the layout does at the end of its spinner animation, which
     * Robolectric does not run.
     */
    private static void pull(RecyclerView list) {
        list.scrollToPosition(0);
        idle();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue(srl.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) list.getContext()).onRefresh();
        TestEnv.waitUntil(() -> !srl.isRefreshing());
    }
}
