// Stand-in for LRecyclerView's com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter, written from the app's callers:
// wraps the app's adapter and adds one footer row (the load-more footer of LuRecyclerView).
package com.github.jdsjlzx.recyclerview;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LuRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private LuRecyclerView recyclerView;
    /** Set by every data change; the footer asks for more at most once in between. */
    boolean mayAsk = true;

    @SuppressWarnings("rawtypes")
    public LuRecyclerViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mayAsk = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mayAsk = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mayAsk = true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the load-more footer is added here; the library's LuRecyclerViewAdapter also keeps
        // header and extra footer views, which this stub has none of.
        return inner.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = recyclerView != null ? recyclerView.createFooterView(parent.getContext())
                    : new TextView(parent.getContext());
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            if (recyclerView != null) {
                // In this stub, binding the footer is what asks for more; the library's
                // LuRecyclerView asks when scrolling stops at the last item.
                recyclerView.bindFooter((TextView) holder.itemView, inner.getItemCount(), this);
            }
            return;
        }
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        if (rv instanceof LuRecyclerView) {
            recyclerView = (LuRecyclerView) rv;
        }
        inner.onAttachedToRecyclerView(rv);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        inner.onDetachedFromRecyclerView(rv);
        if (rv == recyclerView) {
            recyclerView = null;
        }
    }
}
