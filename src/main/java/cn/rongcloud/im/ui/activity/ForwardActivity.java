/*
 * Reads the messages to forward from the intent and loads the signed-in user's groups through
 * UserTask into a list. On a tap it sends the content of each message to that group as new group
 * messages, then closes. The adapter holds its own copy of the groups, refreshed only by
 * setGroups. An empty or absent message list closes the screen before any view or request is set
 * up.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.rongcloud.im.R;
import cn.rongcloud.im.db.model.GroupEntity;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.task.UserTask;
import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;
import cn.rongcloud.im.utils.ImageLoaderUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards the messages of "forward_message_list" to a group: it lists the signed-in user's
 * groups and sends the contents to the one tapped, then closes with RESULT_OK. "enable_toast"
 * (default true) says whether "已发送" is shown.
 */
public class ForwardActivity extends TitleBaseActivity {
    private ListView groupListView;
    private TextView emptyTv;
    private GroupAdapter groupAdapter;
    private ArrayList<Message> forwardMessages;
    private boolean enableToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title can be set before setContentView because TitleBaseActivity builds its bar in
        // super.onCreate.
        getTitleBar().setTitle(R.string.base_forward_title);
        setContentView(R.layout.activity_forward);

        forwardMessages = getIntent().getParcelableArrayListExtra("forward_message_list");
        enableToast = getIntent().getBooleanExtra("enable_toast", true);
        if (forwardMessages == null || forwardMessages.isEmpty()) {
            finish();
            // Returning here keeps initView and loadGroups from running on a screen that is
            // closing.
            return;
        }
        initView();
        loadGroups();
    }

    private void initView() {
        groupListView = findViewById(R.id.forward_lv_groups);
        emptyTv = findViewById(R.id.forward_tv_empty);
        groupAdapter = new GroupAdapter();
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                forwardTo(groupAdapter.getItem(position));
            }
        });
    }

    private void loadGroups() {
        // A fresh UserTask and request on each call; the observer is tied to this activity's
        // lifecycle.
        new UserTask(this).getGroups().observe(this, new Observer<Resource<List<GroupEntity>>>() {
            @Override
            public void onChanged(Resource<List<GroupEntity>> resource) {
                if (resource.status == Status.LOADING) {
                    // With an empty message the dialog shows the spinner and hides its text line.
                    showLoadingDialog("");
                    return;
                }
                dismissLoadingDialog();
                if (resource.status == Status.SUCCESS) {
                    groupAdapter.setGroups(resource.data);
                    // A successful reply with a null or empty list shows the empty text, since
                    // setGroups turns null into no rows.
                    emptyTv.setVisibility(groupAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // On failure the list keeps what it had, which is nothing here, as loadGroups
                    // runs only from onCreate.
                    emptyTv.setVisibility(View.VISIBLE);
                    showToast(resource.message);
                }
            }
        });
    }

    private void forwardTo(GroupEntity group) {
        for (Message message : forwardMessages) {
            MessageContent content = message.getContent();
            if (content != null) {
                // Each content is reused as is, with the group id as target; messages without
                // content are skipped, and no send result is checked before the toast and finish.
                RongIMClient.getInstance().sendMessage(Message.obtain(group.getId(), Conversation.ConversationType.GROUP, content));
            }
        }
        if (enableToast) {
            showToast(R.string.base_forward_sent);
        }
        // RESULT_OK is set even when some messages were skipped for lack of content.
        setResult(RESULT_OK);
        finish();
    }

    private class GroupAdapter extends BaseAdapter {
        private final List<GroupEntity> groups = new ArrayList<>();

        void setGroups(List<GroupEntity> list) {
            groups.clear();
            if (list != null) {
                groups.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public GroupEntity getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so name and portrait are set again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forward_group, parent, false);
            }
            GroupEntity group = getItem(position);
            TextView nameTv = convertView.findViewById(R.id.forward_tv_group_name);
            SelectableRoundedImageView portraitIv = convertView.findViewById(R.id.forward_iv_group_portrait);
            nameTv.setText(group.getName());
            ImageLoaderUtils.displayUserPortraitImage(group.getPortraitUri(), portraitIv);
            return convertView;
        }
    }
}
