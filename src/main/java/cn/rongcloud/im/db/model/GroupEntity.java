package cn.rongcloud.im.db.model;

/**
 * A group as the app's server describes it.
 */
public class GroupEntity {
    private String id;
    private String name;
    private String portraitUri;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}
