package cn.rongcloud.im.event;

/**
 * The WeChat account was bound to a phone and the user registered.
 */
public class WxRegisterEvent {
}
