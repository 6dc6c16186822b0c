package com.ellarix.weiyouim;

import static com.ellarix.weiyouim.TestEnv.await;
import static com.ellarix.weiyouim.TestEnv.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.ellarix.weiyouim.rylib.WyTask;
import com.ellarix.weiyouim.rylib.rp.WyRpMessage;
import com.ellarix.weiyouim.rylib.utils.checkEnableUtils;
import com.ellarix.weiyouim.rylib.wallet.ui.AuthSmsActivity;
import com.ellarix.weiyouim.rylib.wallet.ui.MyWalletActivity;
import com.ellarix.weiyouim.rylib.wallet.ui.RechargeActivity;
import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.prirotra.pinboard.PaymetDialog;
import io.github.prirotra.pinboard.RechareDialog;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a user does on the screens (taps, texts, dialogs, PIN keys, SMS codes, the screens opened
 * next), what the IM kit does around them, and requests to the server as the app sends them.
 */
public final class UserActions {

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view, or the nearest one holding it that answers taps, and lets the main looper
     * run; never within 500 ms of the tap before (the send buttons drop such a second tap).
     */
    public static void tap(View v) {
        ReflectionHelpers.setStaticField(checkEnableUtils.class, "lastTime", 0L);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The first text view under root showing exactly this text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the text view with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the text, or the row or button holding it. */
    public static void tapText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no " + text, v);
        tap(v);
    }

