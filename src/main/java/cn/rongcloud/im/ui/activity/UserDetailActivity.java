/*
 * Reads the target user id, optional group id and group name from the intent, titles the bar, then
 * starts two LiveData requests whose answers fill the views as they arrive. initView must find the
 * views before either load starts, because both observers write to those fields. The user request
 * replaces the default portrait and chooses between name and alias. The group request can only
 * reveal the group-nickname row, and only when a non-empty nickname comes back.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.rongcloud.im.R;
import cn.rongcloud.im.db.model.GroupMemberInfoDes;
import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.task.GroupTask;
import cn.rongcloud.im.task.UserTask;
import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;
import cn.rongcloud.im.utils.ImageLoaderUtils;

/**
 * A user's details: portrait and name ("target_id"); the alias when set, with the name under it.
 * With "group_id" the user's nickname in that group is shown too, and "group_name" is the title.
 */
public class UserDetailActivity extends TitleBaseActivity {
    private SelectableRoundedImageView portraitIv;
    private TextView nameTv;
    private TextView nicknameTv;
    private View groupNicknameLayout;
    private TextView groupNicknameTv;
    private String targetId;
    private String groupId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra("target_id");
        groupId = getIntent().getStringExtra("group_id");
        String groupName = getIntent().getStringExtra("group_name");
        if (TextUtils.isEmpty(groupName)) {
            getTitleBar().setTitle(R.string.base_user_detail_title);
        } else {
            getTitleBar().setTitle(groupName);
        }
        setContentView(R.layout.activity_user_detail);
        // The return matters: finish alone would let the loads below run with a null id.
        if (TextUtils.isEmpty(targetId)) {
            finish();
            return;
        }
        initView();
        loadUserInfo();
        // Without a group id nothing is requested, and the nickname row keeps the visibility given
        // in the layout file.
        if (!TextUtils.isEmpty(groupId)) {
            loadGroupNickname();
        }
    }

    private void initView() {
        portraitIv = findViewById(R.id.user_detail_iv_portrait);
        nameTv = findViewById(R.id.user_detail_tv_name);
        nicknameTv = findViewById(R.id.user_detail_tv_nickname);
        groupNicknameLayout = findViewById(R.id.user_detail_rl_group_nickname);
        groupNicknameTv = findViewById(R.id.user_detail_tv_group_nickname);
        // The default portrait appears at once, so the image view is not empty while the user
        // request is pending.
        ImageLoaderUtils.displayUserPortraitImage(null, portraitIv);
    }

    private void loadUserInfo() {
        // With this activity as lifecycle owner, callbacks arrive only while the screen is active
        // and stop once it is destroyed.
        new UserTask(this).getUserInfo(targetId).observe(this, new Observer<Resource<UserInfo>>() {
            @Override
            public void onChanged(Resource<UserInfo> resource) {
                // LOADING, or SUCCESS with no data, leaves the views unchanged; only ERROR gives
                // feedback, as a toast.
                if (resource.status == Status.SUCCESS && resource.data != null) {
                    UserInfo userInfo = resource.data;
                    ImageLoaderUtils.displayUserPortraitImage(userInfo.getPortraitUri(), portraitIv);
                    // With alias "Boss" and name "Sam", the main line shows "Boss" and the second
                    // line shows "Sam" through the base_user_detail_nickname format.
                    if (!TextUtils.isEmpty(userInfo.getAlias())) {
                        nameTv.setText(userInfo.getAlias());
                        nicknameTv.setText(getString(R.string.base_user_detail_nickname, userInfo.getName()));
                        nicknameTv.setVisibility(View.VISIBLE);
                    } else {
                        // Hiding the second line here also clears one shown by an earlier update
                        // if the alias has since been removed.
                        nameTv.setText(userInfo.getName());
                        nicknameTv.setVisibility(View.GONE);
                    }
                } else if (resource.status == Status.ERROR) {
                    showToast(resource.message);
                }
            }
        });
    }

    private void loadGroupNickname() {
        new GroupTask(this).getGroupMemberInfoDes(groupId, targetId).observe(this, new Observer<Resource<GroupMemberInfoDes>>() {
            @Override
            public void onChanged(Resource<GroupMemberInfoDes> resource) {
                // A failure or an empty nickname leaves the row untouched, so once shown it is
                // never hidden again.
                if (resource.status == Status.SUCCESS && resource.data != null
                        && !TextUtils.isEmpty(resource.data.getGroupNickname())) {
                    groupNicknameTv.setText(resource.data.getGroupNickname());
                    groupNicknameLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
