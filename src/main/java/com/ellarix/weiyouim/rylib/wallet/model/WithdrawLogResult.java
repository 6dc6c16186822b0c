/*
 * Models a server reply listing the wallet's withdraw records: the common reply fields come from
 * BaseResp, data holds one page, and each page holds its records as a list. Both nested classes
 * are inner, not static, so an instance of either can only be created through an enclosing
 * WithdrawLogResult. Every type here only stores and returns what it was given, with no checks or
 * conversions.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

import java.util.List;

/**
 * 钱包提现记录
 */
public class WithdrawLogResult extends BaseResp {
    /**
     * Null until setData is called, so callers reading getData().getItem() must allow for that.
     */
    private WithdrawLogResultData data;

    public WithdrawLogResultData getData() {
        return data;
    }

    public void setData(WithdrawLogResultData data) {
        this.data = data;
    }

    /**
     * 一页提现记录。
     */
    public class WithdrawLogResultData {
        /**
         * Page position as sent; nothing here checks that current_page stays within 1..last_page,
         * and an unset int reads 0.
         */
        private int current_page;
        private int last_page;
        /**
         * May be null as well as empty; the same list reference is stored and handed out.
         */
        private List<WithdrawLogResultItem> item;

        public int getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public List<WithdrawLogResultItem> getItem() {
            return item;
        }

        public void setItem(List<WithdrawLogResultItem> item) {
            this.item = item;
        }
    }

    public class WithdrawLogResultItem {
        private String id;
        /**
         * Stored as the number received; this class gives its values no meaning.
         */
        private int bank_type;
        /**
         * 金额以分为单位，显示时除以 100。
         */
        private String amount;
        private String user_bank_account_id;
        private String bank_name;
        private String bank_account;
        /**
         * Time text as sent; no parsing or time zone handling happens here.
         */
        private String created_at;
        /**
         * 0 表示还需要短信验证。
         */
        private int shuang_qian_withdraw_status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getBank_type() {
            return bank_type;
        }

        public void setBank_type(int bank_type) {
            this.bank_type = bank_type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getUser_bank_account_id() {
            return user_bank_account_id;
        }

        public void setUser_bank_account_id(String user_bank_account_id) {
            this.user_bank_account_id = user_bank_account_id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBank_account() {
            return bank_account;
        }

        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public int getShuang_qian_withdraw_status() {
            return shuang_qian_withdraw_status;
        }

        public void setShuang_qian_withdraw_status(int shuang_qian_withdraw_status) {
            this.shuang_qian_withdraw_status = shuang_qian_withdraw_status;
        }
    }
}
