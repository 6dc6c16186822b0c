/*
 * Renders WyWithdrawMessage as a centred notice card, following the same pattern as the recharge
 * provider. newView inflates the shared notification layout, sizes it, and caches its views in a
 * tag. bindView fills that cached ViewHolder with the title, the amount and four detail lines.
 * Clicks and long clicks are ignored, and previews show a fixed title.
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
 * Hides the portrait and progress, centres the card and leaves the sender name out of the preview.
 */
@ProviderTag(messageContent = WyWithdrawMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
public class WyWithdrawMessageProvider extends IContainerItemProvider.MessageProvider<WyWithdrawMessage> {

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
        // Leaves a 50 dp margin in total; on a 720 px screen at density 2 the card is 720 − 100 =
        // 620 px wide.
        layoutParams.width = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(50);
        holder.layout.setLayoutParams(layoutParams);

        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemLongClick(View view, int position, WyWithdrawMessage content, UIMessage message) {
    }

    @Override
    public void bindView(View view, int position, WyWithdrawMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.type.setText("提现到账通知");
        holder.amount.setText("￥" + content.getAmount());

        // The card line puts three masked groups before whatever bank_card holds, so a value of
        // 1234 shows as **** **** **** 1234; the value itself is not masked.
        String desc = String.format("提现银行：%s\n提现卡号：**** **** **** %s\n发起时间：%s\n到账时间：%s",
                content.getBank_name(), content.getBank_card(), content.getApplied_at(), content.getReceived_at());

        holder.desc.setText(desc);
    }

    @Override
    public Spannable getContentSummary(WyWithdrawMessage withdrawMessage) {
        return new SpannableString("提现到账通知");
    }

    @Override
    public void onItemClick(View view, int position, WyWithdrawMessage content, UIMessage message) {
    }
}
