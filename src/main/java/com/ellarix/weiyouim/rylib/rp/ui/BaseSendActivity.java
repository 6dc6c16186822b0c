package com.ellarix.weiyouim.rylib.rp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.rongcloud.im.ui.activity.TitleBaseActivity;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.utils.InputMethodManagerUtils;

import io.github.prirotra.pinboard.PinInputDialog;

/**
 * Base of the send-red-envelope screens. It holds the amount and message fields and the limits,
 * and offers the checks and the PIN dialog the screens share.
 * Hooks: initData(Bundle) runs once the subclass has finished onCreate, so its views are found
 * and the intent extras can be read; the title bar's back button calls onClick(R.id.iv_back).
 */
public abstract class BaseSendActivity extends TitleBaseActivity {

    /**
     * Set by the subclass from its own layout.
     */
    protected EditText et_amount;
    protected EditText et_peak_message;

    protected String envelopeName;
    protected String summary;
    /**
     * The blessing sent with the envelope: the typed message or, when empty, the field's hint.
     */
    protected String envelopeMessage;

    /**
     * Most envelopes in one group send.
     */
    protected int maxCount = 100;
    /**
     * Most money in one send, in yuan.
     */
    protected String maxLimitMoney = "200";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSendActivity.this.onClick(R.id.iv_back);
            }
        });
    }

    /**
     * Runs after onCreate (and onStart) have finished, so every view the subclass looks up in
     * onCreate is already assigned when initData reads or fills it.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Reads the intent extras and fills the data the screen needs.
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Click hook. The title bar's back button arrives here as R.id.iv_back and closes the screen.
     */
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * True for a non-empty string of the digits 0-9 only, e.g. "12"; false for "", "1.5" or "-1".
     */
    public boolean isNumber(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Parses a decimal string, e.g. "200" gives 200.0. A null or unparsable string gives 0.
     */
    public double string2Double(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Enables or disables the view and dims it while disabled.
     */
    public void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Hides the soft keyboard, then shows the PIN dialog with the amount. With autoFinish a full
     * PIN goes to the listener on its own; otherwise the dialog's confirm button sends it.
     */
    public PinInputDialog inputPinCode(Activity activity, String amount, boolean autoFinish, PinInputDialog.PinInputListener listener) {
        InputMethodManagerUtils.hide(activity);
        PinInputDialog pinInputDialog = new PinInputDialog(activity, amount, autoFinish);
        pinInputDialog.setPinInputListener(listener);
        pinInputDialog.show();
        return pinInputDialog;
    }

    /**
     * Keeps a money field to digits with at most one decimal point and two decimals. Text that
     * would break this is cut at the first character that breaks it: typing a third decimal or a
     * second point does nothing, and setText("3.333") leaves "3.33".
     */
    public static class InputMoney implements InputFilter {
        private static final int DECIMALS = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (start == end) {
                // A deletion always goes through.
                return null;
            }
            String before = dest.subSequence(0, dstart).toString();
            String after = dest.subSequence(dend, dest.length()).toString();
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!isMoney(before + kept + c + after)) {
                    break;
                }
                kept.append(c);
            }
            if (kept.length() == end - start) {
                // Nothing cut: keep the source as it is, spans included.
                return null;
            }
            return kept.toString();
        }

        private static boolean isMoney(String text) {
            int point = -1;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '.') {
                    if (point >= 0) {
                        return false;
                    }
                    point = i;
                } else if (c < '0' || c > '9') {
                    return false;
                }
            }
            return point < 0 || text.length() - point - 1 <= DECIMALS;
        }
    }
}
