/*
 * Carries a withdrawal-request notice as Rong IM message content with four string fields: amount,
 * bank name, card number and application time. The byte[] constructor and encode convert to and
 * from a UTF-8 JSON object under the same four keys. The Parcel constructor and writeToParcel
 * carry the same fields through a Parcel. WyApplyWithdrawMessageProvider reads the getters to draw
 * the message.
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
@MessageTag(value = "wy:applywithdraw", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class WyApplyWithdrawMessage extends MessageContent {

    /**
     * Parcelable requires this creator; it rebuilds a message through the Parcel constructor.
     */
    public static final Parcelable.Creator<WyApplyWithdrawMessage> CREATOR = new Parcelable.Creator<WyApplyWithdrawMessage>() {
        @Override
        public WyApplyWithdrawMessage createFromParcel(Parcel parcel) {
            return new WyApplyWithdrawMessage(parcel);
        }

        @Override
        public WyApplyWithdrawMessage[] newArray(int i) {
            return new WyApplyWithdrawMessage[i];
        }
    };

    private String amount;//本次提现金额
    private String bank_name;//银行名称
    private String bank_card;//银行卡号
    private String applied_at;//申请时间

    /**
     * Only the byte[] and Parcel constructors are public, so a message is built from received
     * data.
     */
    private WyApplyWithdrawMessage() {
    }

    /**
     * optString gives "" for a missing key, so {"amount":"100"} sets amount to "100" and the other
     * three fields to "". If the bytes are not valid JSON, the error is logged and all four fields
     * stay null.
     */
    public WyApplyWithdrawMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyApplyWithdrawMessage", "UnsupportedEncodingException ", e);
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setBank_card(jsonObj.optString("bank_card"));
            setAmount(jsonObj.optString("amount"));
            setBank_name(jsonObj.optString("bank_name"));
            setApplied_at(jsonObj.optString("applied_at"));
        } catch (JSONException e) {
            RLog.e("WyApplyWithdrawMessage", "JSONException " + e.getMessage());
        }
    }

    public WyApplyWithdrawMessage(Parcel in) {
        // Reads in exactly the order writeToParcel writes: bank_card, amount, bank_name,
        // applied_at. Changing one order without the other swaps the values between fields.
        setBank_card(ParcelUtils.readFromParcel(in));
        setAmount(ParcelUtils.readFromParcel(in));
        setBank_name(ParcelUtils.readFromParcel(in));
        setApplied_at(ParcelUtils.readFromParcel(in));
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

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // The Android org.json put removes a key whose value is null, so unset fields are left
            // out of the bytes and come back as "" after decoding.
            jsonObj.put("bank_card", this.bank_card);
            jsonObj.put("amount", this.amount);
            jsonObj.put("bank_name", this.bank_name);
            jsonObj.put("applied_at", this.applied_at);
        } catch (JSONException e) {
            RLog.e("WyApplyWithdrawMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform requires every runtime to support UTF-8, so this branch returns
            // null only in that case.
            RLog.e("WyApplyWithdrawMessage", "UnsupportedEncodingException ", e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the Parcel constructor.
        ParcelUtils.writeToParcel(parcel, bank_card);
        ParcelUtils.writeToParcel(parcel, amount);
        ParcelUtils.writeToParcel(parcel, bank_name);
        ParcelUtils.writeToParcel(parcel, applied_at);
    }

    @Override
    public String toString() {
        return "WyApplyWithdrawMessage{" +
                "amount='" + amount + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", bank_card='" + bank_card + '\'' +
                ", applied_at='" + applied_at + '\'' +
                '}';
    }


}
