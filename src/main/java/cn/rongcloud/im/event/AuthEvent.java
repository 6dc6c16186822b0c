package cn.rongcloud.im.event;

/**
 * The real-name check passed.
 */
public class AuthEvent {
}
