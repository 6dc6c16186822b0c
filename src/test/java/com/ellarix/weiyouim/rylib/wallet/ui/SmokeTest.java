package com.ellarix.weiyouim.rylib.wallet.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void walletShowsBalance() {
        TestEnv.start("u1001", "tk-u1001-linxiao");
        MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = a.findViewById(R.id.tv_change);
        TestEnv.waitUntil(() -> balance.getText().toString().startsWith("￥"));
        assertEquals("￥1000.00", balance.getText().toString());
    }
}
