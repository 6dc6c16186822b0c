// Stand-in for the IM SDK's io.rong.imkit.mention.RongMentionManager, written from the app's callers and
// CONTRACTS.md §1: holds the group-member provider set on RongIM.
package io.rong.imkit.mention;

import io.rong.imkit.RongIM;

public class RongMentionManager {

    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private volatile RongIM.IGroupMembersProvider groupMembersProvider;

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public RongIM.IGroupMembersProvider getGroupMembersProvider() {
        return groupMembersProvider;
    }

    /** Called by RongIM.setGroupMembersProvider. */
    public void setGroupMembersProvider(RongIM.IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }
}
