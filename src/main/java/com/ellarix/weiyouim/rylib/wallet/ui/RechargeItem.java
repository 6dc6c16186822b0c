package com.ellarix.weiyouim.rylib.wallet.ui;

/**
 * One preset recharge amount, in yuan, as the server sends it (e.g. "100").
 */
public class RechargeItem {
    public String data;

    public RechargeItem(String data) {
        this.data = data;
    }
}
