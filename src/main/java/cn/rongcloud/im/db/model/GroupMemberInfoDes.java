package cn.rongcloud.im.db.model;

/**
 * A member's own description inside one group: the nickname they use there, empty when none.
 */
public class GroupMemberInfoDes {
    private String memberId;
    private String groupNickname;

    public String getMemberId() {
        return memberId;
    }

    public String getGroupNickname() {
        return groupNickname;
    }
}
