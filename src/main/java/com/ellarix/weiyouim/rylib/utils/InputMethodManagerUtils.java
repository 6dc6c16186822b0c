/*
 * Opens, closes or toggles the soft keyboard through the system InputMethodManager, working from
 * an Activity or from a context and a window token. The EditText overload only changes focus.
 */
package com.ellarix.weiyouim.rylib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodManagerUtils {

    public static void toggle(Activity context) {
        if(context != null) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // InputMethodManager.HIDE_NOT_ALWAYS is used as the hide flag when the toggle
            // closes the keyboard.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hide(Activity context) {
        if(context != null) {
            // Any exception thrown while hiding is swallowed, so this call does not fail for its
            // caller.
            try {
                // peekDecorView returns null when the window has no decor view yet, and an
                // unattached view has no token; in both cases nothing is hidden.
                View decorView = context.getWindow().peekDecorView();
                if(decorView != null && decorView.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only makes the field focusable in touch mode and asks for focus; it calls no
     * InputMethodManager method.
     */
    public static final void hide(EditText edText){
        edText.setFocusableInTouchMode(true);
        edText.requestFocus();
    }

    public static void hide(Context context, IBinder windowToken) {
        // Does nothing when the context or token is null; HIDE_NOT_ALWAYS leaves open a keyboard
        // that was shown with SHOW_FORCED.
        if(context != null && windowToken != null) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
