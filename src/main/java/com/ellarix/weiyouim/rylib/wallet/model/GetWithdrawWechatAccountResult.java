/*
 * Models the WeChat withdrawal account reply: a description, the account holder's real name and a
 * bank_account_id. getData() returns the default empty object until setData replaces it, so its
 * getters can be called even for an unbound account; setData can still put null there.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

/**
 * 微信提现账户。code 不为 0 表示没有绑定，但调用方仍会读 data 里的实名。
 */
public class GetWithdrawWechatAccountResult extends BaseResp {
    /**
     * Starts non-null, so a reply without data still gives empty fields rather than a crash.
     */
    private GetWithdrawWechatAccountResultData data = new GetWithdrawWechatAccountResultData();

    public GetWithdrawWechatAccountResultData getData() {
        return data;
    }

    public void setData(GetWithdrawWechatAccountResultData data) {
        this.data = data;
    }

    /**
     * An inner, non-static class: the instance made by the field initializer belongs to its
     * enclosing reply, and each String field reads null until it is set.
     */
    public class GetWithdrawWechatAccountResultData {
        private String description;
        private String real_name;
        private String bank_account_id;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getBank_account_id() {
            return bank_account_id;
        }

        public void setBank_account_id(String bank_account_id) {
            this.bank_account_id = bank_account_id;
        }
    }
}
