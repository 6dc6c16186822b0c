/*
 * A reply model with one nested payload object; data stays null until set, so reading
 * getData().getSerialNo() needs a reply that carries data.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

/**
 * 实名认证发送验证码返回，serialNo 要和验证码一起提交。
 */
public class AuthSmsResult extends BaseResp {
    private AuthSmsResultData data;

    public AuthSmsResultData getData() {
        return data;
    }

    public void setData(AuthSmsResultData data) {
        this.data = data;
    }

    public class AuthSmsResultData {
        private String serialNo;

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }
    }
}
