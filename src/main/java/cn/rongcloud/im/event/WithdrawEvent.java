package cn.rongcloud.im.event;

/**
 * A withdrawal has been made.
 */
public class WithdrawEvent {
}
