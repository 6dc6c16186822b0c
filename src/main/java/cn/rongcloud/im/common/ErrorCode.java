package cn.rongcloud.im.common;

/**
 * Error codes the app's server answers with, beside the HTTP status.
 */
public enum ErrorCode {
    /**
     * The SMS code was wrong or has expired.
     */
    CHECK_VERIFY_CODE_FAILED(1000);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
