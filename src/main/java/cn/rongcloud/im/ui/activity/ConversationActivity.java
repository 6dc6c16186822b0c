/*
 * Builds a conversation screen from the URI RongIM opens: the last path segment gives the
 * conversation type and the query gives target and title. On each resume it rebuilds the message
 * rows from the local history and sets the title again. Red-packet taps and notice links arrive as
 * EventBus events. The handlers store the packet id and sender in fields and then start
 * WyViewModel requests. The observers, set up once in onCreate, take the id and sender from those
 * fields, not from the reply, so the fields must be set before each request.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.R;
import cn.rongcloud.im.event.RpEvent;
import cn.rongcloud.im.event.RpNtClickEvent;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.rp.RpOpenDetailDialog;
import com.ellarix.weiyouim.rylib.rp.WyRpOpenDialog;
import com.ellarix.weiyouim.rylib.rp.ui.RpDetailActivity;
import com.ellarix.weiyouim.rylib.wallet.model.GetLuckyMoneyDetailResult;
import com.ellarix.weiyouim.rylib.wallet.model.ReceiveLuckyMoneyResult;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * The conversation that RongIM.startPrivateChat/startGroupChat open
 * (rong://&lt;package&gt;/conversation/private|group?targetId=&amp;title=): its messages, each shown by
 * the provider registered for its type, and the input extension. A tapped red packet (RpEvent) is
 * opened here, and a notice link (RpNtClickEvent) opens the packet's detail.
 */
