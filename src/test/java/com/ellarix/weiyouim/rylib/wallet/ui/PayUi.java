package com.ellarix.weiyouim.rylib.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.prirotra.pinboard.PinboardView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * What a user does on the payment screens (keypad, dialog rows, SMS boxes), requests to the server
 * as the app sends them.
 */
final class PayUi {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the digits on the keypad of the PIN dialog on top. */
    static void pin(String digits) {
        PinboardView pad = ShadowDialog.getLatestDialog().findViewById(R.id.pinboard);
        for (char c : digits.toCharArray()) {
            withText(pad, String.valueOf(c)).performClick();
        }
        idle();
    }

    /** Taps a row of the channel / bank-card dialog on top. */
    static void row(int position) {
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bank);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The label of a row of the dialog on top. */
    static String rowText(int position) {
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bank);
        idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_cardName))
                .getText().toString();
    }

    /** Waits for the latest dialog to be a new one, of the given class. */
    static <T extends Dialog> T waitDialog(Dialog before, Class<T> cls) {
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() != before && cls.isInstance(ShadowDialog.getLatestDialog()));
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    /** Taps the button with this text in the dialog on top (the app's alert dialogs). */
    static void tap(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Waits for the SMS to be sent (the resend button counts down), types its code into the boxes. */
    static void typeSmsCode(AuthSmsActivity sms) {
        TestEnv.waitUntil(() -> !sms.findViewById(R.id.btn_OK).isEnabled());
        VerifyEditText boxes = sms.findViewById(R.id.et_code);
        String code = TestEnv.lastSmsCode();
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /** The activity that `from` started, created as the system would. */
    static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A record screen (transactions, withdraw records) opened, with at least `rows` rows loaded. */
    static RecyclerView records(Class<? extends Activity> screen, int rows) {
        RecyclerView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.rv_cert);
        TestEnv.waitUntil(() -> list.getAdapter().getItemCount() > rows);
        idle();
        return list;
    }

    /** A record row as read: its name and amount. */
    static String line(RecyclerView list, int position) {
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) v.findViewById(R.id.tv_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_amount)).getText();
    }

    /** A request to the server replacement as the app sends it (signed in with the token); answers its body. */
    static JsonObject api(String token, String path, String json) {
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

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private PayUi() {
    }
}
