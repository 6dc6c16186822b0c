/*
 * Holds the reply to placing a payment order. One nested object serves two kinds of payment: a
 * bank-card payment reads auth and payment_id, and a WeChat payment reads the remaining string
 * fields. Fields that the chosen kind does not use are ignored, and data is null until it is set.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

/**
 * 支付下单返回
 */
public class PaymentOrderResult extends BaseResp {
    private PaymentOrderResultData data;

    public PaymentOrderResultData getData() {
        return data;
    }

    public void setData(PaymentOrderResultData data) {
        this.data = data;
    }

    /**
     * 银行卡支付看 auth（已签约）和 payment_id；微信支付时其余字段原样交给微信的 PayReq。
     */
    public class PaymentOrderResultData {
        /**
         * This is a primitive boolean, so a missing value reads as false (not signed).
         */
        private boolean auth;
        /**
         * Identifier of the payment the server created; it is a String and is null until set.
         */
        private String payment_id;
        /**
         * appid, partnerid, prepayid, noncestr, timestamp and sign are all plain strings that are
         * never checked or converted here, so any that are missing stay null.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * Named package_value because package is a Java keyword and can't be used as a field name.
         */
        private String package_value;
        private String noncestr;
        /**
         * Kept as a String even though it holds a timestamp, so it passes through unchanged
         * instead of being turned into a number.
         */
        private String timestamp;
        private String sign;

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public String getPayment_id() {
            return payment_id;
        }

        public void setPayment_id(String payment_id) {
            this.payment_id = payment_id;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPackage_value() {
            return package_value;
        }

        public void setPackage_value(String package_value) {
            this.package_value = package_value;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
