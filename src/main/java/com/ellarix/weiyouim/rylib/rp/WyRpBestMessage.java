/*
 * Defines the custom chat message "wy:luckymoneybest", which carries six strings: an envelope id,
 * a description, an amount, the sender id, the best-luck user id and a duration in seconds. The
 * message travels as a flat UTF-8 JSON object through encode() and the byte[] constructor. It also
 * travels through a Parcel via writeToParcel and the Parcel constructor, which must keep the same
 * field order. WyRpBestMessageItemProvider reads from, best and duration to build the chat notice,
 * and lm_id, from and amount for its click event.
 */
package com.ellarix.weiyouim.rylib.rp;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "wy:luckymoneybest", flag = 1)
public class WyRpBestMessage extends MessageContent {

    private String lm_id;
    private String desc;
    private String amount;
    private String from;
    private String best;
    /**
     * Holds seconds as a decimal string; the item provider parses it with Long.valueOf.
     */
    private String duration;

    /**
     * Not public, so instances come only from received bytes or a Parcel.
     */
    private WyRpBestMessage() {
    }

    /**
     * optString turns a missing key into "", so fields from a well-formed payload are not null. On
     * malformed JSON the exception is only logged and every field stays null.
     */
    public WyRpBestMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyRpBestMessage", "UnsupportedEncodingException ", e);
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setLm_id(jsonObj.optString("lm_id"));
            setDesc(jsonObj.optString("desc"));
            setAmount(jsonObj.optString("amount"));
            setFrom(jsonObj.optString("from"));
            setBest(jsonObj.optString("best"));
            setDuration(jsonObj.optString("duration"));
        } catch (JSONException e) {
            RLog.e("WyRpBestMessage", "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads in writeToParcel's order: lm_id, desc, amount, from, best, duration. Adding or
     * reordering a field must change both methods together.
     */
    public WyRpBestMessage(Parcel in) {
        setLm_id(ParcelUtils.readFromParcel(in));
        setDesc(ParcelUtils.readFromParcel(in));
        setAmount(ParcelUtils.readFromParcel(in));
        setFrom(ParcelUtils.readFromParcel(in));
        setBest(ParcelUtils.readFromParcel(in));
        setDuration(ParcelUtils.readFromParcel(in));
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

    public String getBest() {
        return best;
    }

    public void setBest(String best) {
        this.best = best;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out of the payload
     * and decode on the other side as "".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("lm_id", lm_id);
            jsonObj.put("desc", desc);
            jsonObj.put("amount", amount);
            jsonObj.put("from", from);
            jsonObj.put("best", best);
            jsonObj.put("duration", duration);
        } catch (JSONException e) {
            RLog.e("WyRpBestMessage", "JSONException " + e.getMessage());
        }

        try {
            // Returns null only if the UTF-8 conversion throws.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("WyRpBestMessage", "UnsupportedEncodingException ", e);
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, lm_id);
        ParcelUtils.writeToParcel(dest, desc);
        ParcelUtils.writeToParcel(dest, amount);
        ParcelUtils.writeToParcel(dest, from);
        ParcelUtils.writeToParcel(dest, best);
        ParcelUtils.writeToParcel(dest, duration);
    }

    /**
     * Lets Android rebuild the message from a Parcel using the Parcel constructor.
     */
    public static final Creator<WyRpBestMessage> CREATOR = new Creator<WyRpBestMessage>() {
        @Override
        public WyRpBestMessage createFromParcel(Parcel source) {
            return new WyRpBestMessage(source);
        }

        @Override
        public WyRpBestMessage[] newArray(int size) {
            return new WyRpBestMessage[size];
        }
    };

    @Override
    public String toString() {
        return "WyRpBestMessage{" +
                "lm_id='" + lm_id + '\'' +
                ", desc='" + desc + '\'' +
                ", amount='" + amount + '\'' +
                ", from='" + from + '\'' +
                ", best='" + best + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
