/*
 * Checks the launcher's first-start agreement gate and the links on the main screen. The answer is
 * kept under the disk cache key ysOpen. Refusing closes the launcher and stores nothing, while
 * agreeing stores "1" and lets the main screen build its entries.
 */
package cn.rongcloud.im.ui.activity;

import static com.ellarix.weiyouim.UserActions.idle;
import static com.ellarix.weiyouim.UserActions.next;
import static com.ellarix.weiyouim.UserActions.nextIntent;
import static com.ellarix.weiyouim.UserActions.tap;
import static com.ellarix.weiyouim.UserActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
        // Removing the flag makes this a first start.
        CacheDiskUtils.getInstance().remove("ysOpen");

        // refused: the launcher closes when it comes back
        ActivityController<MainActivity> refused = Robolectric.buildActivity(MainActivity.class).setup();
        WyHelpActivity page = next(WyHelpActivity.class);
        // Pausing and stopping the launcher before the tap, then restarting it, mirrors the help
        // page covering it and then closing.
        refused.pause().stop();
        tap(page.findViewById(R.id.refuse));
        refused.restart();
        assertTrue(refused.get().isFinishing());
        // A refusal stores nothing, so the next start asks again.
        assertNull(CacheDiskUtils.getInstance().getString("ysOpen"));
        refused.destroy();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent help = nextIntent(WyHelpActivity.class);
        assertEquals("https://web.shop.example/#/agreement", help.getStringExtra("url"));
        // Before agreement the wallet entry has not been built at all, rather than merely hidden.
        assertNull(main.get().findViewById(R.id.main_siv_wallet));
        page = Robolectric.buildActivity(WyHelpActivity.class, help).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.agreelayout).getVisibility());
        main.pause().stop();
        tap(page.findViewById(R.id.agree));
        // Brings the launcher back to the front, as after the help page closes, before the checks
        // below.
        main.restart().start().resume();
        idle();

        assertTrue(page.isFinishing());
        assertFalse(main.get().isFinishing());
        assertEquals("1", CacheDiskUtils.getInstance().getString("ysOpen"));
        assertEquals("精选商城", text(main.get().findViewById(R.id.siv_shop), R.id.setting_item_tv_content));
    }

    @Test
    public void mainScreenOpensWalletAndShopPages() {
        TestEnv.start("u1001", "tk-u1001-linxiao");
        // A stored "1" skips the agreement page, so the main screen is usable at once.
        CacheDiskUtils.getInstance().put("ysOpen", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(main.findViewById(R.id.main_siv_wallet));
        Intent wallet = nextIntent(MyWalletActivity.class);
        // The wallet is opened for the signed-in user's id.
        assertEquals("u1001", wallet.getStringExtra("userId"));

        int[] ids = {R.id.siv_shop, R.id.siv_mobile_charge, R.id.siv_order};
        // Entries line up with ids by index: each gives the page address and title that the tapped
        // entry must pass on.
        String[][] pages = {{"https://web.shop.example", "精选商城"},
                {"https://web.shop.example/#/shop/mobile-recharge", "充值中心"},
                {"https://web.shop.example/#/user/orders", "我的订单"}};
        for (int i = 0; i < ids.length; i++) {
            tap(main.findViewById(ids[i]));
            Intent shop = nextIntent(WyShopActivity.class);
            assertEquals(pages[i][0], shop.getStringExtra("url"));
            assertEquals(pages[i][1], shop.getStringExtra("title"));
        }
    }
}
