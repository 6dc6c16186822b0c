package cn.rongcloud.im.utils.log;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class SLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
