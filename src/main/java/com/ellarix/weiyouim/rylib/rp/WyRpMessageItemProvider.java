/*
 * Draws the red-packet chat bubble and passes taps on it to EventBus subscribers as an RpEvent.
 * newView inflates the bubble and stores a ViewHolder as the view's tag, and bindView reads that
 * tag back, so newView must run first for each view. On every bind the bubble is reset to its
 * plain look. It is then dimmed with a status label when the packet's lm_id appears in either of
 * two id lists read from the disk cache.
 */
package com.ellarix.weiyouim.rylib.rp;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.event.RpEvent;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ellarix.weiyouim.R;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONArray;

@ProviderTag(messageContent = WyRpMessage.class)
public class WyRpMessageItemProvider extends IContainerItemProvider.MessageProvider<WyRpMessage> {

    /**
     * Held in the inflated view's tag so each bind reuses the three looked-up views.
     */
    class ViewHolder {

        TextView message;
        TextView status;
        /**
         * The bubble background; its resource follows the message direction and its alpha drops to
         * 0.6 once the packet is claimed or expired.
         */
        RelativeLayout bri_bg;

    }

    @Override
    public void bindView(View v, int position, WyRpMessage data, UIMessage message) {

        final ViewHolder holder = (ViewHolder) v.getTag();

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao2);
        } else {
            holder.bri_bg.setBackgroundResource(R.drawable._bg_to_hongbao2);
        }

        // Reset before the cache checks because bubbles are recycled: without it a new packet
        // could keep a previous one's dimmed alpha, status label and zero margin.
        holder.bri_bg.setAlpha(1.0f);
        holder.status.setVisibility(View.INVISIBLE);
        holder.message.setText(data.getDesc());
        // These are the view's own params, changed in place; the 10dp top margin holds only while
        // no status label shows, and setLayoutParams at the end applies the result.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.message.getLayoutParams();
        params.setMargins(0, SizeUtils.dp2px(10), 0, 0);

        try {

            // Ids under "lmids" mark packets shown as claimed; a missing or empty array leaves the
            // plain look.
            JSONArray jsonArray = CacheDiskUtils.getInstance().getJSONArray("lmids");
            if (jsonArray != null && jsonArray.length() > 0) {
                // The array is re-parsed through Gson into a raw List, and contains then matches
                // lm_id with equals.
                List<String> ids = GsonUtils.fromJson(jsonArray.toString(), List.class);
                if (ids.contains(data.getLm_id())) {
                    holder.bri_bg.setAlpha(0.6f);
                    holder.status.setText("已领取");
                    holder.status.setVisibility(View.VISIBLE);
                    params.setMargins(0, 0, 0, 0);
                }
            }

            // Checked after the claimed list, so an id found in both lists ends with the expired
            // label, which is set last.
            JSONArray jsonArray2 = CacheDiskUtils.getInstance().getJSONArray("ExpireLmids");
            if (jsonArray2 != null && jsonArray2.length() > 0) {
                List<String> ids = GsonUtils.fromJson(jsonArray2.toString(), List.class);
                if (ids.contains(data.getLm_id())) {
                    holder.bri_bg.setAlpha(0.6f);
                    holder.status.setText("已过期");
                    holder.status.setVisibility(View.VISIBLE);
                    params.setMargins(0, 0, 0, 0);
                }
            }

        } catch (Exception e) {
            // A failure only logs; whatever was set before it stays, and the margin is still
            // applied below.
            e.printStackTrace();
        }
        holder.message.setLayoutParams(params);

    }

    @Override
    public Spannable getContentSummary(WyRpMessage data) {
        // The conversation list shows this fixed label for every red packet, whatever its
        // description.
        return new SpannableString("[红包]");
    }

    @Override
    public void onItemClick(View view, int position, WyRpMessage content, UIMessage message) {
        // Posts the packet content with its UI message; opening the packet is left to subscribers.
        EventBus.getDefault().post(new RpEvent(content, message));
    }

    @Override
    public void onItemLongClick(View view, int position, WyRpMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        final View view = LayoutInflater.from(context).inflate(R.layout.wy_luckybag, null);
        WyRpMessageItemProvider.ViewHolder holder = new WyRpMessageItemProvider.ViewHolder();
        holder.message = view.findViewById(R.id.tv_bri_mess);
        holder.bri_bg = view.findViewById(R.id.bri_bg);
        holder.status=view.findViewById(R.id.tv_bri_status);
        view.setTag(holder);

        return view;
    }
}
