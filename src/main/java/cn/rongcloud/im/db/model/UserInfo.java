package cn.rongcloud.im.db.model;

/**
 * A user as the app's server describes it. alias is the remark the signed-in user gave this user;
 * it is empty when there is none.
 */
public class UserInfo {
    private String id;
    private String name;
    private String portraitUri;
    private String alias;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getAlias() {
        return alias;
    }
}
