/*
 * Runs a withdrawal as a chain of server calls, each started from the observer of the call before
 * it. Tapping OK captures the typed amount and requests withdraw channels. Their reply is kept in
 * channels and starts a lookup of the WeChat withdraw account, and that reply opens the channel
 * picker. A WeChat channel goes straight to the PIN dialog with the bound account, while any other
 * channel first loads the bank card list and its picker. A verified PIN leads to applyWithdraw,
 * whose success hands the withdrawal id and bankId to the SMS screen; a WithdrawEvent then closes
 * this screen.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.event.BindBankEvent;
import cn.rongcloud.im.event.WithdrawEvent;
import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.utils.AlertDialogUtils;
import com.ellarix.weiyouim.rylib.utils.SmartDialogClickListener;
import com.ellarix.weiyouim.rylib.wallet.model.ApplyWithdrawResult;
import com.ellarix.weiyouim.rylib.wallet.model.BankList;
import com.ellarix.weiyouim.rylib.wallet.model.GetWithdrawWechatAccountResult;
import com.ellarix.weiyouim.rylib.wallet.model.VerifyPayPwd;
import com.ellarix.weiyouim.rylib.wallet.model.WithdrawChannelsResult;
import com.google.gson.JsonObject;
import com.qiniu.android.utils.StringUtils;

import io.github.prirotra.pinboard.PaymetDialog;
import io.github.prirotra.pinboard.PinSettingDialog;
import io.github.prirotra.pinboard.RechareDialog;
import io.github.prirotra.pinboard.model.PaymentChannel;
import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 */
public class WithDrawActivity extends TitleBaseActivity {
    /**
     * Account that receives the money: the chosen card's id or, for WeChat, the bound account id.
     * It is sent to applyWithdraw and passed on to the SMS screen.
     */
    private String bankId;
    private SealTitleBar titleBar;
    private EditText etAmount;
    /**
     * Amount as typed at the moment OK was tapped. Later edits to the field don't change it, so
     * the channel picker and applyWithdraw both use this snapshot.
     */
    private String money;
    private Button sendCodeBtn;
    private WyViewModel wyViewModel;
    private TextView tvCalAmount;
    /**
     * Two-decimal net amount from calAmount, shown in the bank picker; the withdraw request itself
     * sends money, not this value.
     */
    private String realMoney;
    private List<BankList.BankListData> banks = new ArrayList<>();
    private RechareDialog rechareDialog;
    /**
     * PIN kept from the PIN dialog until the verify reply arrives, then sent again with
     * applyWithdraw.
     */
    private String pinVerify;
    /**
     * Stays null until a PIN dialog has been opened; the verify observer relies on that to ignore
     * replies when no dialog exists.
     */
    private PinSettingDialog pinSettingDialog;
    private String bankChannel;
    private PaymetDialog paymetDialog;
    /**
     * Id of the channel picked in the channel dialog, sent as the provider in applyWithdraw.
     */
    private String providerId;
    private String withdrawIdentity;
    /**
     * Filled by the channels reply and read only when the WeChat account reply arrives, so it must
     * be set before that second request is made.
     */
    private List<WithdrawChannelsResult.WithdrawChannelsData> channels;

    /**
     * The money extra is shown as the balance and, with any ￥ removed, reused by the all button.
     */
    public static void intent(Context context, String money) {
        Intent intent = new Intent(context, WithDrawActivity.class);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus holds no reference to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        EventBus.getDefault().register(this);

        titleBar = getTitleBar();
        titleBar.setTitle("提现");
        // The OK listener uses wyViewModel, which onInitViewModel assigns right after this, before
        // any tap can arrive.
        initView();
        onInitViewModel();
    }

