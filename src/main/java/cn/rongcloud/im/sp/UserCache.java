package cn.rongcloud.im.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.CacheDiskUtils;

/**
 * The signed-in user's session: user id and token, kept in the SharedPreferences "user_cache".
 * The token is also put into the disk cache under "token", where the web pages read it.
 */
public class UserCache {
    private static final String SP_NAME = "user_cache";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences sp;

    public UserCache(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveUser(String userId, String token) {
        sp.edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_TOKEN, token)
                .apply();
        if (token != null) {
            CacheDiskUtils.getInstance().put(KEY_TOKEN, token);
        } else {
            CacheDiskUtils.getInstance().remove(KEY_TOKEN);
        }
    }

    /**
     * The signed-in user's id, null when nobody is signed in.
     */
    public String getCurrentUserId() {
        return sp.getString(KEY_USER_ID, null);
    }

    /**
     * The session token, null when nobody is signed in.
     */
    public String getToken() {
        return sp.getString(KEY_TOKEN, null);
    }
}
