/*
 * Defines the custom chat message "wy:luckymoney", which carries an envelope description, its id
 * and, optionally, the sender's user info. It becomes a UTF-8 JSON object in encode() and is
 * rebuilt by the byte[] constructor. It also goes to and from a Parcel, where desc, lm_id and the
 * user info must be written and read in the same order. obtain() builds a new message from a
 * description and id.
 */
package com.ellarix.weiyouim.rylib.rp;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "wy:luckymoney", flag = 3)
public class WyRpMessage extends MessageContent {

    private String desc;
    private String lm_id;

    /**
     * Only obtain() uses this.
     */
    private WyRpMessage() {
    }

    public WyRpMessage(Parcel in) {
        setDesc(ParcelUtils.readFromParcel(in));
        setLm_id(ParcelUtils.readFromParcel(in));
        // User info is read last, matching writeToParcel.
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Missing desc or lm_id keys become "". On malformed JSON the exception is logged and the
     * fields stay null.
     */
    public WyRpMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyRpMessage", "UnsupportedEncodingException ", e);
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setDesc(jsonObj.optString("desc"));
            setLm_id(jsonObj.optString("lm_id"));
            if (jsonObj.has("user")) {
                // getJSONObject throws if "user" is not an object; by then desc and lm_id are
                // already set, and the catch below only logs the error.
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            RLog.e("WyRpMessage", "JSONException " + e.getMessage());
        }
    }

    /**
     * Sets only desc and lm_id; user info stays unset unless the caller sets it.
     */
    public static WyRpMessage obtain(String desc, String lm_id) {
        WyRpMessage wyRpMessage = new WyRpMessage();
        wyRpMessage.desc = desc;
        wyRpMessage.lm_id = lm_id;
        return wyRpMessage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLm_id() {
        return lm_id;
    }

    public void setLm_id(String lm_id) {
        this.lm_id = lm_id;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // A null desc or lm_id removes the key, so the receiver decodes it as "".
            jsonObj.put("desc", desc);
            jsonObj.put("lm_id", lm_id);
            // The user key is written only when user info is attached, which matches the
            // has("user") check when decoding.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            RLog.e("WyRpMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyRpMessage", "UnsupportedEncodingException ", e);
        }
        // Reached only if the UTF-8 conversion throws.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WyRpMessage> CREATOR = new Creator<WyRpMessage>() {
        @Override
        public WyRpMessage createFromParcel(Parcel source) {
            return new WyRpMessage(source);
        }

        @Override
        public WyRpMessage[] newArray(int size) {
            return new WyRpMessage[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay the same as in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, desc);
        ParcelUtils.writeToParcel(dest, lm_id);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
}
