/*
 * Shows the details of one red packet: the sender's avatar and name, the blessing text, a status
 * line with count and amount, the viewer's amount, and a list of claim records. A caller starts it
 * through intent(), which packs the detail object, sender id, money string, conversation target
 * and type as extras. onCreate then runs initData to read them and mark the best claim, and
 * initView to fill the views and hand the same log list to RpDetailAdapter. The Send button wraps
 * the packet in a message and opens ForwardActivity, limited to group chats.
 */
package com.ellarix.weiyouim.rylib.rp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.ui.BaseActivity;
import cn.rongcloud.im.ui.activity.ForwardActivity;
import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;
import cn.rongcloud.im.utils.ImageLoaderUtils;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.rp.WyRpMessage;
import com.ellarix.weiyouim.rylib.utils.CurrentUser;
import com.ellarix.weiyouim.rylib.wallet.model.GetLuckyMoneyDetailResult;
import com.ellarix.weiyouim.rylib.wallet.model.LuckyMoneyLog;
import com.qiniu.android.utils.StringUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 红包详情
 */
public class RpDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RpDetailAdapter rpDetailAdapter;

    private TextView tvAmount, tvName, tvEnvelopeMessage, tvRpStatus;
    private SelectableRoundedImageView userPortraitIv;
    /**
     * This is the same list instance the adapter gets, so the best flag set in initData shows up
     * in its rows.
     */
    private ArrayList<LuckyMoneyLog> luckyMoneyLogs;
    private GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData luckyMoneyDetailResultData;
    /**
     * Amount string shown in the large amount field; null or empty hides that block.
     */
    private String money;
    private WyViewModel wyViewModel;
    private String targetId;
    /**
     * Raw int from the extra, defaulting to 0; the adapter turns it into a ConversationType by
     * ordinal index.
     */
    private int conversationType;
    private final int REQUEST_RP_FORWARD_TO_SEALTALK = 1005;
    /**
     * The sender fields are filled from the Rong user cache in initData and stay null when the
     * sender is not cached.
     */
    private String rpSenderAvatar;
    private String rpSenderNickname;
    private String rpSenderId;
    private LinearLayout ll_amount_layout;

    /**
     * The extra keys here must match the ones read back in initData. The detail object is read
     * back with getSerializableExtra, so it must travel as a Serializable.
     */
    public static void intent(Context context, GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData luckyMoneyDetailResultData, String money, String senderId, String targetId, int conversationType) {
        Intent intent = new Intent(context, RpDetailActivity.class);
        intent.putExtra("rp", luckyMoneyDetailResultData);
        intent.putExtra("userId", senderId);
        intent.putExtra("money", money);
        intent.putExtra("target_id", targetId);
        intent.putExtra("conversationType", conversationType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rp_detail);
        // initData must run first, because initView reads the log list, sender fields and detail
        // object that initData sets.
        initData();
        initView();
    }

    private void initData() {
        targetId = getIntent().getStringExtra("target_id");
        conversationType = getIntent().getIntExtra("conversationType", 0);
        money = getIntent().getStringExtra("money");
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
        luckyMoneyDetailResultData = (GetLuckyMoneyDetailResult.GetLuckyMoneyDetailResultData) getIntent().getSerializableExtra("rp");
        // The logs must be non-null, because the loops below and the adapter iterate them
        // directly.
        luckyMoneyLogs = luckyMoneyDetailResultData.getLogs();
        //手气最佳
        if (luckyMoneyDetailResultData.getEntity_type() == 2 && luckyMoneyDetailResultData.getConsume_quantity() >= luckyMoneyDetailResultData.getQuantity()) {
            List<Float> amounts = new ArrayList<>();
            for (LuckyMoneyLog luckyMoneyLog : luckyMoneyLogs) {
                amounts.add(Float.parseFloat(luckyMoneyLog.getAmount()));
            }
            float maxAmount = Collections.max(amounts);
            // indexOf returns the first equal value, so on a tie the earliest log wins: amounts
            // 1.20, 3.50, 3.50 give a max of 3.5 at index 1.
            int index = amounts.indexOf(maxAmount);
            LuckyMoneyLog luckyMoneyLog = luckyMoneyLogs.get(index);
            luckyMoneyLog.setBest(true);
        }
        rpSenderId = getIntent().getStringExtra("userId");
        // Sender details come only from the local Rong cache; nothing here requests them from the
        // server.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(rpSenderId);
        if (userInfo != null) {
            rpSenderAvatar = (userInfo.getPortraitUri() != null) ? userInfo.getPortraitUri().toString() : null;
            rpSenderNickname = userInfo.getName();
        }
    }

    private void initView() {
        tvAmount = findViewById(R.id.tv_amount);
        ll_amount_layout = findViewById(R.id.ll_amount_layout);
        tvEnvelopeMessage = findViewById(R.id.tv_envelopeMessage);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RpDetailActivity.this.finish();
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WyRpMessage rpMessage = WyRpMessage.obtain(luckyMoneyDetailResultData.getDescription(), luckyMoneyDetailResultData.getId());
                // The message has an empty target id and type NONE because no destination
                // conversation is chosen yet; it only travels as the forward payload.
                Message message = Message.obtain("", Conversation.ConversationType.NONE, rpMessage);

                Intent intent = new Intent(RpDetailActivity.this, ForwardActivity.class);
                ArrayList<Message> messageList = new ArrayList<>();
                messageList.add(message);
                intent.putParcelableArrayListExtra("forward_message_list", messageList);
                intent.putExtra("enable_toast", false);
                intent.putExtra("enable_share_qrcode", true);
                intent.putExtra("boolean_share_only_group", true); // 转发过程中只允许分享到群聊
                startActivityForResult(intent, REQUEST_RP_FORWARD_TO_SEALTALK);
            }
        });
        tvName = findViewById(R.id.tv_name);
        userPortraitIv = findViewById(R.id.iv_header);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rpDetailAdapter = new RpDetailAdapter(luckyMoneyLogs, this, wyViewModel, targetId, conversationType);
        recyclerView.setAdapter(rpDetailAdapter);
        tvRpStatus = findViewById(R.id.tv_rpStatus);
        // Base status text: status 0 shows only the total as still waiting, and any other status
        // shows count and total. The amount is parsed as a float and printed with two decimals, so
        // "10" becomes 10.00.
        if (luckyMoneyDetailResultData.getStatus() == 0) {//红包待领取
            tvRpStatus.setText(String.format("红包金额共%s元，等待对方领取", String.format("%.2f", Float.parseFloat(luckyMoneyDetailResultData.getAmount()))));
        } else {//红包已领取
            tvRpStatus.setText(String.format("%s个红包共%s元", luckyMoneyDetailResultData.getQuantity(), String.format("%.2f", Float.parseFloat(luckyMoneyDetailResultData.getAmount()))));
        }
        // Entity type 2 overrides the base text. Several packets, only partly claimed, show
        // progress: quantity 5, consume_quantity 2, consume 3.5 and amount "10" give
        // 已领取2/5个红包,共3.50/10.00元. Otherwise it shows count and total.
        if (luckyMoneyDetailResultData.getEntity_type() == 2) {
            if (luckyMoneyDetailResultData.getQuantity() > 1) {
                if (luckyMoneyDetailResultData.getConsume_quantity() < luckyMoneyDetailResultData.getQuantity()) {
                    tvRpStatus.setText(String.format("已领取%d/%d个红包,共%s/%s元", luckyMoneyDetailResultData.getConsume_quantity(), luckyMoneyDetailResultData.getQuantity(), String.format("%.2f", luckyMoneyDetailResultData.getConsume()), String.format("%.2f", Float.parseFloat(luckyMoneyDetailResultData.getAmount()))));
                } else {
                    tvRpStatus.setText(String.format("%d个红包共%s元", luckyMoneyDetailResultData.getQuantity(), String.format("%.2f", Float.parseFloat(luckyMoneyDetailResultData.getAmount()))));
                }
            } else {
                tvRpStatus.setText(String.format("%d个红包共%s元", luckyMoneyDetailResultData.getQuantity(), String.format("%.2f", Float.parseFloat(luckyMoneyDetailResultData.getAmount()))));
            }
        }
        tvEnvelopeMessage.setText(luckyMoneyDetailResultData.getDescription());
        ImageLoaderUtils.displayUserPortraitImage(rpSenderAvatar, userPortraitIv);
        tvName.setText(rpSenderNickname);
        // Only null or empty is guarded here; Float.parseFloat throws on a non-numeric money
        // string.
        if (!StringUtils.isNullOrEmpty(money)) {
            tvAmount.setText(String.format("%.2f", Float.parseFloat(money)));
            //拼手气红包需要判断自己是否领取了红包
            if (luckyMoneyDetailResultData.getEntity_type() == 2) {
                boolean claimedByMe = false;
                for (LuckyMoneyLog luckyMoneyLog : luckyMoneyLogs) {
                    if (CurrentUser.getUserId().equals(luckyMoneyLog.getIm_account())) {
                        claimedByMe = true;
                        break;
                    }
                }
                ll_amount_layout.setVisibility(claimedByMe ? View.VISIBLE : View.GONE);
            }
        } else {
            ll_amount_layout.setVisibility(View.GONE);
        }
    }

}
