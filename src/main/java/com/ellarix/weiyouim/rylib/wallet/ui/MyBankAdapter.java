/*
 * Fills a RecyclerView with the user's bank cards, plus an optional header row and a footer with
 * an add-card button. The row count and the header flag both come from getItemCount, which turns
 * the header on only when the card list is empty. getItemViewType sorts positions into header,
 * card or footer with those counts, and onBindViewHolder converts a card position back to a list
 * index by subtracting the header count. Clicks go to one OnItemClickListener: a card row reports
 * its list index, and the footer button calls onAddCard.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.model.BaseResp;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.wallet.model.BankList;

import java.util.List;

public class MyBankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;

    private Context context;

    /**
     * Holds the caller's list itself, not a copy, so the rows reflect whatever that list holds
     * when RecyclerView next asks.
     */
    private List<BankList.BankListData> banks;

    /**
     * Rewritten on every getItemCount call: 0 when cards exist, 1 when the list is empty.
     */
    private int mHeaderCount = 1;

    private int mBottomCount = 1;

    /**
     * Throws if the adapter was built with a null list.
     */
    public int getContentItemCount() {
        return banks.size();
    }

    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    public boolean isBottomView(int position) {
        // The footer starts right after the header and the cards; with 2 cards and no header,
        // position 2 is the footer.
        return mBottomCount != 0 && position >= (mHeaderCount + getContentItemCount());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onAddCard();
    }

    private OnItemClickListener onItemClickListener;

    public MyBankAdapter(Context context, List<BankList.BankListData> banks) {
        this.context = context;
        this.banks = banks;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        final int contentItemCount = getContentItemCount();
        // Reads the same counts as isHeaderView and isBottomView, so the header test is only
        // current after getItemCount has run for the present list size.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (mBottomCount != 0 && position >= (mHeaderCount + contentItemCount)) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.header_my_bank, parent, false));
        } else if (viewType == ITEM_TYPE_CONTENT) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bank, parent, false));
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            return new BottomViewHolder(LayoutInflater.from(context).inflate(R.layout.footer_my_bank, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind; its layout is static.
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).tvTitle.setText(String.format("%s %s", banks.get(position - mHeaderCount).getBank_name(), BaseResp.displayBankCard(banks.get(position - mHeaderCount).getBank_account())));
            // position minus mHeaderCount is the card's index in banks; with cards present the
            // header count is 0, so the two are equal.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on a card are ignored.
                    if (onItemClickListener != null) {
                        // The listener receives the index into banks, not the adapter position.
                        onItemClickListener.onItemClick(v, position - mHeaderCount);
                    }
                }
            });
        } else if (holder instanceof BottomViewHolder) {
            ((BottomViewHolder) holder).addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer shows whether or not cards exist, so adding a card is always
                    // offered.
                    if (onItemClickListener != null) {
                        onItemClickListener.onAddCard();
                    }
                }
            });
        }

    }

    /**
     * Card row holder; tvTitle shows the bank name followed by the account text formatted by
     * BaseResp.displayBankCard.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_cardName);
        }
    }

    /**
     * 显示第一行的视图
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    /**
     * 显示底部的视图
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up in the footer layout, where it is the add-card button.
         */
        Button addBtn;

        public BottomViewHolder(View bottomView) {
            super(bottomView);
            addBtn = bottomView.findViewById(R.id.btn_OK);
        }
    }

    /**
     * Besides giving the count, this sets mHeaderCount: 3 cards give 0 + 3 + 1 = 4 rows, and an
     * empty list gives 1 + 0 + 1 = 2 rows, a header and a footer.
     */
    @Override
    public int getItemCount() {
        if (banks.size() > 0) {
            mHeaderCount = 0;
        } else {
            mHeaderCount = 1;
        }
        return banks.size() + mBottomCount + mHeaderCount;
    }
}
