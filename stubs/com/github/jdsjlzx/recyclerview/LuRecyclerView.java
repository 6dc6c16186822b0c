// Stand-in for LRecyclerView's com.github.jdsjlzx.recyclerview.LuRecyclerView, written from the app's callers:
// an androidx RecyclerView whose LuRecyclerViewAdapter footer row asks the OnLoadMoreListener for more
// when it is shown, load-more is enabled and no load is running; otherwise it says "没有更多了".
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class LuRecyclerView extends RecyclerView {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private int indicatorColor = 0xff999999;
    private int hintColor = 0xff999999;
    private int footerBackground = 0;

    public LuRecyclerView(Context context) {
        super(context);
    }

    public LuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        refreshFooter();
    }

    /** Ends the loading state started by the footer (the page size is not needed here). */
    public void refreshComplete(int pageSize) {
        loading = false;
        refreshFooter();
    }

    /** Colour resources of the loading text, the hint text and the footer background. */
    public void setFooterViewColor(int indicatorColorRes, int hintColorRes, int backgroundColorRes) {
        indicatorColor = ContextCompat.getColor(getContext(), indicatorColorRes);
        hintColor = ContextCompat.getColor(getContext(), hintColorRes);
        footerBackground = ContextCompat.getColor(getContext(), backgroundColorRes);
        refreshFooter();
    }

    private void refreshFooter() {
        Adapter<?> adapter = getAdapter();
        if (adapter instanceof LuRecyclerViewAdapter) {
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    TextView createFooterView(Context context) {
        TextView footer = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    /**
     * The footer row is being shown. Asks for more once per data change (so a failed load is not
     * retried in a loop; a new page or a refresh allows the next ask), and never for an empty list.
     */
    void bindFooter(TextView footer, int innerCount, LuRecyclerViewAdapter adapter) {
        if (loadMoreEnabled && !loading && innerCount > 0 && onLoadMoreListener != null && adapter.mayAsk) {
            adapter.mayAsk = false;
            loading = true;
            final OnLoadMoreListener listener = onLoadMoreListener;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMore();
                }
            });
        }
        footer.setBackgroundColor(footerBackground);
        ViewGroup.LayoutParams lp = footer.getLayoutParams();
        boolean visible = innerCount > 0 || loading;
        lp.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        footer.setLayoutParams(lp);
        if (loading) {
            footer.setText("正在加载...");
            footer.setTextColor(indicatorColor);
        } else if (!loadMoreEnabled) {
            footer.setText("没有更多了");
            footer.setTextColor(hintColor);
        } else {
            footer.setText("上拉加载更多");
            footer.setTextColor(hintColor);
        }
    }
}
