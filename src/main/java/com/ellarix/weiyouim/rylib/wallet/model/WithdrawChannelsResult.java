/*
 * Lists withdrawal channels; each WithdrawChannelsData carries the channel id, its kind in
 * identity, a display name and the single-withdrawal limit in max.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

import java.util.List;

/**
 * 提现渠道列表
 */
public class WithdrawChannelsResult extends BaseResp {
    private List<WithdrawChannelsData> data;

    public List<WithdrawChannelsData> getData() {
        return data;
    }

    public void setData(List<WithdrawChannelsData> data) {
        this.data = data;
    }

    /**
     * identity 为 "wechat" 是微信零钱，其余是银行卡；max 是单笔上限（元）。
     */
    public class WithdrawChannelsData {
        private String id;
        private String identity;
        private String name;
        /**
         * A string, so a limit such as "2000" has to be parsed to a number, e.g. 2000.0, before an
         * amount is compared with it; null or non-numeric text fails that parse.
         */
        private String max;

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

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }
    }
}
