/*
 * Models the bound-card list reply: data is a list with one BankListData per card, and each entry
 * pairs a card id with the bank name and the full account number.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

import java.util.List;

/**
 * 已绑定银行卡列表
 */
public class BankList extends BaseResp {
    /**
     * The list keeps the cards in the order they were set; it is null until set, so a caller must
     * check it before iterating.
     */
    private List<BankListData> data;

    public List<BankListData> getData() {
        return data;
    }

    public void setData(List<BankListData> data) {
        this.data = data;
    }

    /**
     * 一张已绑定的银行卡。bank_account 是完整卡号，显示时用 BaseResp.displayBankCard 遮住中间位。
     */
    public class BankListData {
        private String id;
        private String bank_name;
        private String bank_account;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
    }
}
