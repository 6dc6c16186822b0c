/*
 * Checks the typed amount on every edit, mirrors it to two decimals and enables the send button
 * only while it is valid. A tap on send asks for the PIN, then hands scene, target, shown amount,
 * count "1", PIN and message to WyViewModel. Code 0 closes the screen, 101 offers real-name
 * verification and other codes show a toast. onCreate needs its order: layout, then views, then
 * listeners on those views, then the view model. targetId is filled later, by initData from
 * onPostCreate.
 */
package com.ellarix.weiyouim.rylib.rp.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.utils.AlertDialogUtils;
import com.ellarix.weiyouim.rylib.utils.InputMethodManagerUtils;
import com.ellarix.weiyouim.rylib.utils.SendTextWatcher;
import com.ellarix.weiyouim.rylib.utils.SmartDialogClickListener;
import com.ellarix.weiyouim.rylib.utils.checkEnableUtils;
import com.ellarix.weiyouim.rylib.wallet.model.SendLuckyMoneyResult;
import com.ellarix.weiyouim.rylib.wallet.ui.AccountInfoActivity;
import com.qiniu.android.utils.StringUtils;

import io.github.prirotra.pinboard.PinInputDialog;

import java.math.BigDecimal;

/**
 * Screen for sending one red envelope in a private chat. The amount field holds the envelope's
 * amount; tv_amount_for_show holds the same amount to two decimals, and that is what is sent.
 */
public class SendSingleEnvelopesActivity extends BaseSendActivity {

    /**
     * Scene of a private-chat envelope; SendGroupEnvelopesActivity sends "2" for a group.
     */
    private static final String SCENE_SINGLE = "1";

    private SealTitleBar titleBar;
    /**
     * The PIN typed in the dialog; set just before sendMoney reads it.
     */
    private String pinVerify;
    /**
     * Filled in initData, after onCreate, so it is only read once the user taps send.
     */
    private String targetId;
    private WyViewModel wyViewModel;

    private LinearLayout ll_peak_amount_layout;
    private TextView tv_amount_for_show;
    private Button btn_putin;
    private TextView pop_message;

