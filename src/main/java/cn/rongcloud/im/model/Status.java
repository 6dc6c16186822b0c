package cn.rongcloud.im.model;

/**
 * State of a request as screens see it: LOADING first, then SUCCESS or ERROR.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
