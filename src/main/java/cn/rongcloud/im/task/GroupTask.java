/*
 * Wraps three group reads of the app's server, each a UserService call handed to a
 * NetworkOnlyResource whose asLiveData result goes back to the caller. The ids are captured by the
 * anonymous class and used only when createCall runs, so one GroupTask can serve any number of
 * calls.
 */
package cn.rongcloud.im.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

import cn.rongcloud.im.db.model.GroupEntity;
import cn.rongcloud.im.db.model.GroupMemberInfoDes;
import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Result;
import cn.rongcloud.im.net.HttpClientManager;
import cn.rongcloud.im.net.service.UserService;
import cn.rongcloud.im.utils.NetworkOnlyResource;

/**
 * Group requests to the app's server. Each call is a new request with its own LiveData.
 */
public class GroupTask {
    private UserService userService;

    public GroupTask(Context context) {
        // Built once per GroupTask from the client of HttpClientManager; all three methods share
        // it.
        userService = HttpClientManager.getInstance(context).getClient().createService(UserService.class);
    }

    public LiveData<Resource<GroupEntity>> getGroupInfo(String groupId) {
        return new NetworkOnlyResource<GroupEntity, Result<GroupEntity>>() {

            @NonNull
            @Override
            protected LiveData<Result<GroupEntity>> createCall() {
                // The group id goes to the server as given; nothing here checks it for null or
                // empty.
                return userService.getGroupInfo(groupId);
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<UserInfo>>> getGroupMembers(String groupId) {
        return new NetworkOnlyResource<List<UserInfo>, Result<List<UserInfo>>>() {

            @NonNull
            @Override
            protected LiveData<Result<List<UserInfo>>> createCall() {
                return userService.getGroupMembers(groupId);
            }
        }.asLiveData();
    }

    /**
     * The member's nickname inside the group.
     */
    public LiveData<Resource<GroupMemberInfoDes>> getGroupMemberInfoDes(String groupId, String userId) {
        return new NetworkOnlyResource<GroupMemberInfoDes, Result<GroupMemberInfoDes>>() {

            @NonNull
            @Override
            protected LiveData<Result<GroupMemberInfoDes>> createCall() {
                // Both ids are sent together, so the reply is about that one user within that one
                // group.
                return userService.getGroupMemberInfoDes(groupId, userId);
            }
        }.asLiveData();
    }
}
