/*
 * Shows the wallet transaction history as a paged list with pull-to-refresh and load-more.
 * onCreate and pull-to-refresh request page 1 through WyViewModel, and reaching the list end
 * requests the next page. One observer handles every reply. It stops both loading indicators,
 * clears the list when page 1 arrives and appends the items. It turns load-more off on the last
 * page and steps page back on failure. The rows live in datas, handed to MyTransactionAdapter,
 * which LuRecyclerViewAdapter wraps to add the load-more footer.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.wallet.model.TransactionResult;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTransactionActivity extends TitleBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SealTitleBar titleBar;

    private WyViewModel wyViewModel;// 我的钱包相关接口的Model

    private MyTransactionAdapter adapter;

    //分页加载
    private LuRecyclerViewAdapter lRecyclerViewAdapter;
    private SwipeRefreshLayout srlLoadding;
    private LuRecyclerView rvCert;
    /**
     * Cleared when page 1 returns and appended for every later page.
     */
    private List<TransactionResult.TransactionItem> datas = new ArrayList<>();

    public static void intent(Context context) {
        context.startActivity(new Intent(context, MyTransactionActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_transaction);
        titleBar = getTitleBar();
        titleBar.setTitle("账单");
        // onRefresh is called directly for the first load, so the view model must already exist
        // and page starts at 1.
        initView();
        initViewModel();
        onRefresh();// 加载数据
    }

    private void initView() {
        srlLoadding = findViewById(R.id.srl_loadding);
        rvCert = this.findViewById(R.id.rv_cert);
        rvCert.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyTransactionAdapter(datas, this);
        // The wrapper supplies the footer; list changes are announced through it rather than
        // through the inner adapter.
        lRecyclerViewAdapter = new LuRecyclerViewAdapter(adapter);
        rvCert.setFooterViewColor(R.color.seal_title_bg, R.color.seal_title_bg, R.color.white);
        rvCert.setAdapter(lRecyclerViewAdapter);
        rvCert.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter advances before the request, so the response for page N arrives with
                // page already equal to N. A failed reply takes it back, so the page is asked again.
                page++;
                wyViewModel.getWalletTransactions(String.valueOf(page));
            }
        });
        srlLoadding.setColorSchemeResources(R.color.seal_title_bg);
        srlLoadding.setOnRefreshListener(this);
    }

    private void initViewModel() {
        wyViewModel = ViewModelProviders.of(this)
                .get(WyViewModel.class);
        wyViewModel.getTransactionState()
                .observe(this, new Observer<Resource<TransactionResult>>() {
                    @Override
                    public void onChanged(Resource<TransactionResult> transactionResultResource) {
                        if (transactionResultResource.status == Status.SUCCESS) {
                            if (srlLoadding.isRefreshing()) {
                                srlLoadding.setRefreshing(false);
                            }
                            // Ends the footer's loading state on every reply that is not LOADING,
                            // whether it succeeds or fails.
                            rvCert.refreshComplete(0);
                            if (transactionResultResource.data.getCode() == 0) {
                                // For example, current_page 3 of last_page 3 turns load-more off,
                                // while current_page 2 of 3 keeps it on.
                                if (transactionResultResource.data.getData()
                                        .getCurrent_page() == transactionResultResource.data.getData()
                                        .getLast_page()) {
                                    rvCert.setLoadMoreEnabled(false);
                                } else {
                                    rvCert.setLoadMoreEnabled(true);
                                }
                                // Page 1 only comes from a refresh, so earlier rows are dropped
                                // before the new ones are added; later pages append.
                                if (transactionResultResource.data.getData()
                                        .getCurrent_page() == 1) {
                                    datas.clear();
                                }
                                datas.addAll(transactionResultResource.data.getData()
                                        .getItem());
                                lRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                // A code other than 0 counts as a failed page. After a failed
                                // refresh page drops from 1 to 0, so the next load-more asks for
                                // page 1 again.
                                page--;
                                showToast(transactionResultResource.data.getMessage());
                            }
                        } else if (transactionResultResource.status == Status.LOADING) {

                        } else {
                            if (srlLoadding.isRefreshing()) {
                                srlLoadding.setRefreshing(false);
                            }
                            rvCert.refreshComplete(0);
                            // Same step back as for a non-zero code, so a failed load-more of page
                            // 4 leaves page at 3 and retries page 4.
                            page--;
                            showToast(transactionResultResource.message);
                        }
                    }
                });
    }

    /**
     * 1-based page number. onRefresh resets it to 1, load-more increments it and a failed reply
     * takes it back.
     */
    int page;

    @Override
    public void onRefresh() {
        // Resets to the first page; the observer clears datas when the reply reports current_page
        // 1.
        page = 1;
        wyViewModel.getWalletTransactions(String.valueOf(page));
    }
}
