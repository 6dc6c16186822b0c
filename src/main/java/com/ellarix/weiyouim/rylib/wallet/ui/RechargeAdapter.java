/*
 * Shows the preset amounts as a grid of buttons, each labelled with its amount plus "元", and keeps
 * at most one selected. A tap stores its position, then rebinds every row so the old highlight
 * clears. It also passes the amount string to the listener the activity sets.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellarix.weiyouim.R;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.BaseViewHolder> {
    /**
     * The caller's own list, not a copy. The caller must call a notify method after changing it.
     */
    private List<RechargeItem> dataList;
    private Context mContext;

    /**
     * -1 matches no position, so until a tap every row is drawn unselected.
     */
    private int lastPressIndex = -1;// 上一个点击的项，默认为-1
    public RechargeAdapter(List<RechargeItem> list,Context context) {
        this.mContext = context;

        this.dataList = list;
    }


    @Override
    public RechargeAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RechargeAdapter.BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge, parent, false));
    }

    @Override
    public void onBindViewHolder(RechargeAdapter.BaseViewHolder holder, final int position) {
        holder.tv.setText(dataList.get(position).data+"元");
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. The full notifyDataSetChanged redraws
                // every row, so only this index stays highlighted.
                lastPressIndex=position;
                notifyDataSetChanged();
                if (onItemListener != null) {
                    onItemListener.onItem(dataList.get(position).data);
                }
            }
        });

        // Both branches set the selected state and text color, because a recycled holder keeps
        // whatever the previous row set.
        if (position == lastPressIndex) {
            holder.tv.setSelected(true);
            holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            holder.tv.setSelected(false);
            holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList != null ? dataList.size() : 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private Button tv;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }

    private OnItemListener onItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItem(String money);
    }
}
