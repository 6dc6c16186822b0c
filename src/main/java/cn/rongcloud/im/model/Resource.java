package cn.rongcloud.im.model;

/**
 * One state of a request handed to the screens. SUCCESS only means the server answered; a wallet
 * payload still carries its own business code in data.getCode().
 */
public class Resource<T> {
    public final Status status;
    /**
     * The payload on SUCCESS. It may be null, for example when the server sent an empty body.
     */
    public final T data;
    /**
     * Why the request failed, set on ERROR.
     */
    public final String message;
    /**
     * 0 unless the request failed; then the server's error code, the HTTP status or -1 when the
     * server could not be reached.
     */
    public final int code;

    private Resource(Status status, T data, String message, int code) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.code = code;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null, 0);
    }

    public static <T> Resource<T> error(int code, String msg, T data) {
        return new Resource<>(Status.ERROR, data, msg, code);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null, 0);
    }
}
