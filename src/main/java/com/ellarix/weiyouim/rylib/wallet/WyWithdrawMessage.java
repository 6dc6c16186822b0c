/*
 * Carries a withdrawal-arrival notice (amount, bank name, card text, application and arrival
 * times) as a custom chat message. The byte[] constructor and encode() convert it to and from
 * UTF-8 JSON, using the field names as keys. The Parcel constructor and writeToParcel pass the
 * same five strings in the order bank_card, amount, bank_name, applied_at, received_at. That order
 * differs from the field declarations, so an added field must take the same place in both Parcel
 * methods. Values are kept as plain strings with no format checks.
 */
package com.ellarix.weiyouim.rylib.wallet;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as wy:withdraw and, like the recharge message, counted as unread and stored locally.
 */
@MessageTag(value = "wy:withdraw", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class WyWithdrawMessage extends MessageContent {
    private String amount;
    private String bank_name;
    private String bank_card;
    private String applied_at;
    private String received_at;

    /**
     * A malformed payload only logs a JSONException and leaves every field null, while a missing
     * key yields an empty string from optString.
     */
    public WyWithdrawMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyWithdrawMessage", "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            setBank_card(jsonObject.optString("bank_card"));
            setAmount(jsonObject.optString("amount"));
            setBank_name(jsonObject.optString("bank_name"));
            setApplied_at(jsonObject.optString("applied_at"));
            setReceived_at(jsonObject.optString("received_at"));
        } catch (JSONException e) {
            RLog.e("WyWithdrawMessage", "JSONException " + e.getMessage());
        }
    }

    private WyWithdrawMessage() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getApplied_at() {
        return applied_at;
    }

    public void setApplied_at(String applied_at) {
        this.applied_at = applied_at;
    }

    public String getReceived_at() {
        return received_at;
    }

    public void setReceived_at(String received_at) {
        this.received_at = received_at;
    }

    public static final Creator<WyWithdrawMessage> CREATOR = new Creator<WyWithdrawMessage>() {

        @Override
        public WyWithdrawMessage createFromParcel(Parcel source) {
            return new WyWithdrawMessage(source);
        }

        @Override
        public WyWithdrawMessage[] newArray(int size) {
            return new WyWithdrawMessage[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes, starting with bank_card rather than
     * amount; swapping two reads would put, say, the bank name into the amount without any error.
     */
    public WyWithdrawMessage(Parcel in) {
        setBank_card(ParcelUtils.readFromParcel(in));
        setAmount(ParcelUtils.readFromParcel(in));
        setBank_name(ParcelUtils.readFromParcel(in));
        setApplied_at(ParcelUtils.readFromParcel(in));
        setReceived_at(ParcelUtils.readFromParcel(in));
    }

    /**
     * Produces the bytes that the byte[] constructor parses, with the same five keys; a failure to
     * encode as UTF-8 is logged and null is returned instead.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("bank_card", getBank_card());
            jsonObj.put("amount", getAmount());
            jsonObj.put("bank_name", getBank_name());
            jsonObj.put("applied_at", getApplied_at());
            jsonObj.put("received_at", getReceived_at());
        } catch (JSONException e) {
            RLog.e("WyWithdrawMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyWithdrawMessage", "UnsupportedEncodingException ", e);
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getBank_card());
        ParcelUtils.writeToParcel(dest, getAmount());
        ParcelUtils.writeToParcel(dest, getBank_name());
        ParcelUtils.writeToParcel(dest, getApplied_at());
        ParcelUtils.writeToParcel(dest, getReceived_at());
    }

    /**
     * Lists the fields in declaration order, which is not the Parcel order.
     */
    @Override
    public String toString() {
        return "WyWithdrawMessage{" +
                "amount='" + amount + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", bank_card='" + bank_card + '\'' +
                ", applied_at='" + applied_at + '\'' +
                ", received_at='" + received_at + '\'' +
                '}';
    }
}
