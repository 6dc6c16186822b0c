/*
 * Renders WyRechargeMessage as a centred notice card in the conversation list. newView inflates
 * the shared notification layout once and caches its views in a ViewHolder stored as the view tag.
 * bindView reads that tag to fill in the title, the amount and the details for each message.
 * getContentSummary gives the fixed text used in conversation previews, and clicks and long clicks
 * do nothing.
 */
package com.ellarix.weiyouim.rylib.wallet;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ellarix.weiyouim.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * No sender portrait and no send progress are shown, the card is centred, and the preview summary
 * leaves out the sender's name.
 */
@ProviderTag(messageContent = WyRechargeMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
public class WyRechargeMessageProvider extends IContainerItemProvider.MessageProvider<WyRechargeMessage> {

    private static class ViewHolder {
        LinearLayout layout;
        TextView type;
        TextView amount;
        TextView desc;
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.wy_customer_ntf_layout, null);

        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.layout);
        holder.type = view.findViewById(R.id.type);
        holder.amount = view.findViewById(R.id.amount);
        holder.desc = view.findViewById(R.id.desc);

        /* 通知条宽度：屏幕宽度减去 50dp */
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
        // For example, a 1080 px wide app screen at density 3 gives 1080 − 150 = 930 px; the cast
        // assumes this view sits inside a LinearLayout.
        layoutParams.width = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(50);
        holder.layout.setLayoutParams(layoutParams);

        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemLongClick(View view, int position, WyRechargeMessage content, UIMessage message) {
    }

    @Override
    public void bindView(View view, int position, WyRechargeMessage content, UIMessage message) {
        // The tag is only set in newView, so this relies on the view having been created there.
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.type.setText("充值成功通知");
        holder.amount.setText("￥" + content.getAmount());

        String desc = String.format("充值流水号：%s\n充值时间：%s", content.getSn(), content.getDatetime());

        holder.desc.setText(desc);
    }

    @Override
    public Spannable getContentSummary(WyRechargeMessage rechargeMessage) {
        return new SpannableString("充值成功通知");
    }

    @Override
    public void onItemClick(View view, int position, WyRechargeMessage content, UIMessage message) {
    }
}
