package cn.rongcloud.im.model;

/**
 * The reply to one HTTP request, built by the LiveData call adapter: code 0 with the parsed body
 * in data when the server answered 2xx, otherwise the error code and message.
 */
public class Result<T> {
    private int code;
    private String message;
    private T data;

    public Result(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
