/*
 * Carries the customer-service lookup reply; the nested object holds only the service account's
 * user id, read with getData().getId() and null until set.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

/**
 * 客服信息，id 是客服的用户 id。
 */
public class CustomerServiceResp extends BaseResp {
    private CustomerServiceRespData data;

    public CustomerServiceRespData getData() {
        return data;
    }

    public void setData(CustomerServiceRespData data) {
        this.data = data;
    }

    public class CustomerServiceRespData {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
