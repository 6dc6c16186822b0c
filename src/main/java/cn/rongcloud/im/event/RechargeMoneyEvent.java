package cn.rongcloud.im.event;

/**
 * A recharge has been paid.
 */
public class RechargeMoneyEvent {
}
