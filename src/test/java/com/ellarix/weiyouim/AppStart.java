/*
 * Drives the app under Robolectric instead of testing it: each run clears the disk cache, starts a
 * fresh server seed signed in as u1001, opens screens from the intents the app itself starts, and
 * waits for server replies by running the main looper. start() goes from the first launch through
 * the agreement page to the main screen. imExample() opens the red-packet plugin screens of a
 * private chat and a group chat, then has another user send a packet that u1001 taps open. show()
 * prints each screen's visible texts and draws its view tree into a PNG.
 */
package com.ellarix.weiyouim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.rongcloud.im.sp.UserCache;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import cn.rongcloud.im.ui.activity.MainActivity;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.ellarix.weiyouim.rylib.WyHelpActivity;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.rp.RpOpenDetailDialog;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric with the server replacement, signed in as the seeded user
 * u1001 (林晓): prints what the screens show and saves screenshots under target/screens/. Not a
 * test (the name does not end in Test); run it with
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * (start() alone: -Dtest=AppStart#start, the IM example alone: -Dtest=AppStart#imExample).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Used by show() for the display size and by imExample() to switch the saved session.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** First start: the agreement page, agree, the main screen. */
    @Test
    public void start() throws Exception {
        // Removes disk-cached state left by earlier runs in this JVM.
        CacheDiskUtils.getInstance().clear();
        TestEnv.start("u1001", "tk-u1001-linxiao");
        System.out.println("server replacement at " + System.getProperty("wy.server") + ", signed in as u1001");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts the agreement page on its own; that started intent is what is built
        // here.
        WyHelpActivity agreement = Robolectric.buildActivity(WyHelpActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // Main goes to the background while the agreement page covers it, and comes back in order
        // once 同意 is tapped.
        main.pause().stop();
        show("agreement", agreement.getWindow().getDecorView(), false);
        System.out.println("-- tap 同意");
        agreement.findViewById(R.id.agree).performClick();
        main.restart().start().resume();
        settle();
        show("main", main.get().getWindow().getDecorView(), false);
        main.destroy();
    }

    /**
     * What the IM kit would do: the red-packet plugins of a private and a group conversation, then
     * a packet sent into the group by u1002, shown, tapped and opened by u1001.
     */
    @Test
    public void imExample() throws Exception {
        CacheDiskUtils.getInstance().clear();
        TestEnv.start("u1001", "tk-u1001-linxiao");
        // Each entry gives the conversation type, the target id and the title.
        for (String[] chat : new String[][]{{"private", "u1002", "陈默"}, {"group", "g2001", "周末徒步群"}}) {
            ActivityController<ConversationActivity> c = openChat(chat[0], chat[1], chat[2]);
            for (IPluginModule plugin : UserActions.plugins(c.get())) {
                System.out.println("plugin " + plugin.getClass().getSimpleName() + ": " + plugin.obtainTitle(c.get()));
                System.out.println("-- tap " + plugin.obtainTitle(c.get()));
                plugin.onClick(null, c.get().findViewById(R.id.conversation_extension));
                // The plugin starts its screen for a result, so the intent is read from the
                // for-result queue.
                Intent opened = shadowOf(c.get()).getNextStartedActivityForResult().intent;
                System.out.println("opens " + opened.getComponent().getClassName() + " " + opened.getExtras());
                @SuppressWarnings("unchecked")
                Class<Activity> screen = (Class<Activity>) Class.forName(opened.getComponent().getClassName());
                ActivityController<Activity> send = Robolectric.buildActivity(screen, opened).setup();
                settle();
                show("send-" + chat[0], send.get().getWindow().getDecorView(), false);
                send.destroy();
            }
            c.destroy();
        }

        // u1002 on his own phone (his session) sends a lucky packet, 8.88 in 3 parts, to g2001;
        // this device stays connected to the IM as u1001, where the server delivers it.
        System.out.println("-- u1002 sends a lucky packet of 8.88 in 3 parts to g2001");
        // Only the saved session changes, so WyViewModel's request goes out as u1002, while the IM
        // connection opened by TestEnv.start stays u1001's.
        new UserCache(app).saveUser("u1002", "tk-u1002-chenmo");
        WyViewModel wyViewModel = new WyViewModel(app);
        wyViewModel.sendLuckyMoney("2", "g2001", "8.88", "3", "123456", "周末爬山辛苦啦");
        // await waits until the reply is no longer LOADING and throws with its message unless the
        // reply is SUCCESS.
        System.out.println("reply: " + TestEnv.await(wyViewModel.getSendLuckyMoneyState()).getMessage());
        // Restores u1001's session, so the packet is opened as u1001.
        new UserCache(app).saveUser("u1001", "tk-u1001-linxiao");

        ActivityController<ConversationActivity> c = openChat("group", "g2001", "周末徒步群");
        // Waits until u1002's user info is known, so the row can show the sender.
        TestEnv.waitUntil(() -> RongUserInfoManager.getInstance().getUserInfo("u1002") != null);
        show("conversation", c.get().getWindow().getDecorView(), false);
        ViewGroup rows = c.get().findViewById(R.id.conversation_ll_messages);
        System.out.println("-- tap the packet's row");
        // The newest message, the packet, is the last row.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        Dialog open = ShadowDialog.getLatestDialog();
        // The dialog is measured with wrapped height, so the picture has the dialog's own height
        // instead of the full screen.
        show("packet", open.getWindow().getDecorView(), true);
        System.out.println("-- tap 开");
        open.findViewById(R.id.iv_open).performClick();
        // Moves the main looper's clock one second on, so posts delayed by up to a second after
        // the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RpOpenDetailDialog);
        Dialog got = ShadowDialog.getLatestDialog();
        System.out.println("amount got: " + ((TextView) got.findViewById(R.id.tv_amount)).getText());
        show("packet-got", got.getWindow().getDecorView(), true);
        got.dismiss();
        show("conversation-after", c.get().getWindow().getDecorView(), false);
        c.destroy();
    }

    /** The conversation as RongIM opens it; prints its address and the screen it resolves to. */
    private static ActivityController<ConversationActivity> openChat(String type, String targetId, String title) {
        ActivityController<ConversationActivity> c = UserActions.openChat(type, targetId, title);
        System.out.println("== " + c.get().getIntent().getData() + " -> " + c.get().getClass().getName());
        return c;
    }

    /** Lets the replies of the server come in. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of idling with 10 ms sleeps give the server threads at least half a second
        // for their replies to be posted and run.
        for (int i = 0; i < 50; i++) {
            UserActions.idle();
            Thread.sleep(10);
        }
    }

    /** Prints the visible texts (and web addresses) and saves target/screens/NAME.png. */
    private void show(String name, View root, boolean wrapHeight) throws Exception {
        System.out.println("== " + name);
        print(root);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Screen width, which is 720 pixels for w360dp at xhdpi; the height is the screen's
        // exactly, or at most that much when wrapping.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, wrapHeight ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        // Without a layout the view's width and height stay zero, and createBitmap rejects a zero
        // size.
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Opaque grey shows through wherever the views draw nothing, such as around a dialog.
        bitmap.eraseColor(0xFF808080);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // Fails the run if the PNG cannot be written; PNG is lossless, so the quality value
            // has no effect on it.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("   saved " + out + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void print(View view) {
        // Invisible or gone views are skipped with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // WebView is itself a ViewGroup, so it is tested first, and only its last loaded address
        // is printed.
        if (view instanceof WebView) {
            System.out.println("   [web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
