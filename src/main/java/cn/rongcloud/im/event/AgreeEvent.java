package cn.rongcloud.im.event;

/**
 * The privacy agreement was accepted; the start may go on.
 */
public class AgreeEvent {
}
