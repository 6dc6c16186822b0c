/*
 * Binds the claim records of a red packet to a RecyclerView, one row per log with amount, time,
 * name, avatar and a best-claim marker. A single header row shows only while the list is empty.
 * Once the list has entries, getItemCount drops the header, so adapter positions equal list
 * indexes. Names and avatars are filled in while binding: from the Rong user cache first, or else
 * through WyViewModel requests whose LiveData results are written back into the matching log and
 * trigger a full refresh. Tapping an avatar opens the claimer's user detail page unless member
 * protection is on.
 */
package com.ellarix.weiyouim.rylib.rp.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.db.model.GroupMemberInfoDes;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.UserDetailActivity;
import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;
import cn.rongcloud.im.utils.ImageLoaderUtils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.wallet.model.LuckyMoneyLog;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 红包领取记录列表适配器
 */
public class RpDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int ITEM_TYPE_HEADER = 0;
    public final static int ITEM_TYPE_CONTENT = 1;
    private OnItemListener onItemListener;
    /**
     * Starts at 1, and getItemCount sets it to 0 as soon as dataList has entries; nothing sets it
     * back.
     */
    private int mHeaderCount = 1;
    /**
     * The activity serves as the lifecycle owner for the LiveData observers and as the context for
     * starting UserDetailActivity.
     */
    private RpDetailActivity mContext;
    /**
     * Shared with the activity. Binding writes avatar and nickname into these logs, so later binds
     * reuse them.
     */
    private ArrayList<LuckyMoneyLog> dataList;
    private WyViewModel wyViewModel;
    private String targetId;
    private Conversation.ConversationType conversationType;

    public RpDetailAdapter(ArrayList<LuckyMoneyLog> data, RpDetailActivity context, WyViewModel wyViewModel, String targetId, int conversationType) {
        this.mContext = context;
        this.dataList = data;
        this.wyViewModel = wyViewModel;
        this.targetId = targetId;
        // values()[i] maps the int by ordinal index. It must lie between 0 and the number of types
        // minus one, or this throws ArrayIndexOutOfBoundsException.
        this.conversationType = Conversation.ConversationType.values()[conversationType];
    }

    public boolean isHeaderView(int position) {
        // With at most one header, this is true only for position 0, and only while the list is
        // empty.
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    public int getContentItemCount( ) {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderCount != 0 && position < mHeaderCount) {//头部View
            return ITEM_TYPE_HEADER;
        } else {//内容View
            return ITEM_TYPE_CONTENT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rp_header, parent, false));
        } else {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rp_detail, parent, false));
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        private SelectableRoundedImageView userPortraitIv;
        private TextView tv_amount;
        private TextView tv_time;
        private TextView tv_name;
        private TextView tv_best;

        public BaseViewHolder(View view) {
            super(view);
            userPortraitIv = view.findViewById(R.id.iv_avatar);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_best = view.findViewById(R.id.tv_best);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            // Indexing without subtracting a header works because the header exists only when the
            // list is empty, when no content row is bound.
            LuckyMoneyLog luckyMoneyLog = dataList.get(position);
            //从融云缓存中获取用户头像和姓名
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(luckyMoneyLog.getIm_account());
            // 已有名字（如服务器取到的备注、群昵称）就不再用缓存里的名字覆盖
            if (userInfo != null && luckyMoneyLog.getNickname() == null) {
                // On a cache hit, the portrait URI is copied as a string (or null when there is
                // none), along with the cached name.
                luckyMoneyLog.setAvatar((userInfo.getPortraitUri() != null) ? userInfo.getPortraitUri().toString() : null);
                luckyMoneyLog.setNickname(userInfo.getName());
            } else if (luckyMoneyLog.getNickname() == null) {//从这个本地缓存获取不到就只能从服务器获取
                // Server lookup by account id; the result arrives through getAdapterUserInfo,
                // observed below.
                wyViewModel.requestAdapterUserInfo(luckyMoneyLog.getIm_account());
                // One pair of observers serves every row: each result is matched against the whole list.
                if (!wyViewModel.getAdapterUserInfo().hasObservers()) {
                    // This observer lives as long as the activity. Each success is matched to the
                    // log with the same im_account, and the loop stops at the first match.
                    wyViewModel.getAdapterUserInfo().observe(mContext, new Observer<Resource<cn.rongcloud.im.db.model.UserInfo>>() {
                        @Override
                        public void onChanged(Resource<cn.rongcloud.im.db.model.UserInfo> userInfoResource) {
                            if (userInfoResource.status == Status.SUCCESS && userInfoResource.data != null) {
                                cn.rongcloud.im.db.model.UserInfo data = userInfoResource.data;
                                for (LuckyMoneyLog l : dataList) {
                                    if (l.getIm_account().equals(data.getId())) {
                                        l.setAvatar(data.getPortraitUri());
                                        l.setNickname(data.getName());
                                        //有备注则显示备注
                                        if (!StringUtils.isTrimEmpty(data.getAlias())) {
                                            l.setNickname(data.getAlias());
                                        } else { //昵称查找群好友
                                            if (conversationType == Conversation.ConversationType.GROUP) {
                                                wyViewModel.requestMemberInfoDes(targetId, data.getId());
                                            }
                                        }
                                        // Refreshes every row, because the loop finds the log by
                                        // account, not by adapter position.
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    //群聊中查找群好友
                    wyViewModel.getAdapterGroupMemberInfoDes().observe(mContext, new Observer<Resource<GroupMemberInfoDes>>() {
                        @Override
                        public void onChanged(Resource<GroupMemberInfoDes> memberInfoDesResource) {
                            if (memberInfoDesResource.status == Status.SUCCESS && memberInfoDesResource.data != null) {
                                GroupMemberInfoDes data = memberInfoDesResource.data;
                                for (LuckyMoneyLog l : dataList) {
                                    if (l.getIm_account().equals(data.getMemberId())) {
                                        //群昵称
                                        if (!StringUtils.isTrimEmpty(data.getGroupNickname())) {
                                            l.setNickname(data.getGroupNickname());
                                            notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }

            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            // A nickname still null here shows blank until a server result fills it and the
            // refresh rebinds the row.
            baseViewHolder.tv_amount.setText(luckyMoneyLog.getAmount());
            baseViewHolder.tv_time.setText(luckyMoneyLog.getUpdated_at());
            baseViewHolder.tv_name.setText(luckyMoneyLog.getNickname());
            // INVISIBLE keeps the marker's space in the row whether or not it shows.
            baseViewHolder.tv_best.setVisibility(luckyMoneyLog.isBest() ? View.VISIBLE : View.INVISIBLE);
            ImageLoaderUtils.displayUserPortraitImage(luckyMoneyLog.getAvatar(), baseViewHolder.userPortraitIv);
            // Each bind sets a new listener that captures this row's log, replacing the listener
            // from any earlier bind of a recycled holder.
            baseViewHolder.userPortraitIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disk cache value of "1" under memberProtection blocks the page; a missing
                    // value defaults to "0" and allows it.
                    if (!CacheDiskUtils.getInstance().getString("memberProtection", "0").equals("1")) {
                        Intent intent = new Intent(mContext, UserDetailActivity.class);
                        intent.putExtra("target_id", luckyMoneyLog.getIm_account());
                        // In a group chat the group id and name are added when the group is in the
                        // Rong cache; otherwise the page opens with only the user id.
                        if (conversationType == Conversation.ConversationType.GROUP) {
                            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
                            if (group != null) {
                                intent.putExtra("group_id", group.getId());
                                intent.putExtra("group_name", group.getName());
                            }
                        }
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // getItemCount also changes mHeaderCount, so the header disappears the first time it is
        // called with a non-empty list.
        if (dataList.size() > 0) {
            mHeaderCount = 0;
        }
        int contentItemCount = dataList.size();
        return contentItemCount + mHeaderCount;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItem(String information);
    }
}
