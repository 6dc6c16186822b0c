/*
 * Tests the shop page's JavaScript bridge, registered as "wy". A chat message opens a conversation
 * with the user it names, and a pay message opens the PIN payment dialog and pays an order from
 * u1002's balance. Both messages are JSON strings with a type and a payload, passed straight to
 * the bridge's postMessage the way the page would send them.
 */
package com.ellarix.weiyouim.rylib.shop;

import static com.ellarix.weiyouim.UserActions.api;
import static com.ellarix.weiyouim.UserActions.idle;
import static com.ellarix.weiyouim.UserActions.nextIntent;
import static com.ellarix.weiyouim.UserActions.row;
import static com.ellarix.weiyouim.UserActions.rowText;
import static com.ellarix.weiyouim.UserActions.text;
import static com.ellarix.weiyouim.UserActions.typePin;
import static com.ellarix.weiyouim.UserActions.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.rongcloud.im.event.AndroidInterface;
import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;

import io.github.prirotra.pinboard.PaymetDialog;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WyShopActivityTest {

    /** The page's wy object: "chat" opens 微友客服's chat under its name; an order paid from the balance with the PIN. */
    @Test
    public void chatAndPayByBalance() {
        TestEnv.start("u1002", "tk-u1002-chenmo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WyShopActivity.class)
                .putExtra("url", "https://web.shop.example/").putExtra("title", "精选商城");
        WyShopActivity shop = Robolectric.buildActivity(WyShopActivity.class, intent).setup().get();
        // Takes the bridge object that the page's script calls.
        AndroidInterface wy = (AndroidInterface) shadowOf(shop.mAgentWeb.getWebCreator().getWebView()).getJavascriptInterface("wy");

        // a device that has not met u1004 yet: the title waits for the info provider's answer
        ((Map<?, ?>) ReflectionHelpers.getField(RongUserInfoManager.getInstance(), "users")).remove("u1004");
        // A chat payload for a private conversation with u1004.
        wy.postMessage("{\"type\":\"chat\",\"payload\":{\"type\":\"private\",\"targetId\":\"u1004\"}}");
        // Runs the queued work, so the chat the bridge starts is recorded as the next intent.
        idle();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextIntent(ConversationActivity.class)).setup().get();
        // The title has no name at first and is filled in once the info provider answers for
        // u1004.
        TestEnv.waitUntil(() -> "微友客服".equals(text(chat.getTitleBar(), R.id.seal_title_tv_title)));

        // A pay payload for 49.80 on order SO5001.
        wy.postMessage("{\"type\":\"pay\",\"payload\":{\"amount\":\"49.80\",\"data\":{\"type\":\"order\",\"order_id\":\"SO5001\"}}}");
        waitDialog(null, PaymetDialog.class);
        // The third row of the dialog is the balance option, showing the current 300.00.
        assertEquals("零钱支付（￥300.00）", rowText(2));
        row(2);
        typePin("123456");
        TestEnv.waitUntil(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // 300.00 − 49.80 leaves 250.20, read straight from the server.
        assertEquals("250.20", api("tk-u1002-chenmo", "user/wallet/info", null).getAsJsonObject("data").get("balance").getAsString());
        // The server now reports the order as already paid.
        assertEquals("订单已支付", api("tk-u1002-chenmo", "user/payment/channels?order_id=SO5001", null).get("message").getAsString());
    }
}
