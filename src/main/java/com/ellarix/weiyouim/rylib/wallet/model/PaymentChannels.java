/*
 * Lists the payment channels a user can choose from. Each PaymentChannelsData gives a channel id,
 * its kind in identity, a display name and a per-payment limit, and the list itself is null until
 * set.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

import java.util.List;

/**
 * 支付渠道列表
 */
public class PaymentChannels extends BaseResp {
    private List<PaymentChannelsData> data;

    public List<PaymentChannelsData> getData() {
        return data;
    }

    public void setData(List<PaymentChannelsData> data) {
        this.data = data;
    }

    /**
     * identity 为 "wxapp" 是微信支付，"cash" 是钱包余额，其余是银行卡。
     * pay_max 是该渠道单笔上限（元），以字符串保存，比较前再解析。
     */
    public class PaymentChannelsData {
        private String id;
        private String identity;
        private String name;
        /**
         * A null or non-numeric string here fails at the parse step, so any comparison with an
         * entered amount has to handle that case before it compares.
         */
        private String pay_max;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPay_max() {
            return pay_max;
        }

        public void setPay_max(String pay_max) {
            this.pay_max = pay_max;
        }
    }
}
