/*
 * Draws WyApplyWithdrawMessage items in a Rong IM conversation as a centered notice card. newView
 * inflates the notification layout and stores a ViewHolder in the view's tag. bindView reads that
 * tag back and fills in the title, the amount and a three-line detail text from the message
 * getters. Clicks and long clicks do nothing.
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
 * The item shows no portrait and no send progress and is centered; its summary is not prefixed
 * with the sender's name.
 */
@ProviderTag(messageContent = WyApplyWithdrawMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
public class WyApplyWithdrawMessageProvider extends IContainerItemProvider.MessageProvider<WyApplyWithdrawMessage> {

    public WyApplyWithdrawMessageProvider() {
    }

    @Override
    public void bindView(View view, int i, WyApplyWithdrawMessage content, final UIMessage uiMessage) {
        // Relies on newView having stored the ViewHolder in the tag; a view without that tag would
        // fail this cast.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.type.setText("提现发起通知");
        // The amount string is shown as sent after a yuan sign, e.g. "100.00" becomes "￥100.00",
        // and a null amount prints as "￥null".
        viewHolder.amount.setText("￥" + content.getAmount());

        // The stored card value follows three masked groups unchanged, so bank_card "6222" reads
        // "**** **** **** 6222"; any null field prints as "null".
        String desc = String.format("提现银行：%s\n" +
                        "提现卡号：**** **** **** %s\n" +
                        "发起时间：%s",
                content.getBank_name(),
                content.getBank_card(),
                content.getApplied_at());
        viewHolder.desc.setText(desc);
    }


    @Override
    public Spannable getContentSummary(WyApplyWithdrawMessage applyWithdrawMessage) {
        // The conversation list shows this fixed text whatever the message fields hold.
        return new SpannableString("提现发起通知");
    }

    @Override
    public void onItemClick(View view, int i, WyApplyWithdrawMessage content, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, WyApplyWithdrawMessage content, UIMessage uiMessage) {
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with no parent, so the root's XML layout params are not applied here.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.wy_customer_ntf_layout, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.layout = view.findViewById(R.id.layout);
        viewHolder.type = view.findViewById(R.id.type);
        viewHolder.amount = view.findViewById(R.id.amount);
        viewHolder.desc = view.findViewById(R.id.desc);

        // The cast requires the R.id.layout view's parent to be a LinearLayout. The card width is
        // screen width minus 50 dp, e.g. 1080 px at density 3 gives 930 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
        layoutParams.width = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(50);
        viewHolder.layout.setLayoutParams(layoutParams);

        view.setTag(viewHolder);
        return view;
    }

    private static class ViewHolder {
        LinearLayout layout;
        //类型
        TextView type;
        //  金额
        TextView amount;
        //详细描述
        TextView desc;
    }
}
