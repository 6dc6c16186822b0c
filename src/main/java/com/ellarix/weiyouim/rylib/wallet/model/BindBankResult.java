/*
 * Response type that adds one payload to BaseResp's fields, reusing the nested
 * BankList.BankListData type instead of declaring its own shape.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

public class BindBankResult extends BaseResp {
    private BankList.BankListData data;

    public BankList.BankListData getData() {
        return data;
    }

    public void setData(BankList.BankListData data) {
        this.data = data;
    }
}
