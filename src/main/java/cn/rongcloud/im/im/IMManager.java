/*
 * Registers the custom wallet and red-packet message types, their display providers and the
 * red-packet plugin with the IM SDK, and lets the SDK look up users, groups and group members on
 * the app's server. Each lookup the SDK starts is moved to the main thread, where a new task
 * request begins; observeOnce then waits for its first finished Resource before refreshing the SDK
 * cache or answering the members callback. connectIM and every lookup use the context that init
 * stores, so init has to run first, as App does before calling connectIM.
 */
package cn.rongcloud.im.im;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import cn.rongcloud.im.db.model.GroupEntity;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.sp.UserCache;
import cn.rongcloud.im.task.GroupTask;
import cn.rongcloud.im.task.UserTask;

import com.ellarix.weiyouim.rylib.rp.RedPocketExtensionModule;
import com.ellarix.weiyouim.rylib.rp.WyRpBestMessage;
import com.ellarix.weiyouim.rylib.rp.WyRpBestMessageItemProvider;
import com.ellarix.weiyouim.rylib.rp.WyRpMessage;
import com.ellarix.weiyouim.rylib.rp.WyRpMessageItemProvider;
import com.ellarix.weiyouim.rylib.rp.WyRpNtfMessage;
import com.ellarix.weiyouim.rylib.rp.WyRpNtfMessageProvider;
import com.ellarix.weiyouim.rylib.wallet.WyApplyWithdrawMessage;
import com.ellarix.weiyouim.rylib.wallet.WyApplyWithdrawMessageProvider;
import com.ellarix.weiyouim.rylib.wallet.WyLuckyBackoutMessage;
import com.ellarix.weiyouim.rylib.wallet.WyLuckyBackoutMessageProvider;
import com.ellarix.weiyouim.rylib.wallet.WyRechargeMessage;
import com.ellarix.weiyouim.rylib.wallet.WyRechargeMessageProvider;
import com.ellarix.weiyouim.rylib.wallet.WyWithdrawMessage;
import com.ellarix.weiyouim.rylib.wallet.WyWithdrawMessageProvider;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the app to the IM SDK: the wallet and red-packet message types with their providers, the
 * red-packet plugin module, and the user, group and group-member providers fed from the app's
 * server. connectIM() connects as the signed-in user.
 */
public class IMManager {
    /**
     * volatile makes the double-checked locking in getInstance sound: without it, another thread
     * could see a non-null reference to an object that is not yet fully built.
     */
    private static volatile IMManager instance;

