/*
 * Response to a bank card lookup: BaseResp's code and message, plus a nested payload with a bank
 * name and a bind flag. AddCardActivity reads it through WyViewModel's check-bank state and only
 * looks at the payload when getCode() returns 0.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

public class CheckBankResult extends BaseResp {

    private CheckBankResultData data;

    public CheckBankResultData getData() {
        return data;
    }

    public void setData(CheckBankResultData data) {
        this.data = data;
    }

    /**
     * Declared as an inner, non-static class, so each instance belongs to an enclosing
     * CheckBankResult.
     */
    public class CheckBankResultData {
        /**
         * AddCardActivity shows this text in its supported-banks view once the lookup allows
         * binding.
         */
        private String bank_name;
        /**
         * When true, AddCardActivity moves from card entry to phone entry. When false, it shows a
         * toast and stays on the card step.
         */
        private boolean can_bind;

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public boolean isCan_bind() {
            return can_bind;
        }

        public void setCan_bind(boolean can_bind) {
            this.can_bind = can_bind;
        }
    }

}
