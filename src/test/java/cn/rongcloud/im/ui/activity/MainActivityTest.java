package cn.rongcloud.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.im.R;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.WyHelpActivity;
import com.ellarix.weiyouim.rylib.shop.WyShopActivity;
import com.ellarix.weiyouim.rylib.wallet.ui.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartShowsAgreementAndGoesOnOnlyAfterAgreeing() {
        TestEnv.start("u1001", "tk-u1001-linxiao");
        CacheDiskUtils.getInstance().remove("ysOpen");

        // refused: the launcher closes when it comes back
        ActivityController<MainActivity> refused = Robolectric.buildActivity(MainActivity.class).setup();
        WyHelpActivity page = Robolectric.buildActivity(WyHelpActivity.class, shadowOf(refused.get()).getNextStartedActivity()).setup().get();
        refused.pause().stop();
        page.findViewById(R.id.refuse).performClick();
        refused.restart();
        assertTrue(refused.get().isFinishing());
        assertNull(CacheDiskUtils.getInstance().getString("ysOpen"));
        refused.destroy();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent help = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WyHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://web.shop.example/#/agreement", help.getStringExtra("url"));
        assertNull(main.get().findViewById(R.id.main_siv_wallet));
        page = Robolectric.buildActivity(WyHelpActivity.class, help).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.agreelayout).getVisibility());
        main.pause().stop();
        page.findViewById(R.id.agree).performClick();
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertFalse(main.get().isFinishing());
        assertEquals("1", CacheDiskUtils.getInstance().getString("ysOpen"));
        assertEquals("精选商城", ((TextView) main.get().findViewById(R.id.siv_shop).findViewById(R.id.setting_item_tv_content)).getText().toString());
        main.destroy();
    }

    @Test
    public void mainScreenOpensWalletAndShopPages() {
        TestEnv.start("u1001", "tk-u1001-linxiao");
        CacheDiskUtils.getInstance().put("ysOpen", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.main_siv_wallet).performClick();
        Intent wallet = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("u1001", wallet.getStringExtra("userId"));

        int[] ids = {R.id.siv_shop, R.id.siv_mobile_charge, R.id.siv_order};
        String[][] pages = {{"https://web.shop.example", "精选商城"},
                {"https://web.shop.example/#/shop/mobile-recharge", "充值中心"},
                {"https://web.shop.example/#/user/orders", "我的订单"}};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent shop = shadowOf(main).getNextStartedActivity();
            assertEquals(WyShopActivity.class.getName(), shop.getComponent().getClassName());
            assertEquals(pages[i][0], shop.getStringExtra("url"));
            assertEquals(pages[i][1], shop.getStringExtra("title"));
        }
    }
}
