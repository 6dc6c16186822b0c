/*
 * A Robolectric test, run under the German locale, that a card bound while the withdrawal log's
 * card-choice dialog is open gets added to that dialog. It creates a pending withdrawal through
 * WyTask, opens the log with its one record and taps it to open the dialog. It then posts a
 * BindBankEvent on the default EventBus and checks that the dialog's list grew by one row.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.UserActions.idle;
import static com.ellarix.weiyouim.UserActions.records;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.text;
import static com.ellarix.weiyouim.UserActions.waitDialog;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.event.BindBankEvent;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyTask;
import com.ellarix.weiyouim.rylib.wallet.model.BankList;

import io.github.prirotra.pinboard.RechareDialog;
import io.rong.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MyWithdrawLogActivityTest {

    /** On a device whose locale writes decimals with a comma (48,70). */
    @Test
    @Config(qualifiers = "de")
    public void cardBoundWhileOpenJoinsTheCardChoice() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        WyTask task = new WyTask(RuntimeEnvironment.getApplication());
        String cardId = await(task.getBankList()).getData().get(0).getId();
        // a bank withdrawal waiting for its SMS step
        assertEquals(0, await(task.applyWithdraw(cardId, "100.00", "123456", "1")).getCode());

        RecyclerView list = records(MyWithdrawLogActivity.class, 1);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView banks = waitDialog(null, RechareDialog.class).findViewById(R.id.rv_bank);
        int before = banks.getAdapter().getItemCount();

        // BankListData is an inner class, so it needs an enclosing BankList instance to be
        // created.
        BankList.BankListData card = new BankList().new BankListData();
        card.setBank_name("中国建设银行");
        card.setBank_account("6217000000123456786");
        EventBus.getDefault().post(new BindBankEvent(card));
        // Runs the event's handling and the list's rebind on the main thread before the rows are
        // counted.
        idle();

        assertEquals(before + 1, banks.getAdapter().getItemCount());
        // The new card comes after the existing one at index 1, shown as bank name(last four
        // digits).
        assertEquals("中国建设银行(6786)", text(banks.getChildAt(1), R.id.tv_cardName));
    }
}
