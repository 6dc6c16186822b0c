/*
 * Shows the user's bound bank cards in a list and runs the add and unbind flows through
 * WyViewModel. onCreate registers for bus events, wires the adapter, subscribes to five view-model
 * states and then requests the card list. Each state observer shows or hides the loading dialog
 * and toasts failures. Adding a card first asks the server whether a payment PIN exists: type 2
 * leads to setting one, type 1 to entering it for verification, and a verified PIN opens
 * AddCardActivity. Unbinding is confirmed in a dialog, and the row is removed once the server
 * answers with code 0, while a BindBankEvent from the bus appends a newly bound card.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.im.event.BindBankEvent;
import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.CheckPayPwd;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.SetPayPwd;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.utils.AlertDialogUtils;
import com.ellarix.weiyouim.rylib.utils.SmartDialogClickListener;
import com.ellarix.weiyouim.rylib.wallet.model.BankList;
import com.ellarix.weiyouim.rylib.wallet.model.VerifyPayPwd;
import com.qiniu.android.utils.StringUtils;

import io.github.prirotra.pinboard.PinSettingDialog;
import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar, loading dialog, toast and inputPinCode helpers used below are inherited, since
 * none is declared in this class.
 */
public class MyBankListActivity extends TitleBaseActivity {

    /**
     * Set whenever a PIN dialog is opened; the set and verify observers dismiss it, and the verify
     * observer ignores replies while it is still null.
     */
    private PinSettingDialog pinSettingDialog;
    private SealTitleBar titleBar;
    private WyViewModel wyViewModel;
    /**
     * Assigned when the user confirms the PIN, before the server answers, and forwarded to
     * AddCardActivity only after verification returns code 0.
     */
    private String pinVerify;//存储校验密码成功时的密码，用于下一个页面使用
    /**
     * Written in onItemClick and read later by the unbind observer, which has no position of its
     * own; the list must keep its order between the two.
     */
    private int deleteIndex;//要解绑的银行卡

    private RecyclerView recyclerView;
    private MyBankAdapter adapter;
    /**
     * Handed to MyBankAdapter at construction; every change here is followed by
     * notifyDataSetChanged so the list view redraws.
     */
    private List<BankList.BankListData> banks = new ArrayList<>();

