package cn.rongcloud.im.event;

/**
 * The link in a red-packet notice was tapped; carries who sent the packet, its id and the amount.
 */
public class RpNtClickEvent {
    private String rpSenderId;
    private String lmId;
    private String amount;

    public RpNtClickEvent(String rpSenderId, String lmId, String amount) {
        this.rpSenderId = rpSenderId;
        this.lmId = lmId;
        this.amount = amount;
    }

    public String getRpSenderId() {
        return rpSenderId;
    }

    public String getLmId() {
        return lmId;
    }

    public String getAmount() {
        return amount;
    }
}
