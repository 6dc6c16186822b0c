/*
 * Response to a withdrawal SMS request. Its payload holds only an SMS sequence number, stored as a
 * String on top of BaseResp's fields.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

public class WithdrawSmsResult extends BaseResp {

    private WithdrawSmsResultData data;

    public WithdrawSmsResultData getData() {
        return data;
    }

    public void setData(WithdrawSmsResultData data) {
        this.data = data;
    }

    public class WithdrawSmsResultData {
        private String sms_seq_no;

        public String getSms_seq_no() {
            return sms_seq_no;
        }

        public void setSms_seq_no(String sms_seq_no) {
            this.sms_seq_no = sms_seq_no;
        }
    }

}