    /**
     * Needs no extras because the card list is fetched in onCreate.
     */
    public static void intent(Context context) {
        context.startActivity(new Intent(context, MyBankListActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus stops delivering BindBankEvent to
        // this activity after it is destroyed.
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_list);
        // Registered before any request, so a card bound while this screen is alive is delivered
        // to onEventMainThread.
        EventBus.getDefault()
                .register(this);
        // Order matters: observers touch adapter and banks, so initView runs first, and
        // getBankList needs the view model that onInitViewModel creates.
        initView();
        onInitViewModel();
        getBankList();
    }

    private void initView() {
        titleBar = getTitleBar();
        titleBar.setTitle("我的银行卡");
        recyclerView = findViewById(R.id.rv_bank);
        adapter = new MyBankAdapter(this, banks);
        adapter.setOnItemClickListener(new MyBankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The unbind reply arrives later in a separate observer, so the chosen row is kept
                // in a field.
                deleteIndex = position;
                // The prompt names the card only by its last four digits, taken from the account
                // number by BaseResp.getLast4BankCard.
                AlertDialogUtils.getInstance()
                        .showSmartDialog(MyBankListActivity.this, "提示", String.format("确定解绑尾号%s的银行卡", BaseResp.getLast4BankCard(banks.get(position)
                                        .getBank_account())), "取消", "确定",
                                new SmartDialogClickListener() {
                                    @Override
                                    public void ok() {
                                        // Sends the card's server id rather than its position; the
                                        // row stays in the list until a code-0 reply comes back.
                                        wyViewModel.unbindBank(banks.get(position)
                                                .getId());
                                    }
                                });
            }

            // Starts the add flow by asking whether a PIN is set; the answer reaches the
            // checkPayPwd observer, which opens either the set or the verify dialog.
            @Override
            public void onAddCard() {
                //添加银行卡，添加之前需要先验证支付密码，用于校验接下来传入类型,1：校验密码，2：设置密码
                wyViewModel.checkPayPwd();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Obtains the activity-scoped WyViewModel and binds each observer to this activity's
     * lifecycle, so callbacks stop once it is destroyed.
     */
    protected void onInitViewModel() {
        wyViewModel = ViewModelProviders.of(this)
                .get(WyViewModel.class);
        wyViewModel.getCheckPayPwdState()
                .observe(this, new Observer<Resource<CheckPayPwd>>() {
                    @Override
                    public void onChanged(Resource<CheckPayPwd> checkPayPwdResource) {
                        // LOADING shows the spinner, SUCCESS hides it and acts on the data, and
                        // any other status hides it and toasts the transport message.
                        if (checkPayPwdResource.status == Status.SUCCESS) {
                            dismissLoadingDialog();
                            // Type 2 means no PIN is set yet and type 1 means one exists; any
                            // other type only hides the spinner.
                            if (checkPayPwdResource.data.getData()
                                    .getType() == 2) {
                                //需要设置支付密码
                                AlertDialogUtils.getInstance()
                                        .showSmartDialog(MyBankListActivity.this, "提示", "你还没设置支付密码，请先设置", "取消", "确定",
                                                new SmartDialogClickListener() {
                                                    // SetTwice has the user type the new PIN twice, and
                                                    // only confirmPin is sent.
                                                    @Override
                                                    public void ok() {
                                                        //设置支付密码
                                                        pinSettingDialog = inputPinCode(MyBankListActivity.this, PinSettingDialog.SettingMode.SetTwice,
                                                                new PinSettingDialog.PinInputListener() {
                                                                    @Override
                                                                    public void onClickSure(Dialog dialog, String pin, String confirmPin, PinSettingDialog.SettingMode currentMode) {
                                                                        // The dialog stays open until the set reply arrives;
                                                                        // the set observer dismisses it then.
                                                                        wyViewModel.setPayPwd(confirmPin, null);
                                                                    }

                                                                    @Override
                                                                    public void onClickCancel(Dialog dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                    }
                                                });
                            }else if (checkPayPwdResource.data.getData()
                                    .getType() == 1) {
                                //已经设置支付密码了,弹出密码输入对话框,校验密码
                                pinSettingDialog = inputPinCode(MyBankListActivity.this, PinSettingDialog.SettingMode.SetOnce, new PinSettingDialog.PinInputListener() {
                                    // SetOnce asks for the existing PIN a single time.
                                    @Override
                                    public void onClickSure(Dialog dialog, String pin, String confirmPin, PinSettingDialog.SettingMode currentMode) {
                                        // Kept before the request so it can be handed to the next
                                        // screen when verification succeeds.
                                        pinVerify = confirmPin;
                                        wyViewModel.verifyPayPwd(confirmPin);
                                    }

                                    @Override
                                    public void onClickCancel(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } else if (checkPayPwdResource.status == Status.LOADING) {
                            showLoadingDialog("");
                        } else {
                            dismissLoadingDialog();
                            showToast(checkPayPwdResource.message);
                        }
                    }
                });
        wyViewModel.getSetPayPwdState()
                .observe(this, new Observer<Resource<SetPayPwd>>() {
                    @Override
                    public void onChanged(Resource<SetPayPwd> setPayPwdResource) {
                        if (setPayPwdResource.status == Status.SUCCESS) {
                            dismissLoadingDialog();
                            // Null when no PIN dialog has been opened on this instance.
                            if (pinSettingDialog != null) {
                                pinSettingDialog.dismiss();
                            }
                            // A successful call still carries a server code; only 0 means the PIN
                            // was stored, otherwise the server message is shown.
                            if (setPayPwdResource.data.getCode() == 0) {
                                showToast("设置支付密码成功");
                            } else {
                                showToast(setPayPwdResource.data.getMessage());
                            }
                        } else if (setPayPwdResource.status == Status.LOADING) {
                            showLoadingDialog("");
                        } else {
                            dismissLoadingDialog();
                            showToast(setPayPwdResource.message);
                        }
                    }
                });

        wyViewModel.getVerifyPayPwdState()
                .observe(this, new Observer<Resource<VerifyPayPwd>>() {
                    @Override
                    public void onChanged(Resource<VerifyPayPwd> verifyPayPwdResource) {
                        // No PIN dialog: the last reply handed again to a screen made again (e.g. rotated).
                        if (pinSettingDialog == null) {
                            return;
                        }
                        if (verifyPayPwdResource.status == Status.SUCCESS) {
                            // The outcome runs in the Runnable given to dismissLoadingDialog. On
                            // code 0 the PIN dialog closes and AddCardActivity opens with
                            // pinVerify. Otherwise the dialog stays open for another try, and the
                            // toast shows the server message, or a fixed wrong-PIN text when that
                            // message is null or empty.
                            dismissLoadingDialog(new Runnable() {
                                @Override
                                public void run() {
                                    if (verifyPayPwdResource.data.getCode() == 0) {
                                        pinSettingDialog.dismiss();
                                        //校验密码成功，进入添加银行卡页面
                                        AddCardActivity.intent(MyBankListActivity.this, pinVerify);
                                    } else {
                                        showToast(StringUtils.isNullOrEmpty(verifyPayPwdResource.data.getMessage())?"支付密码错误":verifyPayPwdResource.data.getMessage());
                                    }
                                }
                            });
                        } else if (verifyPayPwdResource.status == Status.LOADING) {
                            showLoadingDialog("");
                        } else {
                            dismissLoadingDialog();
                            showToast(verifyPayPwdResource.message);
                        }
                    }
                });

        wyViewModel.getGetBankListState()
                .observe(this, new Observer<Resource<BankList>>() {
                    @Override
                    public void onChanged(Resource<BankList> bankListResource) {
                        // No spinner is shown for the list; a non-zero code toasts the server
                        // message, and a failed call toasts the transport message.
                        if (bankListResource.status == Status.SUCCESS) {
                            if (bankListResource.data.getCode() == 0) {
                                // Appends the returned cards after any already held; getBankList
                                // is called only from onCreate.
                                banks.addAll(bankListResource.data.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast(bankListResource.data.getMessage());
                            }
                        } else if (bankListResource.status != Status.LOADING) {
                            showToast(bankListResource.message);
                        }
                    }
                });

        wyViewModel.getUnbindBankState()
                .observe(this, new Observer<Resource<BaseResp>>() {
                    @Override
                    public void onChanged(Resource<BaseResp> baseRespResource) {
                        if (baseRespResource.status == Status.SUCCESS) {
                            dismissLoadingDialog(new Runnable() {
                                @Override
                                public void run() {
                                    // Code 0 confirms the unbind, so the row at deleteIndex is
                                    // dropped locally instead of reloading the whole list.
                                    if (baseRespResource.data.getCode() == 0) {
                                        //解绑成功，从列表中删除，刷新列表
                                        banks.remove(deleteIndex);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        showToast(baseRespResource.data.getMessage());
                                    }
                                }
                            });
                        } else if (baseRespResource.status == Status.LOADING) {
                            showLoadingDialog("");
                        } else {
                            dismissLoadingDialog();
                            showToast(baseRespResource.message);
                        }
                    }
                });
    }

    /**
     * The reply is delivered to the bank list observer set up in onInitViewModel.
     */
    private void getBankList() {
        wyViewModel.getBankList();
    }

    //添加银行卡页面绑定成功时，回调
    public void onEventMainThread(BindBankEvent event) {
        // Appending at the end leaves earlier indices unchanged, so a pending deleteIndex still
        // points at the same card.
        banks.add(event.getData());
        adapter.notifyDataSetChanged();
    }
}
