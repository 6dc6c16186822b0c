package cn.rongcloud.im.model;

/**
 * The signed-in user's id and the token that identifies the session.
 */
public class LoginResult {
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
