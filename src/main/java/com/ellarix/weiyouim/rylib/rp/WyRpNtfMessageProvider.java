/*
 * Shows each receipt notice as a centered line without portrait or progress, reading
 * "<claimer>领取了<owner>的红包". msg_sender_id names the claimer and from names the packet owner.
 * getDisplayRp builds the sentence, putting "你" in place of the current user and looking up other
 * names through RongUserInfoManager; getSummary reuses it for the conversation list.
 * displayRpContent colours the closing "红包" red and makes it clickable, so a tap posts an
 * RpNtClickEvent with the packet's owner, id and amount.
 */
package com.ellarix.weiyouim.rylib.rp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.event.RpNtClickEvent;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.utils.CurrentUser;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Flags the notice as centered, with no name before its summary, no portrait and no progress
 * indicator.
 */
@ProviderTag(messageContent = WyRpNtfMessage.class, showSummaryWithName = false, centerInHorizontal = true, showProgress = false, showPortrait = false)
public class WyRpNtfMessageProvider extends IContainerItemProvider.MessageProvider<WyRpNtfMessage> {

    private static class ViewHolder {

        TextView contentTextView;

    }

    @Override
    public void bindView(View view, int i, WyRpNtfMessage data, UIMessage message) {

        ViewHolder holder = (ViewHolder) view.getTag();
        // When data or message is null the recycled view keeps its previous text.
        if (data != null && message != null) {
            String display = getDisplayRp(data, message);
            String lm_id = data.getLm_id();
            String from_id = data.getFrom();
            String amount = data.getAmount();
            displayRpContent(display, holder, lm_id, from_id, amount);
        }
    }

    /**
     * Unknown users turn into an empty name. Example: current user "u1", msg_sender_id "u1", from
     * "u2" named Bob gives "你领取了Bob的红包".
     */
    private String getDisplayRp(WyRpNtfMessage data, UIMessage message) {

        String rpfrom_id = data.getFrom();
        String rpfrom_name;
        String sender_id = data.getMsg_sender_id();
        String sender_name;
        UserInfo sender_info = RongUserInfoManager.getInstance().getUserInfo(sender_id);
        if (sender_id.equals(CurrentUser.getUserId()))
            sender_name = "你";
        else
            sender_name = null != sender_info ? sender_info.getName() : "";
        // Only a packet owned by someone else needs a name lookup; the else branch covers packets
        // the current user sent.
        if (!rpfrom_id.equals(CurrentUser.getUserId())) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(rpfrom_id);
            rpfrom_name = null != info ? info.getName() : "";
        } else {
            rpfrom_name = "你";
            // In a group, when the current user claims his own packet the owner becomes "自己发",
            // giving "你领取了自己发的红包".
            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                if (data.getFrom().equals(CurrentUser.getUserId())) {
                    if (data.getMsg_sender_id().equals(CurrentUser.getUserId()))
                        rpfrom_name = "自己发";
                } else if (data.getMsg_sender_id().equals(CurrentUser.getUserId())) {
                    if (data.getFrom().equals(CurrentUser.getUserId()))
                        rpfrom_name = "自己发";
                    else {
                        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(rpfrom_id);
                        rpfrom_name = null != info ? info.getName() : "";
                    }
                }
            }
        }
        // xxx领取了xxx的红包
        return String.format("%s领取了%s的红包", sender_name, rpfrom_name);
    }

    private void displayRpContent(String display, ViewHolder viewHolder, String lm_id, String from_id, String amount) {
        // lastIndexOf picks the "红包" that ends the template even if a name also contains it; both
        // spans cover those two characters. Example: "你领取了Bob的红包" has length 11, so the spans
        // cover indexes 9 to 11.
        int redpackageIndex = display.lastIndexOf("红包");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(display);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The span captures the packet's owner, id and amount at bind time.
                EventBus.getDefault().post(new RpNtClickEvent(from_id, lm_id, amount));
            }
        };
        builder.setSpan(clickableSpan, redpackageIndex, redpackageIndex + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.parseColor("#e54141"));
        builder.setSpan(foregroundColorSpan,redpackageIndex,redpackageIndex + 2,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.contentTextView.setText(builder);
        // ClickableSpan gets taps only with LinkMovementMethod set on the TextView.
        viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onItemClick(View view, int i, WyRpNtfMessage data, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int i, WyRpNtfMessage data, UIMessage message) {

    }

    @Override
    public Spannable getSummary(UIMessage data) {
        // The cast assumes this provider is only asked about WyRpNtfMessage content.
        WyRpNtfMessage content = (WyRpNtfMessage) data.getContent();
        String display = getDisplayRp(content, data);
        return new SpannableString(display);
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.wy_rp_ntf_layout, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.contentTextView = view.findViewById(R.id.rc_msg);
        viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置红包图标
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_redpaper);
        // setCompoundDrawables draws the icon inside these pixel bounds, 26 by 38, not at its
        // intrinsic size.
        drawable.setBounds(0, 0, 26, 38);
        viewHolder.contentTextView.setCompoundDrawables(drawable, null, null, null);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public Spannable getContentSummary(WyRpNtfMessage data) {
        // The list summary comes from getSummary above, which does not call this method.
        return null;
    }

}
