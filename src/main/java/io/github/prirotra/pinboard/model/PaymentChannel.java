package io.github.prirotra.pinboard.model;

/**
 * A payment or withdraw channel as listed in PaymetDialog. identity picks the icon ("wxapp" or
 * "wechat", "cash", anything else is a bank card); payMax is the single-payment limit in yuan.
 */
public class PaymentChannel {
    private String id;
    private String identity;
    private String name;
    private String pay_max;

    public PaymentChannel(String id, String identity, String name, String payMax) {
        this.id = id;
        this.identity = identity;
        this.name = name;
        this.pay_max = payMax;
    }

    public String getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public String getPay_max() {
        return pay_max;
    }
}
