/*
 * Reply to the request for a payment-password reset code; the nested object holds only the phone
 * number, read with getData().getMobile() and null until data is set.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

/**
 * 重置支付密码发送验证码返回，mobile 是接收验证码的手机号。
 */
public class SendPayPwd extends BaseResp {
    private SendPayPwdData data;

    public SendPayPwdData getData() {
        return data;
    }

    public void setData(SendPayPwdData data) {
        this.data = data;
    }

    public class SendPayPwdData {
        private String mobile;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
