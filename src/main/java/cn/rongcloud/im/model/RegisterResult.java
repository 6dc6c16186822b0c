package cn.rongcloud.im.model;

/**
 * The registered user's id and the token that signs the app in as that user.
 */
public class RegisterResult {
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