public class ConversationActivity extends TitleBaseActivity {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private LinearLayout messagesLayout;
    private RongExtension extension;
    private WyViewModel wyViewModel;
    /**
     * Stays set after it is dismissed, so the receive observer finds it null only before the first
     * RpEvent of this activity instance.
     */
    private WyRpOpenDialog openDialog;
    private String rpLmId;
    /**
     * Sender of the packet last tapped or of the last notice link; the receive observer passes it
     * to RpOpenDetailDialog and the detail observer to RpDetailActivity.
     */
    private String rpSenderId;
    /**
     * The amount RpDetailActivity shows: none after "look at the others", the notice's amount
     * after a notice link.
     */
    private String detailMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through TitleBaseActivity's override, so the layout lands under the title bar that
        // super.onCreate has already built.
        setContentView(R.layout.activity_conversation);
        Uri uri = getIntent().getData();
        // "private" or "group" becomes PRIVATE or GROUP; Locale.US keeps the upper-casing the same
        // on every device locale, where a Turkish locale, for example, would turn "i" into a
        // dotted capital I.
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        title = uri.getQueryParameter("title");
        messagesLayout = findViewById(R.id.conversation_ll_messages);
        extension = findViewById(R.id.conversation_extension);
        extension.setConversation(conversationType, targetId);
        initViewModel();
        // Registered after initViewModel, so no event handler can run while wyViewModel is still
        // unset.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTitleBar().setTitle(getConversationTitle());
        // Every resume rebuilds all rows from history, so messages that arrived while the screen
        // was hidden show on return.
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on to the extension so the screens it starts get their results.
        extension.onActivityResult(requestCode, resultCode, data);
    }

    private String getConversationTitle() {
        // The URI title wins; otherwise the cached name is used, and targetId while the cache has
        // none. Any type other than PRIVATE is looked up as a group.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
            return userInfo != null ? userInfo.getName() : targetId;
        }
        Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
        return group != null ? group.getName() : targetId;
    }

    /**
     * One row per message whose type has a provider. Asking for each sender's info puts it into
     * the user cache, where the red-packet dialogs read it.
     */
    @SuppressWarnings("unchecked")
    private void loadMessages() {
        // Cleared first because each resume and each received packet runs this again; without it
        // rows would repeat.
        messagesLayout.removeAllViews();
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(conversationType, targetId);
        for (int i = 0; i < messages.size(); i++) {
            final int position = i;
            final Message message = messages.get(i);
            final MessageContent content = message.getContent();
            // Providers are looked up by the content's class and a type with none is skipped, yet
            // position still counts it: if the first message is skipped, the third keeps position
            // 2, matching its index in the history list.
            final IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
            if (provider == null) {
                continue;
            }
            RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            final UIMessage uiMessage = UIMessage.obtain(message);
            View row = provider.newView(this, messagesLayout);
            provider.bindView(row, position, content, uiMessage);
            // The whole row forwards its click to the provider with the same position, content and
            // message that bindView got.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onItemClick(v, position, content, uiMessage);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10 dp converted for this device, e.g. 30 px at density 3.
            params.topMargin = SizeUtils.dp2px(10);
            // Providers tagged centerInHorizontal are centered; the rest go to END when this
            // device sent the message and START when it received it.
            if (provider.getClass().getAnnotation(ProviderTag.class).centerInHorizontal()) {
                params.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                params.gravity = message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START;
            }
            messagesLayout.addView(row, params);
        }
    }

    private void initViewModel() {
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
        wyViewModel.getReceiveLuckyMoneyState().observe(this, new Observer<Resource<ReceiveLuckyMoneyResult>>() {
            @Override
            public void onChanged(Resource<ReceiveLuckyMoneyResult> resource) {
                // no open dialog: the last reply handed again to a recreated screen
                if (resource.status == Status.LOADING || openDialog == null) {
                    return;
                }
                // Checked in order: a failed request, then a server code other than 0, then an
                // amount; both failures close the dialog and toast the message.
                if (resource.status != Status.SUCCESS) {
                    openDialog.dismiss();
                    showToast(resource.message);
                } else if (resource.data.getCode() != 0) {
                    openDialog.dismiss();
                    showToast(resource.data.getMessage());
                } else if (!TextUtils.isEmpty(resource.data.getData().getMoney())) {
                    ReceiveLuckyMoneyResult.ReceiveLuckyMoneyResultData data = resource.data.getData();
                    // The packet id is appended to the "lmids" JSONArray in the disk cache, which
                    // is created on first use; there is no check for an id already in the array.
                    JSONArray lmids = CacheDiskUtils.getInstance().getJSONArray("lmids");
                    if (lmids == null) {
                        lmids = new JSONArray();
                    }
                    lmids.put(rpLmId);
                    CacheDiskUtils.getInstance().put("lmids", lmids);
                    openDialog.dismiss();
                    // The dialog gets amount and detail from the reply, plus the stored sender and
                    // this conversation's target and type.
                    new RpOpenDetailDialog(ConversationActivity.this, true, data.getMoney(), data.getDetail(), rpSenderId, targetId, conversationType.getValue()).show();
                    // the packet's row now shows it was received, and the receipt notice is in
                    loadMessages();
                } else {
                    // Code 0 with an empty amount leaves the dialog open and calls overConsume on
                    // it; its onOther can then ask for the detail.
                    openDialog.overConsume();
                }
            }
        });
        wyViewModel.getGetLuckyMoneyState().observe(this, new Observer<Resource<GetLuckyMoneyDetailResult>>() {
            @Override
            public void onChanged(Resource<GetLuckyMoneyDetailResult> resource) {
                if (resource.status == Status.LOADING) {
                    return;
                }
                if (resource.status != Status.SUCCESS) {
                    showToast(resource.message);
                } else if (resource.data.getCode() != 0) {
                    showToast(resource.data.getMessage());
                } else {
                    // Opens the detail with whatever amount the last trigger left in detailMoney,
                    // and the sender it stored.
                    RpDetailActivity.intent(ConversationActivity.this, resource.data.getData(), detailMoney, rpSenderId, targetId, conversationType.getValue());
                }
            }
        });
    }

    public void onEventMainThread(RpEvent event) {
        // Stored before the dialog opens because onOpen, onOther and both observers read them
        // later; a newer RpEvent replaces them and the dialog.
        rpLmId = event.getContent().getLm_id();
        rpSenderId = event.getMessage().getSenderUserId();
        openDialog = new WyRpOpenDialog(this, rpSenderId, event.getContent().getDesc());
        openDialog.setDialogListener(new WyRpOpenDialog.DialogListener() {
            @Override
            public void onOpen() {
                // The reply reaches the receive observer set up in initViewModel.
                wyViewModel.receiveLuckyMoney(rpLmId);
            }
        });
        openDialog.setOverDialogListener(new WyRpOpenDialog.OverDialogListener() {
            @Override
            public void onOther() {
                // Cleared so the detail shows no amount; a notice link sets it instead.
                detailMoney = null;
                wyViewModel.getLuckyMoney(rpLmId);
            }
        });
        openDialog.show();
    }

    /** The kit's cache got a user's or a group's info: the title shows the name once it is known. */
    public void onEventMainThread(UserInfo info) {
        getTitleBar().setTitle(getConversationTitle());
    }

    public void onEventMainThread(Group group) {
        getTitleBar().setTitle(getConversationTitle());
    }

    public void onEventMainThread(RpNtClickEvent event) {
        // A notice link sets only sender and amount; rpLmId keeps its value, since this id goes
        // straight to getLuckyMoney.
        rpSenderId = event.getRpSenderId();
        detailMoney = event.getAmount();
        wyViewModel.getLuckyMoney(event.getLmId());
    }
}
