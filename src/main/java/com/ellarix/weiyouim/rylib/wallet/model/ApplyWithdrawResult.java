/*
 * Holds the reply to a withdrawal request; the whole payload is the nested order id, which is read
 * with getData().getId() and is null until data is set.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

/**
 * 申请提现返回，id 是提现单号，短信确认时要带上。
 */
public class ApplyWithdrawResult extends BaseResp {
    private ApplyWithdrawResultData data;

    public ApplyWithdrawResultData getData() {
        return data;
    }

    public void setData(ApplyWithdrawResultData data) {
        this.data = data;
    }

    public class ApplyWithdrawResultData {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
