/*
 * Response to receiving a red packet: BaseResp's fields plus a payload with the amount received, a
 * flag, and a nested detail object. The detail reuses GetLuckyMoneyDetailResult's payload type, so
 * this one reply carries both the amount and the same detail shape that type defines, with no
 * second lookup in this class.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

/**
 * 接收红包返回Result
 */
public class ReceiveLuckyMoneyResult extends BaseResp {
    private ReceiveLuckyMoneyResultData data;

    public ReceiveLuckyMoneyResultData getData() {
        return data;
    }

    public void setData(ReceiveLuckyMoneyResultData data) {
        this.data = data;
    }

    public class ReceiveLuckyMoneyResultData {
        /**
         * The amount stays a String, so any number formatting or arithmetic is left to whoever
         * reads it.
         */
        private String money;
        /**
         * Boolean read through isIs_new(), which follows the usual is-prefix for the field name
         * is_new.
         */
        private boolean is_new;
        /**
         * Shares its type with GetLuckyMoneyDetailResult's data, so any change to that nested
         * class changes this payload too.
         */
        private GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData detail;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public boolean isIs_new() {
            return is_new;
        }

        public void setIs_new(boolean is_new) {
            this.is_new = is_new;
        }

        public GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData getDetail() {
            return detail;
        }

        public void setDetail(GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData detail) {
            this.detail = detail;
        }
    }
}
