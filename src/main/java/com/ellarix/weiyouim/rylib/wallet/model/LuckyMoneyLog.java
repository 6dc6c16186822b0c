package com.ellarix.weiyouim.rylib.wallet.model;

import java.io.Serializable;

/**
 * 红包领取记录. im_account, amount and updated_at come from the server; best, avatar and
 * nickname are filled in on the client for display.
 */
public class LuckyMoneyLog implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The receiver's IM user id.
     */
    private String im_account;
    /**
     * Amount received in yuan as a decimal string, e.g. "1.20".
     */
    private String amount;
    private String updated_at;
    /**
     * Marked by RpDetailActivity on the largest amount of a used-up group packet.
     */
    private boolean best;
    private String avatar;
    private String nickname;

    public String getIm_account() {
        return im_account;
    }

    public void setIm_account(String im_account) {
        this.im_account = im_account;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public boolean isBest() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
