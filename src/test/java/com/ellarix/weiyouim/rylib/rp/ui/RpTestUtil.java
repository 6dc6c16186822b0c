package com.ellarix.weiyouim.rylib.rp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.utils.checkEnableUtils;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the IM kit does around the red-packet screens, and a user's taps. */
public final class RpTestUtil {

    private static final List<ActivityController<ConversationActivity>> chats = new ArrayList<>();

    /** The conversation as RongIM opens it (closed by closeChats). */
    public static ActivityController<ConversationActivity> openChat(String type, String targetId, String title) {
        Application app = RuntimeEnvironment.getApplication();
        if (type.equals("private")) {
            RongIM.getInstance().startPrivateChat(app, targetId, title);
        } else {
            RongIM.getInstance().startGroupChat(app, targetId, title);
        }
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        chats.add(chat);
        return chat;
    }

    /** Closes the conversations opened, so that they leave the event bus to later tests. */
    public static void closeChats() {
        for (ActivityController<ConversationActivity> chat : chats) {
            chat.pause().stop().destroy();
        }
        chats.clear();
    }

    /** The plugins the extension modules give the conversation's input panel. */
    public static List<IPluginModule> plugins(ConversationActivity chat) {
        RongExtension extension = chat.findViewById(R.id.conversation_extension);
        List<IPluginModule> plugins = new ArrayList<>();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(extension);
            plugins.addAll(module.getPluginModules(extension.getConversationType()));
        }
        return plugins;
    }

    /** Taps the plugin and opens the screen it asks for. */
    public static <T extends Activity> T tapPlugin(ConversationActivity chat, IPluginModule plugin, Class<T> screen) {
        plugin.onClick(null, chat.findViewById(R.id.conversation_extension));
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types the PIN on the keys of the PIN dialog. */
    public static void typePin(String pin) {
        View pad = ShadowDialog.getLatestDialog().findViewById(io.github.prirotra.pinboard.R.id.pinboard);
        for (char c : pin.toCharArray()) {
            tap(find(pad, String.valueOf(c)));
        }
    }

    /** A tap, not within 500 ms of the one before (the send buttons drop such a second tap). */
    public static void tap(View v) {
        ReflectionHelpers.setStaticField(checkEnableUtils.class, "lastTime", 0L);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
