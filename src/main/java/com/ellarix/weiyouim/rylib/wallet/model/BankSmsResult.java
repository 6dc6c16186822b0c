/*
 * Reply to the send-code request made when binding a bank card; the whole payload is the nested
 * seqNo, read with getData().getSeqNo() and null until set.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

/**
 * 绑定银行卡发送验证码返回，seqNo 要和验证码一起提交。
 */
public class BankSmsResult extends BaseResp {
    private BankSmsResultData data;

    public BankSmsResultData getData() {
        return data;
    }

    public void setData(BankSmsResultData data) {
        this.data = data;
    }

    public class BankSmsResultData {
        private String seqNo;

        public String getSeqNo() {
            return seqNo;
        }

        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }
    }
}
