package cn.rongcloud.im.event;

/**
 * The authorisation code WeChat returned for binding the withdraw account.
 */
public class WXWithdrawCodeEvent {
    public String code;

    public WXWithdrawCodeEvent(String code) {
        this.code = code;
    }
}
