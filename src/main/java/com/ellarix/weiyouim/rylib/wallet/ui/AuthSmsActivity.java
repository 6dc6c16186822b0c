/*
 * Drives one of six SMS-verified wallet flows (pay-password reset, identity check, bank card
 * binding, recharge signing, recharge and withdrawal), picked by the integer "sms_type" extra.
 * onCreate reads the JSON "sms_extra" into fields, binds views, registers every ViewModel observer
 * and requests a code right away. Each flow runs in two steps: a send-code call whose observer
 * stores the server serial number in a field, then, once the code is fully typed, a confirm call
 * that passes that serial with the code. A successful confirm shows a toast, may post an EventBus
 * event for other screens, and finishes the activity.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.event.AuthEvent;
import cn.rongcloud.im.event.BindBankEvent;
import cn.rongcloud.im.event.RechargeMoneyEvent;
import cn.rongcloud.im.event.WithdrawEvent;
import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.SetPayPwd;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.wallet.model.AuthRechargeResult;
import com.ellarix.weiyouim.rylib.wallet.model.AuthSmsResult;
import com.ellarix.weiyouim.rylib.wallet.model.BankSmsResult;
import com.ellarix.weiyouim.rylib.wallet.model.BindBankResult;
import com.ellarix.weiyouim.rylib.wallet.model.RechargeSmsResult;
import com.ellarix.weiyouim.rylib.wallet.model.SendPayPwd;
import com.ellarix.weiyouim.rylib.wallet.model.WithdrawResult;
import com.ellarix.weiyouim.rylib.wallet.model.WithdrawSmsResult;
import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiniu.android.utils.StringUtils;

import io.github.prirotra.pinboard.PinSettingDialog;
import io.rong.eventbus.EventBus;

/**
 * 短信验证
 */

public class AuthSmsActivity extends TitleBaseActivity {

    /**
     * Flow selectors held in smsType; sendCode and afterFillCode both switch on them, so a value
     * outside 1 to 6 does nothing in either.
     */
    public final static int PAY_PWD_SMS = 1;
    public final static int AUTH_SMS = 2;
    public final static int BANK_SMS = 3;
    public final static int RECHARE_AUTH_SMS = 4;
    public final static int RECHARE_MONEY_SMS = 5;
    public final static int WITHDRAW_MONEY_SMS = 6;

    /**
     * The extra must be a JSON object string whose keys match the case chosen in initIntentExtra;
     * PAY_PWD_SMS reads no keys, so any extra works for it.
     */
    public static void intent(Context context, int type, String extra) {
        Intent intent = new Intent(context, AuthSmsActivity.class);
        intent.putExtra("sms_type", type);
        intent.putExtra("sms_extra", extra);
        context.startActivity(intent);
    }

    private WyViewModel wyViewModel;
    private SealTitleBar titleBar;
    private TextView tvPhone;
    private VerifyEditText etCode;
    private Button sendCodeBtn;
    private PinSettingDialog pinSettingDialog;
    private String authIdNo;
    private String authName;
    /**
     * Serial number from the identity send-code reply; it stays null until that reply arrives with
     * code 0, and auth() sends it as is.
     */
    private String authSerNo;
    private String bankId;
    private String paymentId;
    /**
     * The recharge, bank and withdrawal serials below follow the same rule: filled only by their
     * send-code observers on code 0, read only by the matching confirm call.
     */
    private String rechargeSmsSer;

