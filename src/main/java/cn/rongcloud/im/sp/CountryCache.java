package cn.rongcloud.im.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage for the country (phone region) the user picked, in the SharedPreferences
 * "country_cache". Nothing reads or writes it yet.
 */
public class CountryCache {
    private static final String SP_NAME = "country_cache";

    private final SharedPreferences sp;

    public CountryCache(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
