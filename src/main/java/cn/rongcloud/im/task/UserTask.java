package cn.rongcloud.im.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.List;

import cn.rongcloud.im.db.model.GroupEntity;
import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.model.RegisterResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Result;
import cn.rongcloud.im.net.HttpClientManager;
import cn.rongcloud.im.net.RetrofitUtil;
import cn.rongcloud.im.net.service.UserService;
import cn.rongcloud.im.utils.NetworkOnlyResource;

import okhttp3.RequestBody;

/**
 * User requests to the app's server. Each call is a new request with its own LiveData.
 */
public class UserTask {
    private UserService userService;

    public UserTask(Context context) {
        userService = HttpClientManager.getInstance(context).getClient().createService(UserService.class);
    }

    public LiveData<Resource<UserInfo>> getUserInfo(String userId) {
        return new NetworkOnlyResource<UserInfo, Result<UserInfo>>() {

            @NonNull
            @Override
            protected LiveData<Result<UserInfo>> createCall() {
                return userService.getUserInfo(userId);
            }
        }.asLiveData();
    }

    /**
     * The groups the signed-in user belongs to.
     */
    public LiveData<Resource<List<GroupEntity>>> getGroups() {
        return new NetworkOnlyResource<List<GroupEntity>, Result<List<GroupEntity>>>() {

            @NonNull
            @Override
            protected LiveData<Result<List<GroupEntity>>> createCall() {
                return userService.getGroups();
            }
        }.asLiveData();
    }

    /**
     * Sends an SMS code to the phone; the reply is the phone number.
     */
    public LiveData<Resource<String>> sendCode(String phone) {
        return new NetworkOnlyResource<String, Result<String>>() {

            @NonNull
            @Override
            protected LiveData<Result<String>> createCall() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("phone", phone);
                RequestBody body = RetrofitUtil.createJsonRequest(map);
                return userService.sendCode(body);
            }
        }.asLiveData();
    }

    /**
     * Registers the phone with the WeChat open id, checked with the SMS code. The reply is the
     * user's id and token.
     */
    public LiveData<Resource<RegisterResult>> wxRegister(String phone, String code, String openId) {
        return new NetworkOnlyResource<RegisterResult, Result<RegisterResult>>() {

            @NonNull
            @Override
            protected LiveData<Result<RegisterResult>> createCall() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("phone", phone);
                map.put("code", code);
                map.put("openid", openId);
                RequestBody body = RetrofitUtil.createJsonRequest(map);
                return userService.wxRegister(body);
            }
        }.asLiveData();
    }
}
