/*
 * Lists the user's withdrawal records page by page and lets the user finish those still waiting
 * for SMS verification. Pull-to-refresh loads page 1 and load-more asks for the next page. The log
 * observer replaces or appends to datas, which the adapter shares, and keeps load-more on until
 * the current page equals the last one. Tapping a pending row either sends its stored account
 * straight to SMS verification or, for bank type 1, works out an amount, fetches the bank list and
 * shows a card picker. BindBankEvent appends a newly bound card to that picker.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.rongcloud.im.event.BindBankEvent;
import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.wallet.model.BankList;
import com.ellarix.weiyouim.rylib.wallet.model.WithdrawLogResult;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.qiniu.android.utils.StringUtils;

import io.github.prirotra.pinboard.RechareDialog;
import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyWithdrawLogActivity extends TitleBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SealTitleBar titleBar;
    private WyViewModel wyViewModel;
    private MyWithdrawAdapter adapter;
    private LuRecyclerViewAdapter lRecyclerViewAdapter;
    private List<WithdrawLogResult.WithdrawLogResultItem> datas = new ArrayList<>();
    private SwipeRefreshLayout srlLoadding;
    private LuRecyclerView rvCert;
    /**
     * Kept in the same order as the picker labels, and both onItem and the BindBankEvent handler
     * rely on matching indexes.
     */
    private List<BankList.BankListData> banks  = new ArrayList<>();
    private RechareDialog rechareDialog;
    /**
     * Set by calAmount before the bank list request, and read when showRechareDialog builds the
     * picker.
     */
    private String realMoney;
    int page;
    String withDrawId;
    String bankId;

    public static void intent(Context context) {
        context.startActivity(new Intent(context, MyWithdrawLogActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_withdraw_log);
        EventBus.getDefault().register(this);
        titleBar = getTitleBar();
        titleBar.setTitle("提现记录");

        initView();
        initViewModel();
        // Loads page 1 at start without calling setRefreshing(true), so no swipe spinner is shown
        // for this first load.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        srlLoadding =  findViewById(R.id.srl_loadding);
        rvCert =  findViewById(R.id.rv_cert);
        rvCert.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyWithdrawAdapter(datas, this);
        adapter.setOnItemListener(new MyWithdrawAdapter.OnItemListener() {
            @Override
            public void onItem(int poi) {
                // withDrawId and bankId are kept in fields so the card chosen later in showRechareDialog is
                // sent with the same record.
                withDrawId = datas.get(poi).getId();
                // Bank type 1 rows let the user choose a card; other rows reuse the account id
                // stored on the record.
                if(datas.get(poi).getBank_type() == 1){
                    // Computes the amount the dialog will show before the bank list loads. showRechareDialog
                    // runs once the list arrives.
                    calAmount(String.format(Locale.US,"%.2f",Float.parseFloat(datas.get(poi).getAmount())/100.0f));
                    wyViewModel.getBankList();
                }else{
                    bankId = datas.get(poi).getUser_bank_account_id();
                    // The payload for AuthSmsActivity is a JSON string carrying withDrawId and
                    // bankId.
                    JsonObject object = new JsonObject();
                    object.addProperty("withDrawId",withDrawId);
                    object.addProperty("bankId",bankId);
                    AuthSmsActivity.intent(MyWithdrawLogActivity.this,AuthSmsActivity.WITHDRAW_MONEY_SMS,object.toString());
                }
            }
        });

        // Wraps the plain adapter so LuRecyclerView can add its load-more footer; change
        // notifications go through this wrapper.
        lRecyclerViewAdapter = new LuRecyclerViewAdapter(adapter);
        rvCert.setFooterViewColor(R.color.seal_title_bg, R.color.seal_title_bg, R.color.white);
        rvCert.setAdapter(lRecyclerViewAdapter);

        rvCert.setOnLoadMoreListener(new OnLoadMoreListener() {
                                          @Override
                                          public void onLoadMore() {

                                              // Pages count from 1. onRefresh resets page to 1,
                                              // and page 1 results replace the list instead of
                                              // adding to it. A failed reply takes page back.
                                              page++;
                                              wyViewModel.getWalletWithDrawLogs(String.valueOf(page));
                                          }
                                      }
        );

        srlLoadding.setColorSchemeResources(R.color.seal_title_bg);
        srlLoadding.setOnRefreshListener(this);
    }

    /**
     * Worked examples: "100.00" gives 100 × 0.994 − 1 = 98.4, so realMoney is "98.40". "0.50"
     * gives −0.503, which is clamped to 0 and becomes "0.00". A null or empty string counts as 0.
     */
    private void calAmount(String money) {

        double balance = StringUtils.isNullOrEmpty(money)?0:Float.parseFloat(money);

        balance = balance*0.994-1;

        if(balance<0){
            balance=0;
        }

        realMoney = String.format("%.2f",balance);
    }

    private void initViewModel() {
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
        wyViewModel.getWithdrawLogResultState().observe(this, new Observer<Resource<WithdrawLogResult>>() {
            @Override
            public void onChanged(Resource<WithdrawLogResult> withdrawLogResultResource) {
                if (withdrawLogResultResource.status == Status.SUCCESS) {
                    // Success and failure both stop the swipe spinner and the footer's loading
                    // state, so either gesture can run again.
                    if (srlLoadding.isRefreshing()) {
                        srlLoadding.setRefreshing(false);
                    }
                    rvCert.refreshComplete(0);
                    if(withdrawLogResultResource.data.getCode()==0){
                        // For example, page 3 of 3 turns load-more off, and page 2 of 3 leaves it
                        // on.
                        if(withdrawLogResultResource.data.getData().getCurrent_page()==withdrawLogResultResource.data.getData().getLast_page()){
                            rvCert.setLoadMoreEnabled(false);
                        }else{
                            rvCert.setLoadMoreEnabled(true);
                        }
                        // Page 1 only comes from a refresh or the first load, so its items replace
                        // the list; later pages are appended.
                        if(withdrawLogResultResource.data.getData().getCurrent_page()==1){
                            datas.clear();
                        }

                        datas.addAll(withdrawLogResultResource.data.getData().getItem());

                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }else{
                        // For example, if page 2 returns a non-zero code, page goes back to 1 and
                        // the next load-more asks for page 2 again.
                        page--;
                        showToast(withdrawLogResultResource.data.getMessage());
                    }
                }else if(withdrawLogResultResource.status != Status.LOADING){
                    if (srlLoadding.isRefreshing()) {
                        srlLoadding.setRefreshing(false);
                    }
                    rvCert.refreshComplete(0);
                    page--;
                    showToast(withdrawLogResultResource.message);
                }
            }
        });

        wyViewModel.getGetBankListState().observe(this, new Observer<Resource<BankList>>() {
            @Override
            public void onChanged(Resource<BankList> bankListResource) {
                if (bankListResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    // Each successful list rebuilds banks from scratch and opens a new picker, and
                    // rechareDialog then points to that new picker.
                    if(bankListResource.data.getCode()==0){
                        banks.clear();
                        banks.addAll(bankListResource.data.getData());
                        showRechareDialog();
                    }else{
                        showToast(bankListResource.data.getMessage());
                    }
                }else if(bankListResource.status == Status.LOADING){
                    showLoadingDialog("");
                }else{
                    dismissLoadingDialog();
                    showToast(bankListResource.message);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        wyViewModel.getWalletWithDrawLogs(String.valueOf(page));
    }

    private void showRechareDialog(){
        List<String> labels = new ArrayList<>();
        for(BankList.BankListData data:banks){
            // Each label is the bank name followed by the last four digits of the account in
            // brackets, e.g. "name(1234)".
            labels.add(data.getBank_name() +"("+ BaseResp.getLast4BankCard(data.getBank_account())+")");
        }
        // Shows the realMoney from the most recent calAmount in WITHDRAW mode.
        rechareDialog = new RechareDialog(this,labels,realMoney, RechareDialog.Mode.WITHDRAW);
        rechareDialog.setRechargeDialogListener(new RechareDialog.RechargeDialogListener() {
            @Override
            public void onClickCancel(Dialog dialog) {
            }

            @Override
            public void onItem(Dialog dialog,int poi) {
                dialog.dismiss();
                // poi indexes banks directly, because the labels were built from banks in the same
                // order.
                bankId = banks.get(poi).getId();
                JsonObject object = new JsonObject();
                object.addProperty("withDrawId",withDrawId);
                object.addProperty("bankId",bankId);
                AuthSmsActivity.intent(MyWithdrawLogActivity.this,AuthSmsActivity.WITHDRAW_MONEY_SMS,object.toString());
            }

            @Override
            public void onAddCard() {
                // A card bound on that screen comes back as BindBankEvent, which adds it to this
                // picker.
                MyBankListActivity.intent(MyWithdrawLogActivity.this);
            }
        });
        rechareDialog.show();
    }

    public void onEventMainThread(BindBankEvent bindBankEvent) {
        // The new card is added to banks and to the dialog in the same order to keep indexes
        // aligned. This requires that showRechareDialog has already created the dialog.
        banks.add(bindBankEvent.getData());
        rechareDialog.addBanks(bindBankEvent.getData().getBank_name() +"("+ BaseResp.getLast4BankCard(bindBankEvent.getData().getBank_account())+")");
    }

}
