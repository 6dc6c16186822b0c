package com.ellarix.weiyouim.rylib.wallet.ui;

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

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.TestEnv;
import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.github.prirotra.pinboard.PinSettingDialog;
import io.github.prirotra.pinboard.PinboardView;

/** What a user does on the wallet screens: taps, PIN keys, SMS codes. */
final class WalletUser {

    /** Opens My Wallet and waits until it shows this balance (the layout's own text is ￥0.00). */
    static MyWalletActivity openWallet(String balance) {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView shown = wallet.findViewById(R.id.tv_change);
        TestEnv.waitUntil(() -> balance.contentEquals(shown.getText()));
        return wallet;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    /** The PIN dialog showing now (the last one opened), waited for while a reply is on its way. */
    static PinSettingDialog pinDialog() {
        TestEnv.waitUntil(() -> shownPinDialog() != null);
        return shownPinDialog();
    }

    private static PinSettingDialog shownPinDialog() {
        PinSettingDialog pin = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            pin = d instanceof PinSettingDialog && d.isShowing() ? (PinSettingDialog) d : pin;
        }
        return pin;
    }

    /** Types the digits on the PIN dialog's own keypad. */
    static void typePin(String pin) {
        PinboardView board = pinDialog().findViewById(R.id.pinboard);
        for (char c : pin.toCharArray()) {
            tap(key(board, String.valueOf(c)));
        }
    }

    /** Taps the keypad's delete key n times. */
    static void deletePin(int n) {
        PinboardView board = pinDialog().findViewById(R.id.pinboard);
        for (int i = 0; i < n; i++) {
            tap(key(board, "删除"));
        }
    }

    /** A digit key by its text, or the delete key by its description. */
    private static View key(ViewGroup group, String digit) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && digit.contentEquals(((TextView) v).getText())
                    || digit.contentEquals(String.valueOf(v.getContentDescription()))) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = key((ViewGroup) v, digit);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button with this text on the latest (confirm) dialog. */
    static void tapDialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        tapText(d.getWindow().getDecorView(), text);
    }

    /** Taps the text, or the row or button holding it (what answers the tap). */
    static void tapText(View root, String text) {
        View v = textView((ViewGroup) root, text);
        assertNotNull("no " + text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    static TextView textView(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                TextView found = textView((ViewGroup) v, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen has sent its SMS (the send button counts down), then types the code. */
    static void typeSmsCode(AuthSmsActivity sms) {
        TestEnv.waitUntil(() -> !sms.findViewById(R.id.btn_OK).isEnabled());
        String code = TestEnv.lastSmsCode();
        VerifyEditText boxes = sms.findViewById(R.id.et_code);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        idle();
    }

    /** The screen the activity starts next (waited for while a reply is on its way), opened. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        TestEnv.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