    private String bankNo;
    private String bankPhone;
    private String bankSerNo;
    private String bankPwd;
    private String withdrawId;
    private String withdrawSmsSer;
    /**
     * Package-private and read by every switch; it is set once in onCreate before any other setup
     * step.
     */
    int smsType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_sms);
        titleBar = getTitleBar();
        titleBar.setTitle("短信验证");
        // A missing extra falls back to PAY_PWD_SMS, the only flow that needs no JSON data.
        smsType = getIntent().getIntExtra("sms_type", PAY_PWD_SMS);
        // Order matters: sendCode reads the fields set by initIntentExtra and calls wyViewModel,
        // which exists only after onInitViewModel, and its result LiveData must already have
        // observers when it fires.
        initIntentExtra();
        initView();
        onInitViewModel();
        sendCode();
    }

    /**
     * 初始化额外数据
     */
    private void initIntentExtra() {
        String smsExtra = getIntent().getStringExtra("sms_extra");
        // With a null or empty extra nothing is parsed and every data field stays null, so the
        // flows that need them send null values to the ViewModel.
        if (!StringUtils.isNullOrEmpty(smsExtra)) {
            JsonElement jsonElement = new JsonParser().parse(smsExtra);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // get(key) on a missing key gives null, so getAsString would throw for any absent key;
            // callers must supply every key listed for their type.
            switch (smsType) {
                case AUTH_SMS:
                    authName = jsonObject.get("authName").getAsString();
                    authIdNo = jsonObject.get("authIdNo").getAsString();
                    break;
                case BANK_SMS:
                    bankPwd = jsonObject.get("pin").getAsString();
                    bankNo = jsonObject.get("cardNum").getAsString();
                    bankPhone = jsonObject.get("phone").getAsString();
                    break;
                // Signing and recharge share the same two keys, so one JSON shape serves both
                // types.
                case RECHARE_AUTH_SMS:
                case RECHARE_MONEY_SMS:
                    bankId = jsonObject.get("bankId").getAsString();
                    paymentId = jsonObject.get("paymentId").getAsString();
                    break;
                case WITHDRAW_MONEY_SMS:
                    bankId = jsonObject.get("bankId").getAsString();
                    withdrawId = jsonObject.get("withDrawId").getAsString();
                    break;

            }
        }
    }

    private void initView() {
        tvPhone = findViewById(R.id.tv_phone);
        etCode = findViewById(R.id.et_code);
        // The typed code is only used once the widget reports it complete; partial input never
        // reaches afterFillCode.
        etCode.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText text, String code) {
                afterFillCode(code);
            }
        });
        sendCodeBtn = findViewById(R.id.btn_OK);
        // The same button resends; the countdown observer disables it while a count is running.
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    /**
     * Starts step one of the flow; onCreate calls it automatically, so the button is only needed
     * for a resend.
     */
    private void sendCode() {
        switch (smsType) {
            case PAY_PWD_SMS:
                wyViewModel.sendResetSmsPayPwd();
                break;
            case AUTH_SMS:
                wyViewModel.authSms(authName, authIdNo);
                break;
            case BANK_SMS:
                wyViewModel.sendBankSms(bankNo, bankPhone);
                break;
            case RECHARE_AUTH_SMS:
                // Unlike the other flows, the signing send-code reply stores no serial, and the
                // confirm step works without one.
                wyViewModel.authSmsRecharge(bankId, paymentId);
                break;
            case RECHARE_MONEY_SMS:
                wyViewModel.sendRechargeSms(bankId, paymentId);
                break;
            case WITHDRAW_MONEY_SMS:
                wyViewModel.sendSmsWithdraw(bankId, withdrawId);
                break;
        }

    }

    /**
     * Step two: routes the complete code to the confirm call for the current flow.
     */
    private void afterFillCode(String code) {
        switch (smsType) {
            case PAY_PWD_SMS:
                setPayPwd(code);
                break;
            case AUTH_SMS:
                auth(code);
                break;
            case BANK_SMS:
                bindBank(code);
                break;
            case RECHARE_AUTH_SMS:
                rechargeAuth(code);
                break;
            case RECHARE_MONEY_SMS:
                rechargeMoney(code);
                break;
            case WITHDRAW_MONEY_SMS:
                withdrawMoney(code);
                break;
        }
    }

    private void setPayPwd(String smsCode) {
        // Opens a PIN dialog that asks for the new pay password twice; the code is only sent once
        // the user confirms there.
        pinSettingDialog = inputPinCode(this, PinSettingDialog.SettingMode.SetTwice, new PinSettingDialog.PinInputListener() {
            @Override
            public void onClickSure(Dialog dialog, String pinCode1, String pinCode2, PinSettingDialog.SettingMode mode) {
                // Only the second entry is sent; the first is not compared with it in this method.
                wyViewModel.resetPayPwd(pinCode2, smsCode);
            }

            @Override
            public void onClickCancel(Dialog dialog) {
                // Cancelling drops the whole reset: the dialog closes and the activity finishes
                // without a request.
                dialog.dismiss();
                finish();
            }
        });
    }

    private void auth(String smsCode) {
        // Sends authSerNo as it stands, null if the code was typed before the send-code reply set
        // it.
        wyViewModel.authCreate(authName, authIdNo, smsCode, authSerNo);
    }

    private void bindBank(String smsCode) {
        // bankPwd is the "pin" value from the extra; bankSerNo comes from the bank send-code
        // observer.
        wyViewModel.bindBank(bankPwd, bankNo, bankPhone, bankSerNo, smsCode);
    }

    private void rechargeMoney(String smsCode) {
        wyViewModel.rechargeMoney(bankId, paymentId, rechargeSmsSer, smsCode);
    }

    private void rechargeAuth(String smsCode) {
        // Sends only the card, payment id and code; no serial is stored for this flow.
        wyViewModel.authRecharge(bankId, paymentId, smsCode);
    }

    private void withdrawMoney(String smsCode) {
        // withdrawSmsSer is set by the withdrawal send-code observer and is null before that
        // reply.
        wyViewModel.withdrawMoney(bankId, withdrawId, withdrawSmsSer, smsCode);
    }

    protected void onInitViewModel() {
        // Scoped to this activity, so every request method and state LiveData used below belongs
        // to one shared instance.
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
        // Every observer follows the same pattern: LOADING shows a spinner, any non-success status
        // hides it and toasts Resource.message, and SUCCESS still checks the body code, where only
        // 0 counts as success.
        wyViewModel.getSendSmsPayPwdState().observe(this, new Observer<Resource<SendPayPwd>>() {
            @Override
            public void onChanged(Resource<SendPayPwd> payPwdResource) {
                if (payPwdResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    if (payPwdResource.data.getCode() == 0) {
                        tvPhone.setText("已向手机" + payPwdResource.data.getData().getMobile() + "发送验证码");
                        showToast(R.string.seal_login_toast_send_code_success);
                    } else {
                        showToast(payPwdResource.data.getMessage());
                    }
                } else if (payPwdResource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(payPwdResource.message);
                    // A failed send re-enables the button so the user can ask for a new code at
                    // once.
                    sendCodeBtn.setEnabled(true);
                }
            }
        });

        // Each emitted value is the seconds left: 60 disables the button and shows "60s", while 0
        // or less enables it and restores the send label.
        wyViewModel.getCodeCountDown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer > 0) {
                    sendCodeBtn.setEnabled(false);
                    sendCodeBtn.setText(integer + "s");
                } else {
                    sendCodeBtn.setEnabled(true);
                    sendCodeBtn.setText(R.string.seal_login_send_code);
                }
            }
        });
        wyViewModel.getResetPayPwdState().observe(this, new Observer<Resource<SetPayPwd>>() {
            @Override
            public void onChanged(Resource<SetPayPwd> resetPayPwdResource) {
                if (resetPayPwdResource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    if (resetPayPwdResource.data.getCode() == 0) {
                        // pinSettingDialog was set in setPayPwd, which runs before resetPayPwd can
                        // be called, so it is not null when a reset reply arrives.
                        pinSettingDialog.dismiss();
                        finish();
                        showToast("设置支付密码成功");
                    } else {
                        showToast(resetPayPwdResource.data.getMessage());
                    }
                } else if (resetPayPwdResource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(resetPayPwdResource.message);
                }
            }
        });
        wyViewModel.getAuthSmsState().observe(this, new Observer<Resource<AuthSmsResult>>() {
            @Override
            public void onChanged(Resource<AuthSmsResult> authSmsResultResource) {
                if (Status.SUCCESS == authSmsResultResource.status) {
                    dismissLoadingDialog();
                    if (authSmsResultResource.data.getCode() == 0) {
                        // Kept for auth(), which must send this serial with the typed code.
                        authSerNo = authSmsResultResource.data.getData().getSerialNo();
                    } else {
                        showToast(authSmsResultResource.data.getMessage());
                    }
                } else if (Status.LOADING == authSmsResultResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(authSmsResultResource.message);
                }
            }
        });

        wyViewModel.getAuthCreateState().observe(this, new Observer<Resource<BaseResp>>() {
            @Override
            public void onChanged(Resource<BaseResp> baseRespResource) {
                if (Status.SUCCESS == baseRespResource.status) {
                    // The outcome handling is passed to dismissLoadingDialog as a callback instead
                    // of running right after it, so the toast and finish depend on when that base
                    // method runs it.
                    dismissLoadingDialog(new Runnable() {
                        @Override
                        public void run() {
                            if (baseRespResource.data.getCode() == 0) {
                                showToast("实名成功");
                                EventBus.getDefault().post(new AuthEvent());
                                // A business failure keeps the screen open so the user can retry
                                // with a new code.
                                finish();
                            } else {
                                showToast(baseRespResource.data.getMessage());
                            }
                        }
                    });
                } else if (Status.LOADING == baseRespResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(baseRespResource.message);
                }
            }
        });
        wyViewModel.getBankSmsState().observe(this, new Observer<Resource<BankSmsResult>>() {
            @Override
            public void onChanged(Resource<BankSmsResult> bankSmsResultResource) {
                if (Status.SUCCESS == bankSmsResultResource.status) {
                    dismissLoadingDialog();
                    if (bankSmsResultResource.data.getCode() == 0) {
                        // The bank reply names this value seq no; it becomes bankSerNo for
                        // bindBank.
                        bankSerNo = bankSmsResultResource.data.getData().getSeqNo();
                    } else {
                        showToast(bankSmsResultResource.data.getMessage());
                    }
                } else if (Status.LOADING == bankSmsResultResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(bankSmsResultResource.message);
                }
            }
        });
        wyViewModel.getBindBankState().observe(this, new Observer<Resource<BindBankResult>>() {
            @Override
            public void onChanged(Resource<BindBankResult> bindBankResultResource) {
                if (Status.SUCCESS == bindBankResultResource.status) {
                    dismissLoadingDialog(new Runnable() {
                        @Override
                        public void run() {
                            if (bindBankResultResource.data.getCode() == 0) {
                                showToast("绑定银行卡成功");
                                // The event carries the reply data, so listeners get the bound
                                // card without asking again.
                                EventBus.getDefault().post(new BindBankEvent(bindBankResultResource.data.getData()));
                                finish();
                            } else {
                                showToast(bindBankResultResource.data.getMessage());
                            }
                        }
                    });
                } else if (Status.LOADING == bindBankResultResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(bindBankResultResource.message);
                }
            }
        });
        wyViewModel.getAuthRechargeSmsState().observe(this, new Observer<Resource<AuthRechargeResult>>() {
            @Override
            public void onChanged(Resource<AuthRechargeResult> authRechargeResultResource) {
                if (Status.SUCCESS == authRechargeResultResource.status) {
                    dismissLoadingDialog();
                    // Only failures are reported for the signing send-code reply; success changes
                    // no state.
                    if (authRechargeResultResource.data.getCode() != 0) {
                        showToast(authRechargeResultResource.data.getMessage());
                    }
                } else if (Status.LOADING == authRechargeResultResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(authRechargeResultResource.message);
                }
            }
        });

        wyViewModel.getRechargeSmsState().observe(this, new Observer<Resource<RechargeSmsResult>>() {
            @Override
            public void onChanged(Resource<RechargeSmsResult> rechargeSmsResultResource) {
                if (Status.SUCCESS == rechargeSmsResultResource.status) {
                    dismissLoadingDialog();
                    if (rechargeSmsResultResource.data.getCode() == 0) {
                        // Saved for rechargeMoney, which must send this serial with the code.
                        rechargeSmsSer = rechargeSmsResultResource.data.getData().getSms_seq_no();
                    } else {
                        showToast(rechargeSmsResultResource.data.getMessage());
                        // A rejected recharge send-code closes the screen, unlike the withdrawal
                        // send-code, which stays open.
                        finish();
                    }
                } else if (Status.LOADING == rechargeSmsResultResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(rechargeSmsResultResource.message);
                }
            }
        });
        wyViewModel.getAuthRechargeState().observe(this, new Observer<Resource<AuthRechargeResult>>() {
            @Override
            public void onChanged(Resource<AuthRechargeResult> authRechargeResultResource) {
                if (Status.SUCCESS == authRechargeResultResource.status) {
                    dismissLoadingDialog();
                    if (authRechargeResultResource.data.getCode() == 0) {
                        // Signing success finishes without an EventBus event, unlike identity,
                        // bank, recharge and withdrawal success.
                        finish();
                        showToast("银行卡签约成功");
                    } else {
                        showToast(authRechargeResultResource.data.getMessage());
                    }
                } else if (Status.LOADING == authRechargeResultResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(authRechargeResultResource.message);
                }
            }
        });
        // Recharge results close the activity on success, on business failure and on error alike;
        // only success posts RechargeMoneyEvent.
        wyViewModel.getRechargeMoneyState().observe(this, new Observer<Resource<BaseResp>>() {
            @Override
            public void onChanged(Resource<BaseResp> rechargeMoneyResultResource) {
                if (Status.SUCCESS == rechargeMoneyResultResource.status) {
                    dismissLoadingDialog();
                    if (rechargeMoneyResultResource.data.getCode() == 0) {
                        showToast("充值成功");
                        EventBus.getDefault().post(new RechargeMoneyEvent());
                        finish();
                    } else {
                        showToast(rechargeMoneyResultResource.data.getMessage());
                        finish();
                    }
                } else if (Status.LOADING == rechargeMoneyResultResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(rechargeMoneyResultResource.message);
                    finish();
                }
            }
        });
        wyViewModel.getWithdrawSmsState().observe(this, new Observer<Resource<WithdrawSmsResult>>() {
            @Override
            public void onChanged(Resource<WithdrawSmsResult> withdrawSmsResultResource) {
                if (Status.SUCCESS == withdrawSmsResultResource.status) {
                    dismissLoadingDialog();
                    if (withdrawSmsResultResource.data.getCode() == 0) {
                        // Saved for withdrawMoney; on a non-zero code it stays null and the screen
                        // stays open.
                        withdrawSmsSer = withdrawSmsResultResource.data.getData().getSms_seq_no();
                    } else {
                        showToast(withdrawSmsResultResource.data.getMessage());
                    }
                } else if (Status.LOADING == withdrawSmsResultResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(withdrawSmsResultResource.message);
                }
            }
        });
        // Like recharge, every non-loading withdrawal result finishes the activity, and only code
        // 0 posts WithdrawEvent.
        wyViewModel.getWithdrawState().observe(this, new Observer<Resource<WithdrawResult>>() {
            @Override
            public void onChanged(Resource<WithdrawResult> withdrawResultResource) {
                if (Status.SUCCESS == withdrawResultResource.status) {
                    dismissLoadingDialog();
                    if (withdrawResultResource.data.getCode() == 0) {
                        showToast("提现成功");
                        EventBus.getDefault().post(new WithdrawEvent());
                        finish();
                    } else {
                        showToast(withdrawResultResource.data.getMessage());
                        finish();
                    }
                } else if (Status.LOADING == withdrawResultResource.status) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(withdrawResultResource.message);
                    finish();
                }
            }
        });
    }

}