    /** Taps the first link (clickable span) in the text. */
    public static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        idle();
    }

    /** The text on the latest dialog, or null. */
    public static TextView dialogText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : withText(d.getWindow().getDecorView(), text);
    }

    /** Taps the button (or row) with this text on the latest dialog. */
    public static void tapDialogButton(String text) {
        assertNotNull("no dialog", ShadowDialog.getLatestDialog());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Waits for the latest dialog to be a new one, of the given class. */
    public static <T extends Dialog> T waitDialog(Dialog before, Class<T> cls) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && cls.isInstance(ShadowDialog.getLatestDialog()));
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    /** The dialog with a PIN keypad showing now (the last one opened), waited for while a reply is on its way. */
    public static Dialog pinDialog() {
        waitUntil(() -> shownDialogWith(R.id.pinboard) != null);
        return shownDialogWith(R.id.pinboard);
    }

    /** The last opened dialog showing now that holds the given view, or null. */
    private static Dialog shownDialogWith(int viewId) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && d.findViewById(viewId) != null ? d : found;
        }
        return found;
    }

    /** Whether a loading dialog (a spinner) shows. */
    public static boolean loading() {
        return shownDialogWith(R.id.loading_progress) != null;
    }

    /** Taps the digits on the keypad of the PIN dialog. */
    public static void typePin(String pin) {
        View board = pinDialog().findViewById(R.id.pinboard);
        for (char c : pin.toCharArray()) {
            tap(withText(board, String.valueOf(c)));
        }
    }

    /** Taps the keypad's delete key n times. */
    public static void deletePin(int n) {
        ArrayList<View> keys = new ArrayList<>();
        pinDialog().findViewById(R.id.pinboard).findViewsWithText(keys, "删除", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (int i = 0; i < n; i++) {
            tap(keys.get(0));
        }
    }

    /** Taps a row of the channel / bank-card dialog on top. */
    public static void row(int position) {
        tap(dialogRow(position));
    }

    /** The label of a row of the channel / bank-card dialog on top. */
    public static String rowText(int position) {
        return text(dialogRow(position), R.id.tv_cardName);
    }

    private static View dialogRow(int position) {
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bank);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Empties the boxes, then types one digit per box. */
    public static void typeDigits(VerifyEditText boxes, String digits) {
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText("");
        }
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(digits.substring(i, i + 1));
        }
        idle();
    }

    /** Waits until the screen has sent its SMS (the send button counts down), then types the code. */
    public static void typeSmsCode(AuthSmsActivity sms) {
        waitUntil(() -> !sms.findViewById(R.id.btn_OK).isEnabled());
        typeDigits(sms.findViewById(R.id.et_code), TestEnv.lastSmsCode());
    }

    /** The SMS screen started next, of this type: types the code it sent and waits until it closes. */
    public static void passSmsStep(int smsType) {
        AuthSmsActivity sms = next(AuthSmsActivity.class);
        assertEquals(smsType, sms.getIntent().getIntExtra("sms_type", 0));
        typeSmsCode(sms);
        waitUntil(sms::isFinishing);
    }

    /** The intent of the next screen started (waited for while a reply is on its way), for this class. */
    public static Intent nextIntent(Class<? extends Activity> cls) {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /** The next screen started (waited for while a reply is on its way), opened. */
    public static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
    }

    /** Opens My Wallet and waits until it shows this balance (the layout's own text is ￥0.00). */
    public static MyWalletActivity openWallet(String balance) {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView shown = wallet.findViewById(R.id.tv_change);
        waitUntil(() -> balance.contentEquals(shown.getText()));
        return wallet;
    }

    /** 充值 on the wallet, then a preset amount tapped. */
    public static RechargeActivity openRecharge(MyWalletActivity wallet, String option) {
        tap(wallet.findViewById(R.id.ll_wallet_recharge));
        RechargeActivity recharge = next(RechargeActivity.class);
        RecyclerView options = recharge.findViewById(R.id.recyclerView);
        waitUntil(() -> options.getAdapter().getItemCount() == 6);
        idle();
        tapText(options, option);
        return recharge;
    }

    /** 充值 → PIN 123456 → 银行卡支付 → the card in the given row. */
    public static void payByCard(RechargeActivity recharge, int card, String label) {
        tap(recharge.findViewById(R.id.btn_OK));
        Dialog pinDialog = pinDialog();
        typePin("123456");
        waitDialog(pinDialog, PaymetDialog.class);
        assertEquals("银行卡支付", rowText(0));
        row(0);
        waitDialog(pinDialog, RechareDialog.class);
        assertEquals(label, rowText(card));
        row(card);
    }
    /** A record screen (transactions, withdraw records) opened, with at least `rows` rows loaded. */
    public static RecyclerView records(Class<? extends Activity> screen, int rows) {
        RecyclerView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.rv_cert);
        waitUntil(() -> list.getAdapter().getItemCount() > rows);
        idle();
        return list;
    }

    /** A record row as read: its name and amount. */
    public static String line(RecyclerView list, int position) {
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        return text(v, R.id.tv_name) + " " + text(v, R.id.tv_amount);
    }

    /** The conversation as RongIM opens it (through the manifest's intent filter). */
    public static ActivityController<ConversationActivity> openChat(String type, String targetId, String title) {
        Application app = RuntimeEnvironment.getApplication();
        if (type.equals("private")) {
            RongIM.getInstance().startPrivateChat(app, targetId, title);
        } else {
            RongIM.getInstance().startGroupChat(app, targetId, title);
        }
        return Robolectric.buildActivity(ConversationActivity.class, nextIntent(ConversationActivity.class)).setup();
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
        return next(screen);
    }

    /** The content of the conversation's last message in the IM stand-in. */
    public static MessageContent lastMessage(Conversation.ConversationType type, String targetId) {
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(type, targetId);
        return messages.get(messages.size() - 1).getContent();
    }

    /** The signed-in user sends a lucky packet to g2001 through WyTask; returns its id. */
    public static String sendGroupPacket(String amount, int parts, String pin, String desc) {
        assertEquals(0, await(new WyTask(RuntimeEnvironment.getApplication())
                .sendLuckyMoney("2", "g2001", amount, String.valueOf(parts), pin, desc)).getCode());
        return ((WyRpMessage) lastMessage(Conversation.ConversationType.GROUP, "g2001")).getLm_id();
    }

    /** A request to the server replacement as the app sends it (signed in with the token); answers its body. */
    public static JsonObject api(String token, String path, String json) {
        Request.Builder r = new Request.Builder().url("http://localhost:" + TestEnv.server().getPort() + "/" + path)
                .header("Authorization", "Bearer " + token);
        if (json != null) {
            r.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response response = new OkHttpClient().newCall(r.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private UserActions() {
    }
}
