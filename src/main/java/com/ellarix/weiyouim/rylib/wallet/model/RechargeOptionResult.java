/*
 * A reply whose data is just a list of preset amount strings with no nested class; it is null
 * until set.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

import java.util.List;

/**
 * 充值金额选项，例如 ["50","100"]，单位元。
 */
public class RechargeOptionResult extends BaseResp {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
