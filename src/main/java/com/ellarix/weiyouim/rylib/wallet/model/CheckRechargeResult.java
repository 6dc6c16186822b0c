/*
 * Response to a recharge check. It adds a payload to BaseResp's fields that holds an authorisation
 * flag and a recharge identifier. The payload is an inner class, so it is built through an
 * enclosing CheckRechargeResult.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

public class CheckRechargeResult extends BaseResp {
    private CheckRechargeResultData data;

    public CheckRechargeResultData getData() {
        return data;
    }

    public void setData(CheckRechargeResultData data) {
        this.data = data;
    }

    public class CheckRechargeResultData {
        /**
         * Plain flag copied from the response. Nothing in this class derives or validates it.
         */
        private boolean auth;
        /**
         * Kept as a String, so the identifier is passed on as-is rather than parsed as a number.
         */
        private String recharge_id;

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public String getRecharge_id() {
            return recharge_id;
        }

        public void setRecharge_id(String recharge_id) {
            this.recharge_id = recharge_id;
        }
    }
}
