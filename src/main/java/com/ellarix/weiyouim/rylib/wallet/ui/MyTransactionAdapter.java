/*
 * Binds transaction rows to item views, each showing a description, a creation time and a signed,
 * colored amount. Rows are read from the list passed in by the caller on every bind, so the owning
 * screen notifies after changing it.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.wallet.model.TransactionResult;

import java.util.List;

public class MyTransactionAdapter extends RecyclerView.Adapter<MyTransactionAdapter.BaseViewHolder> {
    private Context mContext;
    private List<TransactionResult.TransactionItem> dataList;
    private OnItemListener onItemListener;

    public MyTransactionAdapter(List<TransactionResult.TransactionItem> dataList, Context mContext) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public MyTransactionAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the row's layout params are resolved.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(MyTransactionAdapter.BaseViewHolder holder, final int position) {
        holder.tvDesc.setText(dataList.get(position)
                .getDescription());
        holder.tvTime.setText(dataList.get(position)
                .getCreated_at());
        // The value string is parsed as a float only to choose sign and color: above 0 gets a
        // leading plus, while zero or below is shown as it is, in gray. For example, "12.5" shows
        // "+12.5" and "-3" shows "-3". A value that is not a number throws NumberFormatException
        // here.
        if (Float.parseFloat(dataList.get(position)
                .getValue()) > 0) {
            holder.tvAmont.setText("+" + dataList.get(position)
                    .getValue());
            holder.tvAmont.setTextColor(ContextCompat.getColor(mContext, R.color.toolbar_default_color));
        } else {
            holder.tvAmont.setText(dataList.get(position)
                    .getValue());
            holder.tvAmont.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null)
                    ;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the caller's list at each call, so rows added or cleared by the screen
        // show after it notifies.
        return dataList.size();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItem(String string);
    }

    /**
     * Looks up the three TextViews once per inflated row, so binding only sets text and color.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDesc;
        private TextView tvTime;
        private TextView tvAmont;

        public BaseViewHolder(View view) {
            super(view);
            tvDesc = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvAmont = view.findViewById(R.id.tv_amount);
        }
    }
}
