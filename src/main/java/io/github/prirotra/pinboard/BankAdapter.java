/*
 * Feeds a RecyclerView with one row per card name plus footer rows after them, one with the
 * current mBottomCount. getItemCount adds mBottomCount to the list size, and getItemViewType marks
 * every position at or past the list size as the footer type. onCreateViewHolder and
 * onBindViewHolder then inflate and wire either a card row or the footer from that type. A click
 * on a card row reports its position to the OnItemClickListener, and a click on the footer calls
 * onAddCard. The listener is read when the click fires, so it can be set before or after binding.
 */
package io.github.prirotra.pinboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;
    private Context context;
    private List<String> cardNames;
    private OnItemClickListener onItemClickListener;
    /**
     * Number of footer rows appended after the cards: with 1 and three names, getItemCount is 4
     * and position 3 is the footer.
     */
    private int mBottomCount = 1; //底部View个数

    public BankAdapter(Context context, List<String> cardNames) {
        this.context = context;
        this.cardNames = cardNames;
    }

    public int getContentItemCount(){
        return cardNames.size();
    }
    /**
     * 判断当前item是否是底部view
     */
    public boolean isBottomView(int position) {
        //有footerView并且是最后一个View
        return (mBottomCount != 0 && position >= (getContentItemCount())) ;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        int numItems = getContentItemCount();
        // Same test as isBottomView: every position at or past the card count is a footer while
        // mBottomCount is non-zero.
        if (mBottomCount != 0 && position >= (numItems)) {//如果有底部View，并且是最后一个item
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CONTENT) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bank, parent, false));
            return viewHolder;
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            BottomViewHolder bottomViewHolder = new BottomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bank_footer, parent, false));
            return bottomViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder itemHolder = (ViewHolder) holder;
            // Content holders are only created for positions below the list size, so this index
            // stays inside cardNames.
            itemHolder.tvTitle.setText(cardNames.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) { //点击事件
                        // The position indexes cardNames directly, because the footer rows come
                        // after all card rows.
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
        } else if (holder instanceof BottomViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) { //点击事件
                        onItemClickListener.onAddCard();
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // An empty card list still yields mBottomCount rows, so the footer shows on its own.
        return cardNames.size() + mBottomCount;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_cardName);
        }
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onAddCard();
    }
}
