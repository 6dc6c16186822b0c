/*
 * Renders WyRpBestMessage as a centered notice in the chat, without a portrait. The notice names
 * the sender, how long the envelope took to empty and the best-luck user. newView inflates a
 * layout with a small envelope icon and stores a ViewHolder in the view's tag. bindView reads that
 * holder, builds the text with getDisplayContent and makes the last "红包" in it red and clickable.
 * A click posts an RpNtClickEvent on the EventBus with the sender id, envelope id and amount.
 * getSummary uses the same text without spans.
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
import io.rong.imlib.model.UserInfo;

@ProviderTag(messageContent = WyRpBestMessage.class, showProgress = false, showSummaryWithName = false, centerInHorizontal = true, showPortrait = false)
public class WyRpBestMessageItemProvider extends IContainerItemProvider.MessageProvider<WyRpBestMessage> {

    private String summary = "";

    @Override
    public void bindView(View view, int pos, WyRpBestMessage messageContent, UIMessage message) {

        // The holder is the one newView stored, so bindView only works on views created by this
        // provider.
        ViewHolder holder = (ViewHolder) view.getTag();

        // With null content or message the view keeps whatever text it already had.
        if (messageContent != null && message != null) {
            String lmId = messageContent.getLm_id();
            String rpSenderId = messageContent.getFrom();
            String amount = messageContent.getAmount();
            displayRpContent(getDisplayContent(messageContent), holder, lmId, rpSenderId, amount);
        }
    }

    /**
     * Builds text such as "A的红包被5分钟领完，你是运气王". The current user is shown as 你, and an uncached user
     * falls back to the raw id. from and best must be non-null, or this throws; a duration that
     * does not parse as a long is left out ("A的红包被领完，你是运气王").
     */
    private String getDisplayContent(WyRpBestMessage messageContent) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(messageContent.getFrom());
        String senderName = messageContent.getFrom().equals(CurrentUser.getUserId()) ? "你" : (userInfo != null ? userInfo.getName() : messageContent.getFrom());
        UserInfo bestUserInfo = RongUserInfoManager.getInstance().getUserInfo(messageContent.getBest());
        String bestName = messageContent.getBest().equals(CurrentUser.getUserId()) ? "你" : (bestUserInfo != null ? bestUserInfo.getName() : messageContent.getBest());
        String durationStr = "";
        try {
            durationStr = formatDuration(Long.valueOf(messageContent.getDuration()));
        } catch (NumberFormatException e) {
            // No usable duration: the text leaves the time out.
        }

        return String.format("%s的红包被%s领完，%s是运气王", senderName, durationStr, bestName);
    }

    /**
     * The thresholds are strict, so exactly 3600 s gives "60分钟" and exactly 60 s gives "60秒". The
     * division is integer, so 7250 s gives "2小时" and 90000 s gives "1天". Math.floor receives an
     * already truncated long, and negative values fall into the seconds branch, e.g. -5 gives
     * "-5秒".
     */
    private String formatDuration(long seconds) {
        String durationStr = "";

        if (seconds > 3600 * 24) {
            durationStr = (int) Math.floor(seconds / (3600 * 24)) + "天";
        } else if (seconds > 3600) {
            durationStr = (int) Math.floor(seconds / 3600) + "小时";
        } else if (seconds > 60) {
            durationStr = (int) Math.floor(seconds / 60) + "分钟";
        } else {
            durationStr = (int) Math.floor(seconds / 1) + "秒";
        }

        return durationStr;
    }

    private void displayRpContent(String rpContent, ViewHolder holder, String lmId, String rpSenderId, String amount) {
        // The format always contains "的红包被", so start is never -1. Because the last match wins, a
        // best-user name containing "红包" would move the span onto that name.
        int start = rpContent.lastIndexOf("红包");
        // The span covers exactly the two characters of "红包".
        final int end = start + 2;

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(rpContent);

        // 创建一个 ClickableSpan 对象
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Posts the ids and amount captured when this row was bound.
                EventBus.getDefault().post(new RpNtClickEvent(rpSenderId, lmId, amount));
            }
        };

        // 设置 ClickableSpan
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置前景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#e54141"));
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        holder.contentTextView.setText(spannableString);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public Spannable getSummary(UIMessage data) {
        // This assumes the content is a WyRpBestMessage and, like bindView, needs non-null from
        // and best.
        WyRpBestMessage redPacketMessage = (WyRpBestMessage) data.getContent();
        String rpContent = getDisplayContent(redPacketMessage);

        return new SpannableString(rpContent);
    }

    private static class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.wy_rp_ntf_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = view.findViewById(R.id.rc_msg);
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        Drawable rpIcon = context.getResources().getDrawable(R.drawable.ic_redpaper);
        // setCompoundDrawables draws with the drawable's current bounds, so they must be set
        // first. These are raw pixels, so the icon's on-screen size changes with screen density.
        rpIcon.setBounds(0, 0, 26, 38);
        holder.contentTextView.setCompoundDrawables(rpIcon, null, null, null);

        view.setTag(holder);
        return view;
    }


    @Override
    public Spannable getContentSummary(WyRpBestMessage data) {
        return null;
    }

    /**
     * Row taps and long presses do nothing; only the clickable span in the text reacts.
     */
    @Override
    public void onItemClick(View view, int i, WyRpBestMessage messageContent, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int i, WyRpBestMessage messageContent, UIMessage message) {

    }
}
