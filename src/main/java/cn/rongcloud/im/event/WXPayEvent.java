package cn.rongcloud.im.event;

/**
 * A WeChat payment finished successfully.
 */
public class WXPayEvent {
}
