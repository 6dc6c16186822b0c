package cn.rongcloud.im.model;

/**
 * Reply to setting or resetting the pay password; only the inherited code and message are read.
 */
public class SetPayPwd extends BaseResp {
}