    /**
     * -1 marks an empty or rejected amount. The send button needs it above zero.
     */
    private double AMOUNTMONEY = -1.0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, or every findViewById returns
        // null.
        setContentView(R.layout._activity_send_single_peak);
        titleBar = getTitleBar();
        titleBar.setTitle(R.string.jrmf_send_rp_title);
        initView();
        initListener();
        initViewModel();
    }

    public void initView() {
        pop_message = findViewById(R.id.pop_message);
        ll_peak_amount_layout = findViewById(R.id.ll_peak_amount_layout);
        et_amount = findViewById(R.id.et_peak_amount);
        et_amount.setFocusable(true);
        et_amount.setFocusableInTouchMode(true);
        et_amount.requestFocus();
        et_amount.setSelection(et_amount.getText().length());
        et_peak_message = findViewById(R.id.et_peak_message);
        tv_amount_for_show = findViewById(R.id.tv_amount_for_show);
        btn_putin = findViewById(R.id.btn_putin);
        //隐藏编辑框光标
        InputMethodManagerUtils.hide(et_amount);
        // Runs last here because it touches pop_message, tv_amount_for_show and btn_putin, which
        // must already be assigned.
        setDefaultView();
    }

    public void initListener() {
        //输入红包金额
        et_amount.addTextChangedListener(new SendTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // AMOUNTMONEY must be updated first: checkForAmount and checkForButton both read
                // it.
                AMOUNTMONEY = checkAmount();
                checkForAmount();
                checkForButton();
            }
        });
        // With this filter the field holds only digits and at most one point with two decimals, so
        // checkAmount and checkForAmount can parse it.
        et_amount.setFilters(new InputFilter[]{new InputMoney()});
        et_peak_message.addTextChangedListener(new SendTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Fires when the message reaches the 25-character limit.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 25) {
                    Toast.makeText(getApplicationContext(), getString(R.string.red_envelope_blessing), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_putin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 500 ms is ignored.
                if (!checkEnableUtils.check()) {
                    requestInfo();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        envelopeName = getString(R.string.jrmf_rp_default_name);
        summary = getString(R.string._bribery_message);
        // The other user's id in this private chat.
        targetId = getIntent().getStringExtra("TargetId");
    }

    private void setDefaultView() {
        pop_message.setVisibility(View.INVISIBLE);
        // mutate() gives this view its own copy of the background, so the alpha of 80 out of 255
        // does not change other views sharing the drawable.
        pop_message.getBackground().mutate().setAlpha(80);
        tv_amount_for_show.setText("0.00");
        // Disabled until the first valid amount, since AMOUNTMONEY starts at -1.
        setViewEnabled(btn_putin, false);
    }

    /**
     * 发送红包
     */
    private void sendMoney() {
        envelopeMessage = et_peak_message.getText().toString().trim();
        // The hint is the fallback blessing when nothing is typed.
        envelopeMessage = StringUtils.isNullOrEmpty(envelopeMessage) ? et_peak_message.getHint().toString() : envelopeMessage;
        // One envelope to the chat's other user, with the amount shown.
        wyViewModel.sendLuckyMoney(SCENE_SINGLE, targetId, tv_amount_for_show.getText().toString().trim(), "1", pinVerify, envelopeMessage);
    }

    private void initViewModel() {
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
        wyViewModel.getSendLuckyMoneyState().observe(this, new Observer<Resource<SendLuckyMoneyResult>>() {
            @Override
            public void onChanged(Resource<SendLuckyMoneyResult> responseResource) {
                // SUCCESS means the request completed; the server's own code inside the data
                // decides the outcome.
                if (responseResource.status == Status.SUCCESS) {
                    if (responseResource.data.getCode() == 0) {
                        finish();
                    } else {
                        if (responseResource.data.getCode() == 101) {
                            AlertDialogUtils.getInstance().showSmartDialog(SendSingleEnvelopesActivity.this, "提示", "根据国家法规对支付服务实名制的要求，你需要进行实名认证，才能继续使用钱包功能", "取消", "确定", new SmartDialogClickListener() {
                                @Override
                                public void ok() {
                                    AccountInfoActivity.intent(SendSingleEnvelopesActivity.this);
                                }
                            });
                        } else {
                            // The server message is shown when present; otherwise the fallback
                            // text says the payment password is wrong.
                            showToast(StringUtils.isNullOrEmpty(responseResource.data.getMessage()) ? "支付密码错误" : responseResource.data.getMessage());
                        }
                    }
                } else if (responseResource.status != Status.LOADING) {
                    showToast(responseResource.message);
                }
            }
        });
    }

    private void requestInfo() {
        envelopeMessage = et_peak_message.getText().toString().trim();
        envelopeMessage = StringUtils.isNullOrEmpty(envelopeMessage) ? et_peak_message.getHint().toString() : envelopeMessage;
        // The PIN dialog shows the amount. A full PIN is kept in pinVerify and the envelope is
        // sent right away.
        inputPinCode(this, tv_amount_for_show.getText().toString().trim(), true, new PinInputDialog.PinInputListener() {
            @Override
            public void onClickSure(Dialog dialog, StringBuilder content) {
                dialog.dismiss();
                pinVerify = content.toString();
                //请求网络
                sendMoney();
            }

            @Override
            public void onClickCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void showTips(String message) {
        pop_message.setText(message);
        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not jump when tips
        // come and go.
        pop_message.setVisibility(View.VISIBLE);
    }

    private void closeTips() {
        pop_message.setText("");
        pop_message.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the amount to two decimals, e.g. "5" as "5.00"; "0.00" while it is rejected.
     */
    private void checkForAmount() {
        if (AMOUNTMONEY <= 0) {
            tv_amount_for_show.setText("0.00");
        } else {
            // Parsed from the text, not from AMOUNTMONEY, so no double rounding enters the shown
            // value. With the input filter the text has at most two decimals, so setScale only
            // pads it: "5.5" shows as "5.50" and "12" as "12.00".
            BigDecimal amount = new BigDecimal(et_amount.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
            tv_amount_for_show.setText(amount.toPlainString());
        }
    }

    /**
     * 判断是否可点击发红包
     */
    private void checkForButton() {
        // For example, "0", "250" or "" leave AMOUNTMONEY at -1 and the button dimmed; "5" enables
        // it.
        setViewEnabled(btn_putin, AMOUNTMONEY > 0);
    }

    /**
     * 检查红包金额是否符合要求
     * Returns the entered amount, or -1 when it is empty, zero, below 0.01, over maxLimitMoney or
     * starts with ".". An error shows a tip and the stroked background.
     */
    private double checkAmount() {
        String stringAmount = et_amount.getText().toString();
        if (StringUtils.isNullOrEmpty(stringAmount)) {
            closeTips();
            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
            return -1;
        }
        // Checked before parsing: new BigDecimal(".") would throw, and the filter allows a lone
        // point. Any other filtered text parses, e.g. "5." gives 5.
        if (stringAmount.startsWith(".")) {
            showTips(getString(R.string.jrmf_rp_amount_error));
            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
            return -1;
        }
        double amount = new BigDecimal(stringAmount).doubleValue();
        // Zero, such as "0" or "0.00", is rejected quietly with no tip, since the user may still
        // be typing.
        if (amount == 0) {
            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
            closeTips();
            return -1;
        } else if (amount < 0.01f) {
            showTips(getString(R.string.jrmf_rp_min_amount));
            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
            return -1;
        } else if (amount > string2Double(maxLimitMoney)) {
            showTips(String.format(getString(R.string.jrmf_rp_max_amount), maxLimitMoney));
            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
            return -1;
        }
        // A valid amount clears any earlier tip and the stroked error background.
        ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
        closeTips();
        return amount;
    }
}
