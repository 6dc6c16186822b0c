/*
 * Response to a recharge SMS request. It adds to BaseResp's fields a payload of three string
 * identifiers: a recharge id, a bank account id and an SMS sequence number. This class only stores
 * them and passes them back unchanged through plain getters and setters. It does no checking of
 * its own.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

public class RechargeSmsResult extends BaseResp {
    private RechargeSmsResultData data;

    public RechargeSmsResultData getData() {
        return data;
    }

    public void setData(RechargeSmsResultData data) {
        this.data = data;
    }

    public class RechargeSmsResultData {
        /**
         * All three identifiers are Strings, so leading zeros or long values are kept exactly as
         * received.
         */
        private String recharge_id;
        private String bank_account_id;
        /**
         * Sequence number tied to the SMS that this response reports.
         */
        private String sms_seq_no;

        public String getBank_account_id() {
            return bank_account_id;
        }

        public void setBank_account_id(String bank_account_id) {
            this.bank_account_id = bank_account_id;
        }

        public String getRecharge_id() {
            return recharge_id;
        }

        public void setRecharge_id(String recharge_id) {
            this.recharge_id = recharge_id;
        }

        public String getSms_seq_no() {
            return sms_seq_no;
        }

        public void setSms_seq_no(String sms_seq_no) {
            this.sms_seq_no = sms_seq_no;
        }
    }
}
