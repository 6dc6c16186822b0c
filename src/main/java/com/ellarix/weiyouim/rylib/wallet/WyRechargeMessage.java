/*
 * Carries a recharge notice (serial number, amount, time) as a custom chat message. The byte[]
 * constructor and encode() convert it to and from UTF-8 JSON with the keys sn, amount and
 * datetime. The Parcel constructor and writeToParcel pass the same three strings across processes.
 * Each pair must keep the same keys and field order, or a decoded message ends up with values in
 * the wrong fields. All values stay plain strings, so nothing here checks the amount or date
 * format.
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
 * Registered under the object name wy:recharge; the flags make each such message count toward
 * unread totals and be stored locally.
 */
@MessageTag(value = "wy:recharge", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class WyRechargeMessage extends MessageContent {
    //充值流水号
    private String sn;
    //充值金额
    private String amount;
    //充值时间
    private String datetime;

    /**
     * Builds a message from the raw JSON bytes. A parse failure is only logged and leaves the
     * fields null, while a missing key becomes an empty string through optString.
     */
    public WyRechargeMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyRechargeMessage", "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            setSn(jsonObject.optString("sn"));
            setAmount(jsonObject.optString("amount"));
            setDatetime(jsonObject.optString("datetime"));
        } catch (JSONException e) {
            RLog.e("WyRechargeMessage", "JSONException " + e.getMessage());
        }
    }

    private WyRechargeMessage() {
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public static final Creator<WyRechargeMessage> CREATOR = new Creator<WyRechargeMessage>() {

        @Override
        public WyRechargeMessage createFromParcel(Parcel source) {
            return new WyRechargeMessage(source);
        }

        @Override
        public WyRechargeMessage[] newArray(int size) {
            return new WyRechargeMessage[size];
        }
    };

    /**
     * Reads sn, amount, then datetime, the exact order writeToParcel writes them; CREATOR calls
     * this when a parcel is unpacked.
     */
    public WyRechargeMessage(Parcel in) {
        setSn(ParcelUtils.readFromParcel(in));
        setAmount(ParcelUtils.readFromParcel(in));
        setDatetime(ParcelUtils.readFromParcel(in));
    }

    /**
     * Serializes the three fields into a JSON object and returns its UTF-8 bytes, the form the
     * byte[] constructor reads back; if encoding fails, the error is logged and null is returned.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("sn", getSn());
            jsonObj.put("amount", getAmount());
            jsonObj.put("datetime", getDatetime());
        } catch (JSONException e) {
            RLog.e("WyRechargeMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyRechargeMessage", "UnsupportedEncodingException ", e);
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getSn());
        ParcelUtils.writeToParcel(dest, getAmount());
        ParcelUtils.writeToParcel(dest, getDatetime());
    }

    @Override
    public String toString() {
        return "WyRechargeMessage{" +
                "sn='" + sn + '\'' +
                ", amount='" + amount + '\'' +
                ", datetime='" + datetime + '\'' +
                '}';
    }
}