    /**
     * Null until init runs; holds the application context so this process-long singleton does not
     * keep a shorter-lived context alive.
     */
    private Context context;
    /**
     * Bound to the main looper so lookups the SDK starts on other threads can be posted to the
     * main thread, where LiveData.observeForever must be called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IMManager() {
    }

    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                // Checked again inside the lock: two threads may both pass the first check, and
                // only the first one to enter may create the instance.
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // getApplicationContext is taken here, so any Context can be passed in and the stored one
        // outlives it.
        this.context = context.getApplicationContext();
        // Registers the content classes first, then one display provider for each, then the
        // plugin, then the info providers.
        registerMessageTypes();
        registerMessageTemplates();
        registerExtensionModule();
        initInfoProviders();
    }

    /**
     * Connects to the IM service as the user kept in UserCache; does nothing when nobody is signed
     * in.
     */
    public void connectIM() {
        // The user id and token are read at call time, so a session saved after init is still
        // used.
        UserCache userCache = new UserCache(context);
        String userId = userCache.getCurrentUserId();
        String token = userCache.getToken();
        // Signed out (an empty id or an empty token) means no connection attempt; the connect
        // result itself is not observed here.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return;
        }
        RongIMClient.getInstance().connect(userId, token);
    }

    /**
     * Registers the seven custom content classes so the SDK can build messages of these types.
     */
    private void registerMessageTypes() {
        RongIM.registerMessageType(WyRpMessage.class);
        RongIM.registerMessageType(WyRpNtfMessage.class);
        RongIM.registerMessageType(WyRpBestMessage.class);
        RongIM.registerMessageType(WyRechargeMessage.class);
        RongIM.registerMessageType(WyWithdrawMessage.class);
        RongIM.registerMessageType(WyApplyWithdrawMessage.class);
        RongIM.registerMessageType(WyLuckyBackoutMessage.class);
    }

    /**
     * One provider per type registered above, in the same order; each draws its message type in a
     * conversation.
     */
    private void registerMessageTemplates() {
        RongIM.registerMessageTemplate(new WyRpMessageItemProvider());
        RongIM.registerMessageTemplate(new WyRpNtfMessageProvider());
        RongIM.registerMessageTemplate(new WyRpBestMessageItemProvider());
        RongIM.registerMessageTemplate(new WyRechargeMessageProvider());
        RongIM.registerMessageTemplate(new WyWithdrawMessageProvider());
        RongIM.registerMessageTemplate(new WyApplyWithdrawMessageProvider());
        RongIM.registerMessageTemplate(new WyLuckyBackoutMessageProvider());
    }

    private void registerExtensionModule() {
        // init may run again in the same process (a new Application): keep a single module.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            // instanceof matches any RedPocketExtensionModule already registered, whoever added
            // it.
            if (module instanceof RedPocketExtensionModule) {
                return;
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new RedPocketExtensionModule());
    }

    /**
     * The providers answer null at first and ask the server; the answer goes into the IM cache
     * through refreshUserInfoCache/refreshGroupInfoCache. The tasks are made per request, so they
     * use the server address of that moment (HttpClientManager follows a changed address).
     */
    private void initInfoProviders() {
        // true asks the SDK to cache the user info it receives.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                fetchUserInfo(userId);
                return null;
            }
        }, true);
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                fetchGroupInfo(groupId);
                return null;
            }
        }, true);
        // Unlike the two providers above, this one returns nothing; the member list reaches the
        // SDK later through the callback.
        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
                fetchGroupMembers(groupId, callback);
            }
        });
    }

    private void fetchUserInfo(final String userId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The request is built inside the runnable, so the task and its LiveData are
                // created on the main thread.
                observeOnce(new UserTask(context).getUserInfo(userId), new ResultCallback<cn.rongcloud.im.db.model.UserInfo>() {
                    @Override
                    public void onResult(Resource<cn.rongcloud.im.db.model.UserInfo> resource) {
                        // On ERROR nothing is refreshed and the SDK cache keeps what it had.
                        if (resource.status == Status.SUCCESS) {
                            RongIM.getInstance().refreshUserInfoCache(toRongUserInfo(resource.data));
                        }
                    }
                });
            }
        });
    }

    private void fetchGroupInfo(final String groupId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                observeOnce(new GroupTask(context).getGroupInfo(groupId), new ResultCallback<GroupEntity>() {
                    @Override
                    public void onResult(Resource<GroupEntity> resource) {
                        if (resource.status == Status.SUCCESS) {
                            GroupEntity entity = resource.data;
                            // The server's group id, name and portrait are copied; toUri turns a
                            // missing portrait into Uri.EMPTY.
                            RongIM.getInstance().refreshGroupInfoCache(new Group(entity.getId(), entity.getName(), toUri(entity.getPortraitUri())));
                        }
                    }
                });
            }
        });
    }

    /**
     * Answers the callback with the members (null when the request fails).
     */
    private void fetchGroupMembers(final String groupId, final RongIM.IGroupMemberCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                observeOnce(new GroupTask(context).getGroupMembers(groupId), new ResultCallback<List<cn.rongcloud.im.db.model.UserInfo>>() {
                    @Override
                    public void onResult(Resource<List<cn.rongcloud.im.db.model.UserInfo>> resource) {
                        // LOADING never reaches here (observeOnce filters it), so this branch
                        // means ERROR; the SDK gets null rather than an empty list.
                        if (resource.status != Status.SUCCESS) {
                            callback.onGetGroupMembersResult(null);
                            return;
                        }
                        // Members keep the server's order; an empty server list gives an empty
                        // list, not null.
                        List<UserInfo> members = new ArrayList<>();
                        for (cn.rongcloud.im.db.model.UserInfo member : resource.data) {
                            members.add(toRongUserInfo(member));
                        }
                        callback.onGetGroupMembersResult(members);
                    }
                });
            }
        });
    }

    /**
     * Uses the server name, not the alias, so the SDK shows the same name to every viewer.
     */
    private static UserInfo toRongUserInfo(cn.rongcloud.im.db.model.UserInfo user) {
        return new UserInfo(user.getId(), user.getName(), toUri(user.getPortraitUri()));
    }

    /**
     * Never null: callers call toString on the portrait uri.
     */
    private static Uri toUri(String portrait) {
        // Null and "" both give Uri.EMPTY; any other string is parsed as it stands.
        return TextUtils.isEmpty(portrait) ? Uri.EMPTY : Uri.parse(portrait);
    }

    private void runOnMain(Runnable runnable) {
        // Already on the main thread the work runs at once; otherwise it is posted, and the caller
        // returns before the request starts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Observes until the first non-LOADING value, hands it on and stops observing.
     */
    private static <T> void observeOnce(final LiveData<Resource<T>> liveData, final ResultCallback<T> callback) {
        // observeForever has no lifecycle owner, so the observer stays until removed here; a
        // LiveData that never leaves LOADING keeps it registered.
        liveData.observeForever(new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> resource) {
                // For example LOADING then SUCCESS: the first is skipped and the callback runs
                // once, with SUCCESS.
                if (resource == null || resource.status == Status.LOADING) {
                    return;
                }
                // Removed before the callback, so a later value cannot call it a second time.
                liveData.removeObserver(this);
                callback.onResult(resource);
            }
        });
    }

    private interface ResultCallback<T> {
        void onResult(Resource<T> resource);
    }
}
