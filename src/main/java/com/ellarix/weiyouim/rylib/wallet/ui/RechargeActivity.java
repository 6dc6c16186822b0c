/*
 * Runs the wallet top-up screen. The user picks a preset amount from a grid, confirms the pay
 * password, and picks a payment channel; bank channels also need a card. Then an order is placed.
 * Each server call goes through WyViewModel, and each reply reaches a LiveData observer that opens
 * the next dialog, so the steps can only run in that order. The fields money, bankChannel, bankId,
 * payIdentity and pinVerify carry each choice forward to later steps. EventBus events from other
 * screens add a newly bound card, or close the screen once payment ends.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.event.BindBankEvent;
import cn.rongcloud.im.event.RechargeMoneyEvent;
import cn.rongcloud.im.event.WXPayEvent;
import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;
import cn.rongcloud.im.wx.WXManager;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.utils.AlertDialogUtils;
import com.ellarix.weiyouim.rylib.utils.SmartDialogClickListener;
import com.ellarix.weiyouim.rylib.wallet.model.BankList;
import com.ellarix.weiyouim.rylib.wallet.model.PaymentChannels;
import com.ellarix.weiyouim.rylib.wallet.model.PaymentOrderResult;
import com.ellarix.weiyouim.rylib.wallet.model.RechargeOptionResult;
import com.ellarix.weiyouim.rylib.wallet.model.VerifyPayPwd;
import com.google.gson.JsonObject;
import com.qiniu.android.utils.StringUtils;
import com.tencent.mm.opensdk.constants.Build;

import io.github.prirotra.pinboard.PaymetDialog;
import io.github.prirotra.pinboard.PinSettingDialog;
import io.github.prirotra.pinboard.RechareDialog;
import io.github.prirotra.pinboard.model.PaymentChannel;
import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends TitleBaseActivity {

    private SealTitleBar titleBar;
    private EditText et_amount;
    private RecyclerView recyclerView;
    /**
     * Cards shown in the card dialog, in the same order as its labels, so a dialog position is
     * also an index into this list.
     */
    private List<BankList.BankListData> banks = new ArrayList<>();
    private String bankId;
    /**
     * PIN last entered, handed to AddCardActivity when a card is added from the card dialog.
     */
    private String pinVerify;
    /**
     * Id of the non-WeChat channel chosen in showPayment, kept until a card is picked for the bank
     * order.
     */
    private String bankChannel;
    /**
     * Preset amount picked in the grid. It stays null until a preset is tapped, which the OK
     * button checks.
     */
    private String money;
    /**
     * Preset amounts, shared by reference with the adapter and appended to when the recharge
     * options arrive.
     */
    private List<RechargeItem> list=new ArrayList<>();
    private RechargeAdapter adapter;
    private WyViewModel wyViewModel;
    private RechareDialog rechareDialog;
    /**
     * Identity of the chosen channel. The order observer compares it with "wxapp" to choose
     * between WeChat pay and the SMS step.
     */
    private String payIdentity;
    /**
     * Null until the OK button first opens a PIN dialog.
     */
    private PinSettingDialog pinSettingDialog;

    /**
     * The "money" extra is the current balance and is only shown as text. It is not the amount
     * charged.
     */
    public static void intent(Activity activity,String money){
        Intent intent = new Intent(activity,RechargeActivity.class);
        intent.putExtra("money",money);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus keeps no reference to a finished screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any dialog can open, so BindBankEvent, RechargeMoneyEvent and
        // WXPayEvent posted from other screens reach the onEventMainThread methods.
        EventBus.getDefault().register(this);
        titleBar = getTitleBar();
        titleBar.setTitle("充值");
        setContentView(R.layout.activity_recharge);
        // Order matters here. initView finds recyclerView, which initData needs. initData creates
        // the adapter, which the options observer in initViewModel calls notifyDataSetChanged on.
        initView();
        initData();
        initViewModel();
    }


    public void initView() {
        TextView tv_amount = findViewById(R.id.tv_amount);
        tv_amount.setText("当前余额: "+getIntent().getStringExtra("money"));
        et_amount = findViewById(R.id.et_amount);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        // A preset must be picked first, then the pay password is asked for. The amount sent
        // later is the preset picked in the grid, not text typed into et_amount.
        findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNullOrEmpty(money)) {
                    showToast("请选择充值金额");
                    return;
                }
                // secondPin is kept in pinVerify and sent for checking. The reply arrives in the
                // verify-pay-password observer, which decides whether this dialog closes.
                pinSettingDialog = inputPinCode(RechargeActivity.this, PinSettingDialog.SettingMode.SetOnce, new PinSettingDialog.PinInputListener() {
                    @Override
                    public void onClickSure(Dialog dialog, String firstPin, String secondPin, PinSettingDialog.SettingMode currentMode) {
                        pinVerify=secondPin;
                        wyViewModel.verifyPayPwd(secondPin);
                    }

                    @Override
                    public void onClickCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    protected void initData() {
        // The adapter gets the same list object that the options observer appends to, so those
        // appends show after notifyDataSetChanged.
        adapter = new RechargeAdapter(list,getBaseContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new RechargeAdapter.OnItemListener() {
            @Override
            public void onItem(String money) {
                RechargeActivity.this.money=money;
                et_amount.setText("￥"+money);

            }
        });
        adapter.notifyDataSetChanged();
    }

    private void initViewModel() {
        // Presets are requested before the observers are added. If the reply comes first, LiveData
        // still hands its latest value to the newly added observer.
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
        wyViewModel.getRechargeOption();
        wyViewModel.getVerifyPayPwdState().observe(this, new Observer<Resource<VerifyPayPwd>>() {
            @Override
            public void onChanged(Resource<VerifyPayPwd> payPwdResource) {
                // No PIN dialog: the last reply handed again to a screen made again (e.g. rotated).
                if (pinSettingDialog == null) {
                    return;
                }
                if (payPwdResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    // A code of 0 means the PIN was accepted, and only then does the flow go on to
                    // fetch payment channels. Otherwise the PIN dialog stays open so the PIN can
                    // be typed again.
                    if (payPwdResource.data.getCode() == 0) {
                        pinSettingDialog.dismiss();
                        wyViewModel.getPaymentChannels();
                    } else {
                        showToast(StringUtils.isNullOrEmpty(payPwdResource.data.getMessage()) ? "支付密码错误" : payPwdResource.data.getMessage());
                    }
                } else if (payPwdResource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                   pinSettingDialog.dismiss();
                    showToast(payPwdResource.message);
                }
            }
        });
        wyViewModel.getGetBankListState().observe(this, new Observer<Resource<BankList>>() {
            @Override
            public void onChanged(Resource<BankList> bankListResource) {
                if (bankListResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    if (bankListResource.data.getCode() == 0) {
                        // The list is replaced rather than appended. Dialog positions in showRechareDialog
                        // index straight into banks.
                        banks.clear();
                        banks.addAll(bankListResource.data.getData());
                        showRechareDialog();
                    } else {
                        showToast(bankListResource.data.getMessage());
                    }

                } else if (bankListResource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(bankListResource.message);
                }
            }
        });
        wyViewModel.getGetRechargeOptionState().observe(this, new Observer<Resource<RechargeOptionResult>>() {
            @Override
            public void onChanged(Resource<RechargeOptionResult> rechargeOptionResultResource) {
                // Only a success reply with code 0 fills the grid, one RechargeItem per string.
                // Loading is skipped here, so this request shows no loading dialog.
                if (rechargeOptionResultResource.status == Status.SUCCESS) {
                    if (rechargeOptionResultResource.data.getCode() == 0) {
                        for (String s:rechargeOptionResultResource.data.getData()) {
                            list.add(new RechargeItem(s));
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        showToast(rechargeOptionResultResource.data.getMessage());
                    }
                } else if (rechargeOptionResultResource.status != Status.LOADING) {
                    showToast(rechargeOptionResultResource.message);
                }
            }
        });
        wyViewModel.getGetPaymentChannelsState().observe(this, new Observer<Resource<PaymentChannels>>() {
            @Override
            public void onChanged(Resource<PaymentChannels> paymentChannelsResource) {
                if (paymentChannelsResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    if (paymentChannelsResource.data.getCode() == 0) {
                        showPayment(paymentChannelsResource.data.getData());
                    } else {
                        showToast(paymentChannelsResource.data.getMessage());
                    }

                } else if (paymentChannelsResource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(paymentChannelsResource.message);
                }
            }
        });
        wyViewModel.getGetPaymentOrderState().observe(this, new Observer<Resource<PaymentOrderResult>>() {
            @Override
            public void onChanged(Resource<PaymentOrderResult> paymentOrderResultResource) {
                if (paymentOrderResultResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    if (paymentOrderResultResource.data.getCode() == 0) {
                        // A WeChat order's data goes to WXManager. This screen then closes when a
                        // WXPayEvent arrives.
                        if("wxapp".equals(payIdentity)){
                            WXManager.getInstance().openWXpay(paymentOrderResultResource.data.getData());
                        }else {
                            // An isAuth card goes to AuthSmsActivity in RECHARE_MONEY_SMS mode to
                            // confirm the charge. Otherwise the user is asked to sign the card for
                            // payment first, and confirming opens RECHARE_AUTH_SMS mode. Both pass
                            // paymentId and bankId as a JSON string.
                            if(paymentOrderResultResource.data.getData().isAuth()) {
                                JsonObject body = new JsonObject();
                                body.addProperty("paymentId", paymentOrderResultResource.data.getData().getPayment_id());
                                body.addProperty("bankId", bankId);
                                AuthSmsActivity.intent(RechargeActivity.this,AuthSmsActivity.RECHARE_MONEY_SMS, body.toString());
                            }else {
                                AlertDialogUtils.getInstance().showSmartDialog(RechargeActivity.this,
                                            "提示", "该银行卡还没有进行支付签约，前往签约", "取消", "确定", new SmartDialogClickListener() {
                                        @Override
                                        public void ok() {
                                            JsonObject body = new JsonObject();
                                            body.addProperty("paymentId", paymentOrderResultResource.data.getData().getPayment_id());
                                            body.addProperty("bankId", bankId);
                                            AuthSmsActivity.intent(RechargeActivity.this,AuthSmsActivity.RECHARE_AUTH_SMS, body.toString());
                                        }
                                    });
                            }
                        }

                    } else {
                        showToast(paymentOrderResultResource.data.getMessage());
                    }

                } else if (paymentOrderResultResource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(paymentOrderResultResource.message);
                }
            }
        });
    }
    /**
     * Converts each server channel into a PaymentChannel in the same order, so the dialog's item
     * position also indexes datas.
     */
    private void showPayment(List<PaymentChannels.PaymentChannelsData> datas){
        List<PaymentChannel> channels=new ArrayList<>();
        for (PaymentChannels.PaymentChannelsData data:datas) {
            channels.add(new PaymentChannel(data.getId(),data.getIdentity(),data.getName(),data.getPay_max()));
        }
        PaymetDialog paymetDialog = new PaymetDialog(this, channels,money);
        paymetDialog.setPaymentDialogListener(new PaymetDialog.PaymentDialogListener() {
            @Override
            public void onItem(Dialog dialog, int item) {
                dialog.dismiss();
                payIdentity=datas.get(item).getIdentity();
                // "wxapp" goes straight to a WeChat order. Any other identity is handled as a bank
                // channel that needs a card first. The card list is fetched, and its observer then
                // opens showRechareDialog.
                if (datas.get(item).getIdentity().equals("wxapp")) {
                    // minimum WeChat API level that supports payment
                    boolean isPaySupported = WXManager.getInstance().getWXAPI().getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                    if (!isPaySupported){
                        showToast("设备没有安装微信，请安装微信后重新充值");
                    }
                    // WeChat orders carry no bank id, unlike the bank order placed in showRechareDialog.
                    wyViewModel.paymentOrder(datas.get(item).getId(), "1", null, money);
                }else {
                    // Kept for the bank order placed once a card is picked in showRechareDialog.
                    bankChannel=datas.get(item).getId();
                    wyViewModel.getBankList();
                }
            }

            @Override
            public void onClickCancel(Dialog dialog) {

            }
        });
        paymetDialog.show();
    }

    /**
     * Labels each card as its bank name followed, in brackets, by what getLast4BankCard returns
     * for the account.
     */
    private void showRechareDialog(){
        List<String> labels = new ArrayList<>();
        for (BankList.BankListData data:banks) {
            labels.add(data.getBank_name()+"("+BaseResp.getLast4BankCard(data.getBank_account())+")");
        }
        // The dialog is kept in a field so onEventMainThread(BindBankEvent) can add a new card to
        // it while it is open.
        rechareDialog = new RechareDialog(this, labels,money, RechareDialog.Mode.RECHARGE);
        rechareDialog.setRechargeDialogListener(new RechareDialog.RechargeDialogListener() {
            @Override
            public void onItem(Dialog dialog, int item) {
                dialog.dismiss();
                bankId=banks.get(item).getId();
                // Combines the channel saved in showPayment with the chosen card. The reply goes
                // to the order observer.
                wyViewModel.paymentOrder(bankChannel, "1", bankId, money);
            }

            @Override
            public void onClickCancel(Dialog dialog) {

            }

            @Override
            public void onAddCard() {
                // Passes on the PIN verified earlier. A card bound on that screen comes back here
                // as a BindBankEvent.
                AddCardActivity.intent(RechargeActivity.this,pinVerify);
            }
        });
        rechareDialog.show();
    }

    /**
     * Appends to banks and to the dialog together so their indexes keep matching. Expects showRechareDialog
     * to have run so that rechareDialog is set.
     */
    public void onEventMainThread(BindBankEvent event){
        banks.add(event.getData());
        rechareDialog.addBanks(event.getData().getBank_name()+"("+BaseResp.getLast4BankCard(event.getData().getBank_account())+")");
    }

    public void onEventMainThread(RechargeMoneyEvent event){
        // The event's content is not read. Any RechargeMoneyEvent closes the screen.
        finish();
    }

    public void onEventMainThread(WXPayEvent event){
        showToast("支付成功");
        finish();
    }
}
