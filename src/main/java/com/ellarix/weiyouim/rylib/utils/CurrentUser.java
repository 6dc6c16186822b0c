/*
 * Reads the signed-in user's id from the RongIMClient instance and looks up display names and
 * portrait URLs through RongUserInfoManager. A name falls back to a "user<id>" label and an icon
 * to an empty string whenever no user info or value is found, so every method except getUserId
 * returns a non-null string.
 */
package com.ellarix.weiyouim.rylib.utils;

import com.qiniu.android.utils.StringUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class CurrentUser {

    public static String getUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public static String getName() {
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(getUserId());
        // For example, user id "42" with no cached name yields "user<42>".
        if (u != null && u.getName() != null && !StringUtils.isNullOrEmpty(u.getName())) {
            return u.getName();
        }
        return String.format("user<%1$s>", getUserId());
    }

    public static String getUserIcon() {
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(getUserId());
        if (u != null) {
            return (u.getPortraitUri() != null) ? u.getPortraitUri().toString() : "";
        }
        return "";
    }

    public static String getNameById(String userId) {
        // A null or empty id returns "" before any lookup is made.
        if (StringUtils.isNullOrEmpty(userId)) {
            return "";
        }
        // With no manager instance the id gets the same fallback label as an uncached user.
        if (RongUserInfoManager.getInstance() == null) {
            return String.format("user<%1$s>", userId);
        }
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (u != null && u.getName() != null && !StringUtils.isNullOrEmpty(u.getName())) {
            return u.getName();
        }
        return String.format("user<%1$s>", userId);
    }

    public static String getUserIconById(String userId) {
        if (StringUtils.isNullOrEmpty(userId)) {
            return "";
        }
        // With no manager instance the result is the same empty string as for an uncached user.
        if (RongUserInfoManager.getInstance() == null) {
            return "";
        }
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (u != null) {
            return (u.getPortraitUri() != null) ? u.getPortraitUri().toString() : "";
        }
        return "";
    }
}
