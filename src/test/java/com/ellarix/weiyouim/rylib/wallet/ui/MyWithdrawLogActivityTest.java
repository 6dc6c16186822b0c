package com.ellarix.weiyouim.rylib.wallet.ui;

import static com.ellarix.weiyouim.TestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyWithdrawLogActivityTest {

    @Test
    public void cardBoundWhileOpenJoinsTheCardChoice() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        WyTask task = new WyTask(RuntimeEnvironment.getApplication());
        String cardId = await(task.getBankList()).getData().get(0).getId();
        // a bank withdrawal waiting for its SMS step
        assertEquals(0, await(task.applyWithdraw(cardId, "100.00", "123456", "1")).getCode());

        ActivityController<MyWithdrawLogActivity> c = Robolectric.buildActivity(MyWithdrawLogActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.rv_cert);
        TestEnv.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RechareDialog);
        Dialog choice = ShadowDialog.getLatestDialog();
        RecyclerView banks = choice.findViewById(R.id.rv_bank);
        int before = banks.getAdapter().getItemCount();

        BankList.BankListData card = new BankList().new BankListData();
        card.setBank_name("中国建设银行");
        card.setBank_account("6217000000123456786");
        EventBus.getDefault().post(new BindBankEvent(card));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, banks.getAdapter().getItemCount());
        assertEquals("中国建设银行(6786)", ((TextView) banks.getChildAt(1).findViewById(R.id.tv_cardName)).getText().toString());
        c.destroy();
    }
}
