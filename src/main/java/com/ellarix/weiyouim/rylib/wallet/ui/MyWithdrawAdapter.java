/*
 * Binds withdrawal log entries to item_transaction rows: the bank name with a display form of the
 * account, the creation time, and the amount divided by 100 plus a marker for entries that need
 * SMS verification. The list is shared with the caller, which changes it and then notifies. Only
 * rows whose withdraw status is 0 pass clicks on to the OnItemListener.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.model.BaseResp;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.wallet.model.WithdrawLogResult;

import java.util.List;

public class MyWithdrawAdapter extends RecyclerView.Adapter<MyWithdrawAdapter.BaseViewHolder>{

    /**
     * Assigned by reference, so the activity's clear and addAll on its own list change what this
     * adapter shows.
     */
    private List<WithdrawLogResult.WithdrawLogResultItem> dataList;
    private Context mContext;
    private OnItemListener onItemListener;

    public MyWithdrawAdapter(List<WithdrawLogResult.WithdrawLogResultItem> dataList, Context context) {
        mContext = context;
        this.dataList = dataList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaction, parent, false));

    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        holder.tvDesc.setText(dataList.get(position).getBank_name()+" "+BaseResp.displayBankCard(dataList.get(position).getBank_account()));
        holder.tvTime.setText(dataList.get(position).getCreated_at());
        // Parses the amount string as a float and divides it by 100, e.g. "12345" shows ￥123.45; a
        // string that is not numeric throws NumberFormatException here.
        String amount = String.format("￥%.2f",Float.parseFloat(dataList.get(position).getAmount())/100.0f);
        // Status 0 adds a marker saying SMS verification is needed; any other status adds nothing.
        String status = dataList.get(position).getShuang_qian_withdraw_status()==0 ? "（需短信验证）" : "";
        holder.tvAmont.setText(amount+status);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, and does nothing when no listener is
                // set or the entry's status is not 0.
                if(onItemListener!=null&&dataList.get(position).getShuang_qian_withdraw_status()==0){
                    onItemListener.onItem(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        return dataList.size();

    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDesc;
        private TextView tvTime;
        private TextView tvAmont;

        public BaseViewHolder(View itemView) {

            super(itemView);
            tvDesc = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvAmont =  itemView.findViewById(R.id.tv_amount);
        }
    }

    /**
     * Receives the adapter position of a clicked row that still needs SMS verification.
     */
    public interface OnItemListener {
        void onItem(int poi);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
