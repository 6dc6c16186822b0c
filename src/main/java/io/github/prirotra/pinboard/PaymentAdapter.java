/*
 * Lists payment channels in a RecyclerView, one row per PaymentChannel, showing its name and an
 * icon chosen from its identity string. On each bind the row is first enabled, then disabled when
 * the constructor's amount is greater than the channel's pay_max, with both parsed as doubles. A
 * click on a row passes its position to the OnItemClickListener if one is set.
 */
package io.github.prirotra.pinboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.github.prirotra.pinboard.model.PaymentChannel;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PaymentChannel> channels;
    private OnItemClickListener onItemClickListener;
    /**
     * Kept as text and parsed again on every bind for the limit check.
     */
    String amount;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PaymentAdapter(Context context,List<PaymentChannel> channels,String amount) {
        this.context = context;
        this.channels = channels;
        this.amount = amount;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bank,parent,false));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder ;
        itemHolder.tvTitle.setText(channels.get(position).getName());
        // wxapp and wechat share one icon and cash has its own. Any other identity, including
        // null, falls back to the bank icon.
        if("wxapp".equals(channels.get(position).getIdentity())||"wechat".equals(channels.get(position).getIdentity()) ){
            itemHolder.iconImg.setImageResource(R.drawable.wxpay);
        }else if("cash".equals(channels.get(position).getIdentity())){
            itemHolder.iconImg.setImageResource(R.drawable.cash);
        }else {
            itemHolder.iconImg.setImageResource(R.drawable.bankpay);
        }

        // Enabled first because a recycled holder may still be disabled from the row it showed
        // before.
        holder.itemView.setEnabled(true);
        try {
            // Example: amount 500 with pay_max 200 disables the row, while 150 leaves it enabled.
            // If either value fails to parse, the exception is caught and the row stays enabled.
            if(Double.valueOf(amount)>Double.valueOf(channels.get(position).getPay_max())){
                holder.itemView.setEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
         // A disabled row does not perform clicks on touch, so only enabled channels reach the
         // listener.
         holder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (onItemClickListener != null) { //点击事件
                     onItemClickListener.onItemClick(view, position);
                 }
             }
         });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private ImageView iconImg ;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_cardName);
            iconImg = view.findViewById(R.id.iv_bankCardLogo) ;
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
