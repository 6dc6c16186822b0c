/*
 * Shows the wallet balance and sends each wallet entry to its own screen, but only once the user
 * is identity-verified. onCreate registers with EventBus, wires views and clicks, asks WyViewModel
 * for wallet info and observes three results. Wallet info fills the balance and the withdrawal
 * badge and sets isIdentity. The pay-password check picks which PIN dialog to open, and the
 * set-password result closes that dialog and reports the outcome. Recharge, WeChat pay, withdraw
 * and auth events reload the wallet info, and an auth event also opens a dialog to set a new
 * password.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.event.AuthEvent;
import cn.rongcloud.im.event.RechargeMoneyEvent;
import cn.rongcloud.im.event.WXPayEvent;
import cn.rongcloud.im.event.WithdrawEvent;
import cn.rongcloud.im.model.CheckPayPwd;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.SetPayPwd;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.BaseActivity;
import cn.rongcloud.im.ui.view.SettingItemView;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.utils.AlertDialogUtils;
import com.ellarix.weiyouim.rylib.utils.SmartDialogClickListener;
import com.ellarix.weiyouim.rylib.wallet.model.WalletInfo;
import com.ellarix.weiyouim.rylib.wallet.widget.TitleBar;
import com.qiniu.android.utils.StringUtils;

import io.github.prirotra.pinboard.PinSettingDialog;
import io.rong.eventbus.EventBus;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LinearLayout ll_recharge;
    private LinearLayout ll_getDeposit;
    private TextView tv_change;
    private WyViewModel wyViewModel;
    /**
     * Holds the last PIN dialog opened, from either the check result or AuthEvent, so the
     * set-password observer can dismiss it.
     */
    private PinSettingDialog pinSettingDialog;
    private SettingItemView withSettingItemView;

    private String userName = "";
    private String userIcon = "";
    private boolean hasLoadData = false;
    /**
     * Starts false and changes only when a wallet-info reply succeeds with code 0; while it is
     * false, onClick turns every tap except back into the verification prompt.
     */
    private boolean isIdentity;

    /**
     * Starts this screen with userId, userName and userIcon put into one Bundle of extras.
     */
    public static void intent(Activity activity, String userId, String name, String portraitUri ) {
        Intent intent = new Intent(activity,MyWalletActivity.class);
        Bundle bundle  = new Bundle();
        bundle.putString("userId",userId);
        bundle.putString("userName",name );
        bundle.putString("userIcon",portraitUri);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_activity_my_wallet);
        // Pairs with the unregister in onDestroy; the onEventMainThread methods below receive
        // events only while the screen is registered.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        // The ViewModel is scoped to this activity, and the request starts before the observers
        // attach; LiveData still hands the latest value to each observer once it is active.
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
        wyViewModel.getWalletInfo();
        wyViewModel.getGetWalletInfoState().observe(this, new Observer<Resource<WalletInfo>>() {
            @Override
            public void onChanged(Resource<WalletInfo> walletInfoResource) {
               // LOADING is ignored here, and any other status that is not SUCCESS shows the
               // resource message.
               if(walletInfoResource.status == Status.SUCCESS){
                   if(walletInfoResource.data.getCode()==0){

                       // The balance is shown with a ￥ prefix, and the recharge and withdraw
                       // entries later pass this same text on.
                       tv_change.setText("￥"+walletInfoResource.data.getData().getBalance() );
                       isIdentity = walletInfoResource.data.getData().isIdentity();
                       // The badge is restyled only when withdraws is non-empty and parses above
                       // zero. For example, "3" gives a white centred 3 on shape_withdraw, while
                       // "0" or an empty value leaves the item as laid out.
                       if(!StringUtils.isNullOrEmpty(walletInfoResource.data.getData().getWithdraws())&&Integer.valueOf(walletInfoResource.data.getData().getWithdraws())>0){
                           withSettingItemView.setValue(walletInfoResource.data.getData().getWithdraws());
                           withSettingItemView.setValueBackgroundResource(R.drawable.shape_withdraw);
                           withSettingItemView.getValueView().setGravity(Gravity.CENTER);
                           withSettingItemView.getValueView().setTextColor(ContextCompat.getColor(MyWalletActivity.this,R.color.white));
                           // The width of 80 and the right margin of 80 are pixel values, because
                           // LayoutParams takes pixels, not dp.
                           RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                                   80, ViewGroup.LayoutParams.WRAP_CONTENT);
                           mLayoutParams .addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                           mLayoutParams .addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                           mLayoutParams.setMargins(0,0,80,0);
                           withSettingItemView.setValueLayout(mLayoutParams);
                       }
                   }else {
                       showToast(walletInfoResource.data.getMessage());
                   }
               }else if(walletInfoResource.status != Status.LOADING){
                   showToast(walletInfoResource.message);
               }
            }
        });
        wyViewModel.getCheckPayPwdState().observe(this, new Observer<Resource<CheckPayPwd>>() {
            @Override
            public void onChanged(Resource<CheckPayPwd> checkPayPwdResource) {
                if(checkPayPwdResource.status == Status.SUCCESS){
                    // Closes the loading dialog shown for LOADING before any PIN dialog opens.
                    dismissLoadingDialog();
                    // Type 2 opens a set-twice dialog that sends the second entry with null as the
                    // second argument. Type 1 first asks for the current entry and sends it as
                    // that argument. Any other type opens nothing.
                    if(checkPayPwdResource.data.getData().getType() == 2){
                        pinSettingDialog = inputPinCode(MyWalletActivity.this, PinSettingDialog.SettingMode.SetTwice, new PinSettingDialog.PinInputListener() {
                            @Override
                            public void onClickSure(Dialog dialog, String firstInput, String secondInput, PinSettingDialog.SettingMode mode) {
                                wyViewModel.setPayPwd(secondInput,null);
                            }
                            @Override
                            public void onClickCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }else if(checkPayPwdResource.data.getData().getType() == 1){
                        pinSettingDialog = inputPinCode(MyWalletActivity.this, PinSettingDialog.SettingMode.CheckAndSetTwice, new PinSettingDialog.PinInputListener() {
                            @Override
                            public void onClickSure(Dialog dialog, String firstInput, String secondInput, PinSettingDialog.SettingMode mode) {
                                wyViewModel.setPayPwd(secondInput,firstInput);
                            }
                            @Override
                            public void onClickCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }else if(checkPayPwdResource.status == Status.LOADING){
                    showLoadingDialog("");
                }else{
                    dismissLoadingDialog();
                    showToast(checkPayPwdResource.message);
                }
            }
        });

        wyViewModel.getSetPayPwdState().observe(this, new Observer<Resource<SetPayPwd>>() {
            @Override
            public void onChanged(Resource<SetPayPwd> setPayPwdResource) {
                if(setPayPwdResource.status == Status.SUCCESS){
                    dismissLoadingDialog();
                   // Closes the PIN dialog opened from the check result or from AuthEvent. A screen
                   // made again (e.g. rotated) gets the last result replayed with no dialog opened.
                   if(pinSettingDialog != null){
                       pinSettingDialog.dismiss();
                   }
                    if(setPayPwdResource.data.getCode() == 0){
                        showToast("修改支付密码成功");
                    }else{
                        showToast(setPayPwdResource.data.getMessage());
                    }
                }else if(setPayPwdResource.status == Status.LOADING){
                    showLoadingDialog("");
                }else{
                    dismissLoadingDialog();
                    showToast(setPayPwdResource.message);
                }
            }
        });

    }

    public void initView(){
        titleBar = findViewById(R.id.titleBar);
        // #00000000 is an ARGB value with alpha 0, so the title bar is transparent over the
        // layout.
        titleBar.setBackGround("#00000000");
        ll_recharge = findViewById(R.id.ll_wallet_recharge);
        ll_getDeposit = findViewById(R.id.ll_getDeposit);

        tv_change = findViewById(R.id.tv_change);
        withSettingItemView = findViewById(R.id.myWithdrawLog);
    }

    public void initListener(){
        // One listener serves every entry, and onClick tells them apart by view id.
        titleBar.getIvBack().setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_getDeposit.setOnClickListener(this);
        findViewById(R.id.setPayPwd).setOnClickListener(this);
        findViewById(R.id.resetPayPwd).setOnClickListener(this);
        findViewById(R.id.myBank).setOnClickListener(this);
        findViewById(R.id.myTransaction).setOnClickListener(this);
        findViewById(R.id.myWithdrawLog).setOnClickListener(this);
        findViewById(R.id.siv_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Back is tested first so it works before verification; while isIdentity is false every
        // other id lands in the prompt, so the branches after it run only for a verified user.
        if (i == R.id.iv_back) {
            finish();
        }else if(!isIdentity){
            // The ok callback opens AccountInfoActivity so the user can verify.
            AlertDialogUtils.getInstance().showSmartDialog(this, "提示", "根据国家法规对支付服务实名制的要求，你需要进行实名认证，才能继续使用钱包功能", "取消", "确定",new SmartDialogClickListener() {
                @Override
                public void ok() {
                    AccountInfoActivity.intent(MyWalletActivity.this);
                }
            });
        }else if(i == R.id.ll_wallet_recharge){
            // Passes the balance text exactly as displayed, including the prefix, e.g. "￥12.50".
            RechargeActivity.intent(this,tv_change.getText().toString());
        }else if(i == R.id.setPayPwd){
            // The password flow begins with a server check, and the check observer in onCreate
            // decides which PIN dialog appears.
            wyViewModel.checkPayPwd();
        }else if(i == R.id.resetPayPwd){
            // Resetting goes through SMS verification with an empty payload; an AuthEvent received
            // by this screen then opens the set-twice dialog.
            AuthSmsActivity.intent(this,AuthSmsActivity.PAY_PWD_SMS,"");
        }else if(i == R.id.myBank){
            MyBankListActivity.intent(this);
        }else if(i == R.id.myTransaction){
            MyTransactionActivity.intent(this);
        }else if(i == R.id.myWithdrawLog){
            MyWithdrawLogActivity.intent(this);
        }else if(i == R.id.ll_getDeposit){
            // Like recharge, this passes the displayed balance text with its ￥ prefix.
            WithDrawActivity.intent(this,tv_change.getText().toString());
        }else if(i == R.id.siv_wechat){
            WithdrawAccountActivity.intent(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each of these three events reloads the wallet info, and the wallet observer then refreshes
     * the balance, the badge and isIdentity.
     */
    public void onEventMainThread(RechargeMoneyEvent rechargeMoneyEvent) {
        wyViewModel.getWalletInfo();
    }
    public void onEventMainThread(WXPayEvent event) {
        wyViewModel.getWalletInfo();
    }
    public void onEventMainThread(WithdrawEvent event) {
        wyViewModel.getWalletInfo();
    }

    /**
     * After AuthEvent the user sets a new password from scratch: it is entered twice and no old
     * password is sent. The wallet info is loaded again so the entries open for the verified user.
     */
    public void onEventMainThread(AuthEvent event) {
        wyViewModel.getWalletInfo();
        pinSettingDialog = inputPinCode(this, PinSettingDialog.SettingMode.SetTwice, new PinSettingDialog.PinInputListener() {
            @Override
            public void onClickSure(Dialog dialog, String firstInput, String secondInput, PinSettingDialog.SettingMode mode) {
                wyViewModel.setPayPwd(secondInput,null);
            }
            @Override
            public void onClickCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
}
