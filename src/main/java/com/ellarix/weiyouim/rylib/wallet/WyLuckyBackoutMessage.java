/*
 * Carries a red-packet refund notice as Rong IM message content with four string fields: amount,
 * note, refund reason and arrival time. The byte[] constructor and encode convert to and from a
 * UTF-8 JSON object under the same four keys. The Parcel constructor and writeToParcel carry the
 * fields through a Parcel. WyLuckyBackoutMessageProvider reads the getters to draw the message.
 */
package com.ellarix.weiyouim.rylib.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag string names this message type to other clients; the flags mark the message as counted
 * toward unread totals and stored locally.
 */
@MessageTag(value = "wy:luckmoneybackout", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class WyLuckyBackoutMessage extends MessageContent {

    /**
     * Parcelable requires this creator; it rebuilds a message through the Parcel constructor.
     */
    public static final Parcelable.Creator<WyLuckyBackoutMessage> CREATOR = new Parcelable.Creator<WyLuckyBackoutMessage>() {
        @Override
		public WyLuckyBackoutMessage createFromParcel(Parcel parcel) {
			return new WyLuckyBackoutMessage(parcel);
		}

        @Override
		public WyLuckyBackoutMessage[] newArray(int i) {
			return new WyLuckyBackoutMessage[i];
		}
    };

    private String amount;//退还金额
    private String note;//备注
    private String reason;//退款原因
    private String returned_at;//到账时间

    /**
     * Only the byte[] and Parcel constructors are public, so a message is built from received
     * data.
     */
    private WyLuckyBackoutMessage() {
    }

    /**
     * optString gives "" for a missing key, so {"amount":"8.88","reason":"x"} leaves note and
     * returned_at as "". If the bytes are not valid JSON, the error is logged and all four fields
     * stay null.
     */
    public WyLuckyBackoutMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyLuckyBackoutMessage", "UnsupportedEncodingException ", e);
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setNote(jsonObj.optString("note"));
            setAmount(jsonObj.optString("amount"));
            setReason(jsonObj.optString("reason"));
            setReturned_at(jsonObj.optString("returned_at"));
        } catch (JSONException e) {
            RLog.e("WyLuckyBackoutMessage", "JSONException " + e.getMessage());
        }
    }

    public WyLuckyBackoutMessage(Parcel in) {
        // Reads in exactly the order writeToParcel writes: note, amount, reason, returned_at.
        // Changing one order without the other swaps the values between fields.
        setNote(ParcelUtils.readFromParcel(in));
        setAmount(ParcelUtils.readFromParcel(in));
        setReason(ParcelUtils.readFromParcel(in));
        setReturned_at(ParcelUtils.readFromParcel(in));
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReturned_at() {
        return returned_at;
    }

    public void setReturned_at(String returned_at) {
        this.returned_at = returned_at;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // The Android org.json put removes a key whose value is null, so unset fields are left
            // out and come back as "" after decoding.
            jsonObj.put("note", this.note);
            jsonObj.put("amount", this.amount);
            jsonObj.put("reason", this.reason);
            jsonObj.put("returned_at", this.returned_at);
        } catch (JSONException e) {
            RLog.e("WyLuckyBackoutMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform requires every runtime to support UTF-8, so this branch returns
            // null only in that case.
            RLog.e("WyLuckyBackoutMessage", "UnsupportedEncodingException ", e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the Parcel constructor.
        ParcelUtils.writeToParcel(parcel, note);
        ParcelUtils.writeToParcel(parcel, amount);
        ParcelUtils.writeToParcel(parcel, reason);
        ParcelUtils.writeToParcel(parcel, returned_at);
    }


}
