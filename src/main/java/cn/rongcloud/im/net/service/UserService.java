package cn.rongcloud.im.net.service;

import androidx.lifecycle.LiveData;

import java.util.List;

import cn.rongcloud.im.db.model.GroupEntity;
import cn.rongcloud.im.db.model.GroupMemberInfoDes;
import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.model.RegisterResult;
import cn.rongcloud.im.model.Result;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's own user and group endpoints. Success is HTTP 200 with the object itself as the body;
 * a failure is HTTP 4xx with {code, message}.
 */
public interface UserService {

    @GET("user/info")
    LiveData<Result<UserInfo>> getUserInfo(@Query("id") String userId);

    /**
     * The groups the signed-in user belongs to.
     */
    @GET("user/groups")
    LiveData<Result<List<GroupEntity>>> getGroups();

    @GET("group/info")
    LiveData<Result<GroupEntity>> getGroupInfo(@Query("id") String groupId);

    @GET("group/members")
    LiveData<Result<List<UserInfo>>> getGroupMembers(@Query("id") String groupId);

    @GET("group/member")
    LiveData<Result<GroupMemberInfoDes>> getGroupMemberInfoDes(@Query("group_id") String groupId,
                                                               @Query("user_id") String userId);

    /**
     * Body {phone}. Answers the phone number the code was sent to.
     */
    @POST("user/send_code")
    LiveData<Result<String>> sendCode(@Body RequestBody body);

    /**
     * Body {phone, code, openid}. A wrong or expired code answers HTTP 400 with code 1000.
     */
    @POST("user/wx_register")
    LiveData<Result<RegisterResult>> wxRegister(@Body RequestBody body);
}
