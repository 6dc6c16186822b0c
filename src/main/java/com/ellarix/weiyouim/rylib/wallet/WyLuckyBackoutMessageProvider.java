/*
 * Draws WyLuckyBackoutMessage items in a Rong IM conversation as a centered notice card, using the
 * same layout as the withdrawal notice. newView inflates it, shows its backout view and stores a
 * ViewHolder in the tag. bindView reads that tag back and fills in the title, the amount and the
 * detail lines. An optional fourth line holds the note. Clicks and long clicks do nothing.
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
import com.blankj.utilcode.util.StringUtils;
import com.ellarix.weiyouim.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The item shows no portrait and no send progress and is centered; its summary is not prefixed
 * with the sender's name.
 */
@ProviderTag(messageContent = WyLuckyBackoutMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
public class WyLuckyBackoutMessageProvider extends IContainerItemProvider.MessageProvider<WyLuckyBackoutMessage> {

    public WyLuckyBackoutMessageProvider() {
    }

    @Override
    public void bindView(View view, int i, WyLuckyBackoutMessage content, final UIMessage uiMessage) {
        // Relies on newView having stored the ViewHolder in the tag; a view without that tag would
        // fail this cast.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.type.setText("红包退还通知");
        viewHolder.amount.setText("￥" + content.getAmount());

        // The refund method line is a fixed literal that does not depend on the message; a null
        // arrival time or reason prints as "null".
        String desc = String.format("退款方式：%s\n" +
                        "到账时间：%s\n" +
                        "退款原因：%s",
                "退还钱包",
                content.getReturned_at(),
                content.getReason());
        // The blankj isEmpty treats null and "" alike, so an empty note leaves three lines and the
        // note "abc" adds a fourth.
        if(!StringUtils.isEmpty(content.getNote())){
            desc += String.format("\n备        注：%s", content.getNote());
        }
        viewHolder.desc.setText(desc);
    }


    @Override
    public Spannable getContentSummary(WyLuckyBackoutMessage backoutMessage) {
        // The conversation list shows this fixed text whatever the message fields hold.
        return new SpannableString("红包退回通知");
    }

    @Override
    public void onItemClick(View view, int i, WyLuckyBackoutMessage content, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, WyLuckyBackoutMessage content, UIMessage uiMessage) {
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.wy_customer_ntf_layout, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.layout = view.findViewById(R.id.layout);
        viewHolder.type = view.findViewById(R.id.type);
        viewHolder.amount = view.findViewById(R.id.amount);
        viewHolder.desc = view.findViewById(R.id.desc);
        // The backout view is made visible once, at inflation; bindView never changes it.
        viewHolder.backout = view.findViewById(R.id.backout);
        viewHolder.backout.setVisibility(View.VISIBLE);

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
        TextView backout;
    }
}
