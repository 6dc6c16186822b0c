/*
 * A chat message content that records who received which red packet, as five strings: lm_id, desc,
 * amount, from and msg_sender_id. Over the wire the fields travel as a UTF-8 JSON object: the
 * byte[] constructor parses it and encode builds it. Inside the app the same fields pass through a
 * Parcel, where the Parcel constructor and writeToParcel must keep one field order.
 */
package com.ellarix.weiyouim.rylib.rp;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "wy:luckymoneyreceipt", flag = 1)
public class WyRpNtfMessage extends MessageContent {

    private String lm_id;
    private String desc;
    private String amount;
    private String from;
    private String msg_sender_id;

    private WyRpNtfMessage() {
    }

    /**
     * Every field is set only after the JSON parses; on a JSONException none are set and all five
     * stay null.
     */
    public WyRpNtfMessage(byte[] data) {
        String jsonStr = null;
        JSONObject jsonObj = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyRpNtfMessage", "UnsupportedEncodingException ", e);

        }

        try {
            jsonObj = new JSONObject(jsonStr);
            // optString yields an empty string for an absent key, so after a good parse no field
            // is null.
            setLm_id(jsonObj.optString("lm_id"));
            setDesc(jsonObj.optString("desc"));
            setAmount(jsonObj.optString("amount"));
            setFrom(jsonObj.optString("from"));
            setMsg_sender_id(jsonObj.optString("msg_sender_id"));

        } catch (JSONException e) {
            RLog.e("WyRpNtfMessage", "JSONException " + e.getMessage());
        }
    }

    public String getLm_id() {
        return lm_id;
    }

    public void setLm_id(String lm_id) {
        this.lm_id = lm_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMsg_sender_id() {
        return msg_sender_id;
    }

    public void setMsg_sender_id(String msg_sender_id) {
        this.msg_sender_id = msg_sender_id;
    }

    /**
     * JSONObject.put with a null value stores no key, so a null field is left out; decoding that
     * output gives the empty string, not null.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {

            jsonObj.put("lm_id", lm_id);
            jsonObj.put("desc", desc);
            jsonObj.put("amount", amount);
            jsonObj.put("from", from);
            jsonObj.put("msg_sender_id", msg_sender_id);

        } catch (JSONException e) {
            RLog.e("WyRpNtfMessage", "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyRpNtfMessage", "UnsupportedEncodingException ", e);
        }
        // Reached only when UTF-8 encoding throws; callers then get null instead of bytes.
        return null;
    }

    /**
     * Reads in the same order writeToParcel writes, lm_id first and msg_sender_id last; reordering
     * either side shifts every value into the wrong field.
     */
    public WyRpNtfMessage(Parcel in) {
        lm_id = ParcelUtils.readFromParcel(in);
        desc = ParcelUtils.readFromParcel(in);
        amount = ParcelUtils.readFromParcel(in);
        from = ParcelUtils.readFromParcel(in);
        msg_sender_id = ParcelUtils.readFromParcel(in);
    }

    /**
     * The Parcelable factory, which rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<WyRpNtfMessage> CREATOR = new Parcelable.Creator<WyRpNtfMessage>() {
        @Override
        public WyRpNtfMessage createFromParcel(Parcel source) {
            return new WyRpNtfMessage(source);
        }

        @Override
        public WyRpNtfMessage[] newArray(int size) {
            return new WyRpNtfMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, lm_id);
        ParcelUtils.writeToParcel(dest, desc);
        ParcelUtils.writeToParcel(dest, amount);
        ParcelUtils.writeToParcel(dest, from);
        ParcelUtils.writeToParcel(dest, msg_sender_id);
    }

    @Override
    public String toString() {
        // msg_sender_id is left out of this text.
        return "WyRpNtfMessage{" +
                "lm_id='" + lm_id + '\'' +
                ", desc='" + desc + '\'' +
                ", amount='" + amount + '\'' +
                ", from='" + from + '\'' +
                '}';
    }
}
