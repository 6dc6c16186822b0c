/*
 * Wallet summary response: BaseResp's fields plus a payload holding a balance, a withdraws value
 * and an identity flag. The payload is an inner class, so each instance is tied to an enclosing
 * WalletInfo.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

public class WalletInfo extends BaseResp {

    private WalletInfoData data;

    public WalletInfoData getData() {
        return data;
    }

    public void setData(WalletInfoData data) {
        this.data = data;
    }

    public class WalletInfoData {
        /**
         * Money values are kept as Strings, so the exact text from the response is shown or parsed
         * by the caller.
         */
        private String balance;
        private String withdraws;
        /**
         * Plain boolean from the response, read through isIdentity().
         */
        private boolean identity;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getWithdraws() {
            return withdraws;
        }

        public void setWithdraws(String withdraws) {
            this.withdraws = withdraws;
        }

        public boolean isIdentity() {
            return identity;
        }

        public void setIdentity(boolean identity) {
            this.identity = identity;
        }
    }
}