    private void initView() {
        TextView tvLeft = findViewById(R.id.tvLeft);
        tvLeft.setText("当前余额: " + getIntent().getStringExtra("money"));

        tvCalAmount = findViewById(R.id.tvCalAmount);

        etAmount = findViewById(R.id.et_amount);
        etAmount.requestFocus();

        sendCodeBtn = findViewById(R.id.btn_OK);

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = etAmount.getEditableText().toString();
                // Only empty input is refused here; whether the text is a valid or allowed amount
                // is left to the channels request.
                if (StringUtils.isNullOrEmpty(money)) {
                    showToast("请输入金额");
                    return;
                }
                // Its reply is handled by the channels observer, which starts the rest of the
                // chain.
                wyViewModel.getWithdrawChannels(money);
            }
        });

        findViewById(R.id.tvAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the full balance, e.g. "￥120.50" becomes "120.50"; setText
                // also fires the watcher, so the net amount updates.
                etAmount.setText(getIntent().getStringExtra("money").replaceAll("￥", ""));
                // Moves the cursor to the end so further typing appends to the filled amount.
                etAmount.setSelection(etAmount.getText().toString().length());
            }
        });

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the shown net amount on every edit, including empty text, which shows
                // 0.00.
                calAmount(s.toString());
            }
        });
    }

    // Amount after the 0.6% fee and the fixed 1.0 charge, never below zero
    private void calAmount(String s) {
        double realAmount = 0;
        if (!StringUtils.isNullOrEmpty(s)) {
            // For example, 100 gives 100 × 0.994 − 1 = 98.40. Any input below about 1.006 is
            // clamped to 0, and so is text that is no number, such as ".".
            try {
                realAmount = Float.parseFloat(s) * 0.994 - 1.0;
            } catch (NumberFormatException e) {
                realAmount = 0;
            }
            if (realAmount < 0) {
                realAmount = 0;
            }
        }
        realMoney = String.format("%.2f", realAmount);
        tvCalAmount.setText(String.format("%.2f 元", realAmount));
    }

    protected void onInitViewModel() {
        // Scoped to this activity, so the LiveData below survive a rotation and can hand their
        // last value to the new instance.
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);

        wyViewModel.getGetBankListState().observe(this, new Observer<Resource<BankList>>() {
            @Override
            public void onChanged(Resource<BankList> bankListResource) {
                if (bankListResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    // Code 0 in the body marks success; any other code shows the server's message
                    // instead.
                    if (bankListResource.data.getCode() == 0) {
                        // Cleared before refilling so dialog positions map one-to-one onto banks.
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

        wyViewModel.getVerifyPayPwdState().observe(this, new Observer<Resource<VerifyPayPwd>>() {
            @Override
            public void onChanged(Resource<VerifyPayPwd> verifyPayPwdResource) {
                // No PIN dialog: the last reply handed again to a screen made again (e.g. rotated).
                if (pinSettingDialog == null) {
                    return;
                }
                if (verifyPayPwdResource.status == Status.SUCCESS) {
                    if (verifyPayPwdResource.data.getCode() == 0) {
                        pinSettingDialog.dismiss();
                        // bankId, money, pinVerify and providerId were all set by the earlier
                        // picker and PIN steps, so those steps must run first.
                        wyViewModel.applyWithdraw(bankId, money, pinVerify, providerId);
                    } else {
                        pinSettingDialog.dismiss();
                        showToast(StringUtils.isNullOrEmpty(verifyPayPwdResource.data.getMessage()) ? "支付密码错误" : verifyPayPwdResource.data.getMessage());
                    }
                } else if (verifyPayPwdResource.status != Status.LOADING) {
                    showToast(verifyPayPwdResource.message);
                }
            }
        });

        wyViewModel.getApplyWithdrawState().observe(this, new Observer<Resource<ApplyWithdrawResult>>() {
            @Override
            public void onChanged(Resource<ApplyWithdrawResult> resultResource) {
                if (resultResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    if (resultResource.data.getCode() == 0) {
                        JsonObject object = new JsonObject();
                        object.addProperty("withDrawId", resultResource.data.getData().getId());
                        object.addProperty("bankId", bankId);
                        // The SMS screen receives a JSON string holding withDrawId and bankId.
                        AuthSmsActivity.intent(WithDrawActivity.this, AuthSmsActivity.WITHDRAW_MONEY_SMS, object.toString());
                    } else {
                        showToast(resultResource.data.getMessage());
                    }
                } else if (resultResource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(resultResource.message);
                }
            }
        });

        wyViewModel.getGetWithdrawChannelsState().observe(this, new Observer<Resource<WithdrawChannelsResult>>() {
            @Override
            public void onChanged(Resource<WithdrawChannelsResult> resource) {
                if (resource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    if (resource.data.getCode() == 0) {
                        channels = resource.data.getData();
                        // The picker also needs the WeChat binding, so that request is chained
                        // here instead of showing the channels at once.
                        wyViewModel.getWithdrawWechatAccount();
                    } else {
                        showToast(resource.data.getMessage());
                    }
                } else if (resource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(resource.message);
                }
            }
        });

        wyViewModel.getGetWithdrawWechatAccountState().observe(this, new Observer<Resource<GetWithdrawWechatAccountResult>>() {
            @Override
            public void onChanged(Resource<GetWithdrawWechatAccountResult> resource) {
                if (resource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    // Any success status opens the picker. A non-zero code only marks WeChat as
                    // not bound, while description, real name and account id are still read from
                    // the body's data.
                    showPayment(channels, resource.data.getCode() == 0, resource.data.getData().getDescription(),
                            resource.data.getData().getReal_name(), resource.data.getData().getBank_account_id());
                } else if (resource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(resource.message);
                }
            }
        });
    }

    /**
     * Maps each channel to a PaymentChannel with its id, identity, name and max, then opens the
     * picker for the typed amount; the chosen channel's identity decides the next step.
     */
    private void showPayment(List<WithdrawChannelsResult.WithdrawChannelsData> channels, boolean isBindWechat, String description, String realName, String bank_account_id) {
        List<PaymentChannel> list = new ArrayList<>();
        // Built in the same order as channels, so a dialog position indexes channels directly.
        for (WithdrawChannelsResult.WithdrawChannelsData it : channels) {
            list.add(new PaymentChannel(it.getId(), it.getIdentity(), it.getName(), it.getMax()));
        }

        paymetDialog = new PaymetDialog(WithDrawActivity.this, list, money, 1);
        paymetDialog.setPaymentDialogListener(new PaymetDialog.PaymentDialogListener() {
            @Override
            public void onItem(Dialog dialog, int position) {
                dialog.dismiss();
                withdrawIdentity = channels.get(position).getIdentity();
                providerId = channels.get(position).getId();
                // Only the identity "wechat" takes the account path; every other channel goes
                // through the bank card list.
                if (channels.get(position).getIdentity().equals("wechat")) {
                    if (isBindWechat) {
                        // For WeChat, the bound account id is sent in the bankId slot.
                        bankId = bank_account_id;
                        pinSettingDialog = inputPinCode(WithDrawActivity.this, PinSettingDialog.SettingMode.SetOnce, new PinSettingDialog.PinInputListener() {
                            @Override
                            public void onClickSure(Dialog dialog, String pinInput, String pinVerify, PinSettingDialog.SettingMode mode) {
                                WithDrawActivity.this.pinVerify = pinVerify;
                                wyViewModel.verifyPayPwd(pinVerify);
                            }

                            @Override
                            public void onClickCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // An unbound WeChat only gets a notice naming the real name to bind. Its
                        // ok action does nothing, so the flow stops here.
                        AlertDialogUtils.getInstance().showSmartDialog(WithDrawActivity.this, "提示", "请绑定实名为" + realName + "的微信账号，否则将无法提现", "取消", "确定", new SmartDialogClickListener() {
                            @Override
                            public void ok() {

                            }
                        });
                    }
                } else {
                    bankChannel = channels.get(position).getId();
                    // The card list reply calls showRechareDialog, which leads to the same PIN
                    // step.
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
     * Labels each card as the bank name plus getLast4BankCard's result in brackets, in banks
     * order, so a picked position indexes banks.
     */
    private void showRechareDialog() {
        List<String> list = new ArrayList<>();
        for (BankList.BankListData it : banks) {
            list.add(it.getBank_name() + "(" + BaseResp.getLast4BankCard(it.getBank_account()) + ")");
        }
        rechareDialog = new RechareDialog(WithDrawActivity.this, list, realMoney, RechareDialog.Mode.WITHDRAW);
        rechareDialog.setRechargeDialogListener(new RechareDialog.RechargeDialogListener() {
            @Override
            public void onItem(Dialog dialog, int position) {
                dialog.dismiss();
                bankId = banks.get(position).getId();
                // Same PIN flow as the WeChat path; the verify observer then applies with this
                // card's id.
                pinSettingDialog = inputPinCode(WithDrawActivity.this, PinSettingDialog.SettingMode.SetOnce, new PinSettingDialog.PinInputListener() {
                    @Override
                    public void onClickSure(Dialog dialog, String pinInput, String pinVerify, PinSettingDialog.SettingMode mode) {
                        WithDrawActivity.this.pinVerify = pinVerify;
                        wyViewModel.verifyPayPwd(pinVerify);
                    }

                    @Override
                    public void onClickCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onAddCard() {
                // A card bound there comes back as a BindBankEvent and is appended to this open
                // dialog.
                MyBankListActivity.intent(WithDrawActivity.this);
            }

            @Override
            public void onClickCancel(Dialog dialog) {

            }
        });
        rechareDialog.show();
    }

    /**
     * Appends to both banks and the dialog so positions stay aligned. This assumes showRechareDialog has
     * already created rechareDialog.
     */
    public void onEventMainThread(BindBankEvent event) {
        banks.add(event.getData());
        rechareDialog.addBanks(event.getData().getBank_name() + "(" + BaseResp.getLast4BankCard(event.getData().getBank_account()) + ")");
    }

    public void onEventMainThread(WithdrawEvent event) {
        // Any WithdrawEvent on the bus closes this screen and ends the flow.
        finish();
    }
}
