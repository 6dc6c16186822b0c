/*
 * Shows whether a WeChat account is bound for withdrawals and lets the user bind or unbind it. The
 * account is fetched on start and fetched again after each successful bind or unbind, and every
 * fetch reply sets isBindWechat, the row's value and the real-name tip. Unbinding goes through a
 * confirm dialog to the view model. Binding starts WeChat authorization through WXManager, and the
 * code it yields arrives as a WXWithdrawCodeEvent that is passed to the bind request.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.event.WXWithdrawCodeEvent;
import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SettingItemView;
import cn.rongcloud.im.wx.WXManager;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.utils.AlertDialogUtils;
import com.ellarix.weiyouim.rylib.utils.SmartDialogClickListener;
import com.ellarix.weiyouim.rylib.wallet.model.GetWithdrawWechatAccountResult;

import io.rong.eventbus.EventBus;

public class WithdrawAccountActivity extends TitleBaseActivity implements View.OnClickListener {

    private SettingItemView wechatSiv;
    private WyViewModel wyViewModel;
    private TextView tvTip;
    /**
     * Set from each account reply, where code 0 means bound; it decides what a tap on the row
     * does.
     */
    boolean isBindWechat;

    public static void intent(Context context) {
        Intent intent = new Intent(context, WithdrawAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_account);
        // Registered so WXWithdrawCodeEvent reaches this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        tvTip = findViewById(R.id.tv_tip);

        getTitleBar().setTitle("提现账号");
        wechatSiv = findViewById(R.id.siv_wechat);
        wechatSiv.setOnClickListener(this);
        // Kept disabled until the first successful account reply, so a tap never acts on the
        // default unbound state.
        wechatSiv.setEnabled(false);
        wechatSiv.getValueView().setGravity(Gravity.CENTER);
        // Places the value at the right, centered vertically, with an 80-pixel right margin.
        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rp1.setMargins(0, 0, 80, 0);
        wechatSiv.setValueLayout(rp1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.siv_wechat) {
            // A bound account can only be unbound here; binding another one means unbinding first.
            if (isBindWechat) {
                AlertDialogUtils.getInstance().showSmartDialog(WithdrawAccountActivity.this, "提示", "解除当前微信提现账号", "取消", "确定", new SmartDialogClickListener() {
                    @Override
                    public void ok() {
                        wyViewModel.unbindWithdrawWechatAccount();
                    }
                });
            } else {
                // Minimum WeChat API level the installed app must report
                boolean isWechatInstalled = WXManager.getInstance().getWXAPI().getWXAppSupportAPI() >= 570425345;
                if (!isWechatInstalled) {
                    showToast("设备没有安装微信，请安装微信后重新绑定");
                    return;
                }
                // No result comes back from this call; the code arrives later through
                // WXWithdrawCodeEvent.
                WXManager.getInstance().bindWithdrawByWechat();
            }
        }
    }

    private void initViewModel() {
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);

        // Requested before observe is attached; LiveData still delivers the latest value once the
        // observer becomes active, so the first reply is not lost.
        wyViewModel.getWithdrawWechatAccount();
        wyViewModel.getGetWithdrawWechatAccountState().observe(this, new Observer<Resource<GetWithdrawWechatAccountResult>>() {
            @Override
            public void onChanged(Resource<GetWithdrawWechatAccountResult> resource) {
                if (resource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    wechatSiv.setEnabled(true);
                    // Any non-zero code is treated as not bound, not as an error.
                    isBindWechat = resource.data.getCode() == 0;
                    if (isBindWechat) {
                        wechatSiv.setValue(resource.data.getData().getDescription());
                    } else {
                        wechatSiv.setValue("未绑定");
                    }
                    // Set for both states, so the real name is read from the data even when no
                    // account is bound.
                    tvTip.setText("请绑定实名为" + resource.data.getData().getReal_name() + "的微信账号，否则将无法提现");
                } else if (resource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(resource.message);
                }
            }
        });

        wyViewModel.getBindWithdrawWechatAccountState().observe(this, new Observer<Resource<BaseResp>>() {
            @Override
            public void onChanged(Resource<BaseResp> resource) {
                if (resource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    // Fetches again so the row, the tip and isBindWechat reflect the new binding.
                    wyViewModel.getWithdrawWechatAccount();
                } else if (resource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(resource.message);
                }
            }
        });

        wyViewModel.getUnbindWithdrawWechatAccountState().observe(this, new Observer<Resource<BaseResp>>() {
            @Override
            public void onChanged(Resource<BaseResp> resource) {
                if (resource.status == Status.SUCCESS) {
                    dismissLoadingDialog();
                    // Same refresh after unbinding, which sets the row back to unbound.
                    wyViewModel.getWithdrawWechatAccount();
                } else if (resource.status == Status.LOADING) {
                    showLoadingDialog("");
                } else {
                    dismissLoadingDialog();
                    showToast(resource.message);
                }
            }
        });
    }

    public void onEventMainThread(WXWithdrawCodeEvent event) {
        // Sends the WeChat code to the bind request; its success triggers the refresh above.
        wyViewModel.bindWithdrawWechatAccount(event.code);
    }
}
