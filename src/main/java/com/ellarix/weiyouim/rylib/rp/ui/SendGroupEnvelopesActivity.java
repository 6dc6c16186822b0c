/*
 * Screen for sending a red envelope to a group: the user enters a count, an amount and an optional
 * message, confirms with a PIN, and the request goes through WyViewModel. Every edit to the count
 * or amount field re-runs checkNum, checkAmount, checkForAllAmount and checkForButton. These share
 * the fields NUMBER, AMOUNTMONEY and ENVELOPES_TYPE and keep the tip banner, field borders, shown
 * total and send button in step. ENVELOPES_TYPE decides whether the amount field holds the whole
 * sum (1) or the sum per envelope (0); tapping the link in tv_peak_type flips it and rewrites the
 * amount field. Sending runs requestInfo, then the PIN dialog, then sendMoney, and the observers
 * set up in initViewModel close the screen or report the server's answer.
 */
package com.ellarix.weiyouim.rylib.rp.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.ellarix.weiyouim.rylib.rp.widget.NoUnderClickableSpan;
import com.ellarix.weiyouim.rylib.utils.AlertDialogUtils;
import com.ellarix.weiyouim.rylib.utils.InputMethodManagerUtils;
import com.ellarix.weiyouim.rylib.utils.SendTextWatcher;
import com.ellarix.weiyouim.rylib.utils.SmartDialogClickListener;
import com.ellarix.weiyouim.rylib.utils.ViewUtils;
import com.ellarix.weiyouim.rylib.utils.checkEnableUtils;
import com.ellarix.weiyouim.rylib.wallet.model.SendLuckyMoneyResult;
import com.ellarix.weiyouim.rylib.wallet.model.VerifyPayPwd;
import com.ellarix.weiyouim.rylib.wallet.ui.AccountInfoActivity;
import com.qiniu.android.utils.StringUtils;

import io.github.prirotra.pinboard.PinInputDialog;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.UserInfo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

/**
 * Uses members it does not declare here, such as et_amount, et_peak_message, maxCount,
 * maxLimitMoney, isNumber, string2Double, setViewEnabled and inputPinCode.
 */
public class SendGroupEnvelopesActivity extends BaseSendActivity {

    private SealTitleBar titleBar;
    /**
     * PIN typed in the dialog; set in requestInfo and read by sendMoney.
     */
    private String pinVerify;
    /**
     * Group conversation id from the "TargetId" intent extra; used for the member lookup and as
     * the send target.
     */
    private String targetId;
    private WyViewModel wyViewModel;

    private LinearLayout ll_peak_num_layout;
    private TextView tv_group_member_num;
    private LinearLayout ll_peak_amount_layout;
    private TextView tv_peak_amount_icon;
    private EditText et_peak_num;
    private TextView tv_peak_type;
    private TextView tv_ge;
    private TextView tv_amount_for_show;
    private Button btn_putin;
    private TextView pop_message;
    /**
     * Kept so onStop can remove the same watcher instance that onStart added.
     */
    private SendTextWatcher peakMessageWatcher;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_send_group_peak);
        titleBar=getTitleBar();
        titleBar.setTitle(R.string.jrmf_send_rp_title);
        // initView must run before initListener, because the listeners attach to the views it
        // looks up; the observers are registered before any send can start.
        initView();
        initListener();
        initViewModel();
        // Runs last in onCreate, so targetId is still null for everything onCreate does before
        // this call.
        initData();
    }

    public void initView(){
        pop_message = findViewById(R.id.pop_message);
        ll_peak_num_layout = findViewById(R.id.ll_peak_num_layout);
        tv_group_member_num = findViewById(R.id.tv_group_member_num);
        ll_peak_amount_layout = findViewById(R.id.ll_peak_amount_layout);
        tv_peak_amount_icon = findViewById(R.id.tv_peak_amount_icon);
        // Focus and a cursor at the end make the amount the first field to type into.
        et_amount=findViewById(R.id.et_peak_amount);
        et_amount.setFocusable(true);
        et_amount.setFocusableInTouchMode(true);
        et_amount.requestFocus();
        et_amount.setSelection(et_amount.getText().length());
        et_peak_num = findViewById(R.id.et_peak_num);
        // Only digit keys are accepted in the count field, so no sign or decimal point can be
        // typed there.
        et_peak_num.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        tv_peak_type = findViewById(R.id.tv_peak_type);
        tv_ge = findViewById(R.id.tv_ge);
        // In an English locale the tv_ge label next to the count is hidden.
        if ("en".equals(Locale.getDefault().getLanguage())) {
            tv_ge.setVisibility(View.GONE);
        }
        et_peak_message = findViewById(R.id.et_peak_message);
        tv_amount_for_show = findViewById(R.id.tv_amount_for_show);
        btn_putin = findViewById(R.id.btn_putin);
        //隐藏编辑框光标
        InputMethodManagerUtils.hide(et_amount);
        // Starts with the tip hidden, the total at "0.00" and the button disabled until both
        // inputs validate.
        setDefaultView();
    }
    private void initData(){
        targetId=getIntent().getStringExtra("TargetId");
    }
    public void initListener(){
        //输入红包个数监听
        et_peak_num.addTextChangedListener(new SendTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The amount is only re-validated when the count is valid; otherwise AMOUNTMONEY
                // keeps its last value, but the button still stays off because NUMBER is -1.
                // checkAmount runs after checkNum, so an amount tip replaces the tip that checkNum
                // just cleared.
                NUMBER = checkNum();
                if (NUMBER != -1) {
                    AMOUNTMONEY = checkAmount();
                }
                checkForAllAmount();
                checkForButton();
            }
        });
        //输入红包总金额
        et_amount.addTextChangedListener(new SendTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same sequence as the count watcher, so editing either field re-validates both
                // and refreshes the total.
                NUMBER = checkNum();
                if (NUMBER != -1) {
                    AMOUNTMONEY = checkAmount();
                }
                checkForAllAmount();
                checkForButton();
            }
        });
        // setFilters replaces any filters already on the field, leaving InputMoney as the only
        // one.
        et_amount.setFilters(new InputFilter[]{new InputMoney()});
        btn_putin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send flow starts only when checkEnableUtils.check() returns false.
                if (!checkEnableUtils.check()) {
                   requestInfo();
                }

            }
        });
    }


    protected void initData(Bundle savedInstanceState) {
        // Fills the default name and summary from resources, then looks up the group size; the
        // lookup uses targetId, so the group it finds depends on that field.
        envelopeName = getString(R.string.jrmf_rp_default_name);
        summary = getString(R.string._bribery_message);
        rongCloundNumber();
    }


    /**
     * 点击事件
     *
     * @param id
     */
    public void onClick(int id) {
        // Only the back icon id is handled; any other id is ignored.
        if (id == R.id.iv_back)
            finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        et_peak_message.addTextChangedListener(peakMessageWatcher = new SendTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Fires when the untrimmed text is exactly 25 characters long, for example on
                // typing the 25th character; it does not fire again at 26 or more.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 25) {
                    Toast.makeText(getApplicationContext(), getString(R.string.red_envelope_blessing), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart adds the watcher again.
        et_peak_message.removeTextChangedListener(peakMessageWatcher);
    }



    /**
     * 获取融云群成员个数
     */
    private void rongCloundNumber() {
        // Nothing happens when no group-members provider is registered with RongMentionManager.
        if (RongMentionManager.getInstance().getGroupMembersProvider() != null) {
            RongMentionManager.getInstance().getGroupMembersProvider().getGroupMembers(targetId, new RongIM.IGroupMemberCallback() {
                @Override
                public void onGetGroupMembersResult(List<UserInfo> users) {
                    // A null or empty list leaves the member-count label as it was; a non-empty
                    // list makes it visible, for example filling group_number with 8 for 8
                    // members.
                    if (users != null) {
                        if (users.size() > 0) {
                            tv_group_member_num.setVisibility(View.VISIBLE);
                            tv_group_member_num.setText(String.format(getResources().getString(R.string.group_number), users.size()));

                        }
                    }
                }
            });
        }
    }



 //************************************************以下是 拼手气红包 的处理**************//


    private void setDefaultView() {
        pop_message.setVisibility(View.INVISIBLE);
        // mutate() gives this view its own drawable state, so the alpha of 80 out of 255 does not
        // change other views that share the same background.
        pop_message.getBackground().mutate().setAlpha(80);
        setPeakTypeStyle();
        tv_amount_for_show.setText("0.00");
        setViewEnabled(btn_putin, false);
    }

    /**
     * 1 means the amount field holds the total for all envelopes; 0 means it holds the amount per
     * envelope, so the total is amount × count. Starts at 1.
     */
    private int ENVELOPES_TYPE = 1;
    /**
     * Flips ENVELOPES_TYPE between 1 and 0, redraws the label, then converts the amount field to
     * the new meaning.
     */
    private NoUnderClickableSpan peakTypeClick = new NoUnderClickableSpan() {
        @Override
        public void onClick(View view) {
            if (ENVELOPES_TYPE == 1) {
                ENVELOPES_TYPE = 0;
            } else if (ENVELOPES_TYPE == 0) {
                ENVELOPES_TYPE = 1;
            }
            setPeakTypeStyle();
            checkType();
        }
    };
    /**
     * Last count accepted by checkNum, or -1 when it is empty or rejected.
     */
    private int NUMBER = -1;
    /**
     * Last amount accepted by checkAmount, or -1; updated only while NUMBER is valid.
     */
    private double AMOUNTMONEY = -1.0;

    /**
     * 设置红包类型显示
     */
    private void setPeakTypeStyle() {
        String info = "";
        // Type 1 shows the pin icon with the total-amount label; type 0 removes the icon and shows
        // the single-amount label.
        switch (ENVELOPES_TYPE) {
            case 1:
                ViewUtils.setCompoundDrawables(getResources().getDrawable(R.drawable._ic_pin), tv_peak_amount_icon);
                tv_peak_amount_icon.setText(getString(R.string.jrmf_rp_all_amount));
                info = getString(R.string.jrmf_rp_luck_to_normal);
                break;
            case 0:
                ViewUtils.setCompoundDrawables(null, tv_peak_amount_icon);
                tv_peak_amount_icon.setText(getString(R.string.jrmf_rp_single_amount));
                info = getString(R.string.jrmf_rp_normal_to_luck);
                break;
        }
        // Text after the first full-width comma becomes the blue clickable link, for example
        // "ab，cd" gives start 3 and links "cd". Without that comma indexOf returns -1, start is 0,
        // and tv_peak_type is left unchanged.
        int start = info.indexOf("，") + 1;
        if (start >= 1) {
            SpannableString msp = new SpannableString(info);
            msp.setSpan(peakTypeClick, start, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_peak_type.setText(msp);
            // LinkMovementMethod is needed for the clickable span to receive taps.
            tv_peak_type.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }




    /**
     * 发送红包
     */
    private void sendMoney() {
        envelopeMessage = et_peak_message.getText().toString().trim();
        // An empty message after trimming falls back to the field's hint text.
        envelopeMessage = StringUtils.isNullOrEmpty(envelopeMessage) ? et_peak_message.getHint().toString() : envelopeMessage;
        // Sends the shown total rather than the raw amount field, the count as typed and the PIN
        // captured in requestInfo.
        wyViewModel.sendLuckyMoney("2",targetId, tv_amount_for_show.getText().toString().trim(), et_peak_num.getText().toString(), pinVerify, envelopeMessage);

    }

    private void initViewModel() {
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
        wyViewModel.getVerifyPayPwdState().observe(this, new Observer<Resource<VerifyPayPwd>>() {
            @Override
            public void onChanged(Resource<VerifyPayPwd> responseResource) {
                // Code 0 starts the send; other codes toast the server message, or a fixed
                // wrong-password text when it is empty. LOADING is ignored, and any other status
                // toasts the resource message.
                if (responseResource.status == Status.SUCCESS) {
                    if (responseResource.data.getCode() == 0) {
                        sendMoney();
                    } else {
                        showToast(StringUtils.isNullOrEmpty(responseResource.data.getMessage()) ? "支付密码错误" : responseResource.data.getMessage());
                    }
                } else if (responseResource.status != Status.LOADING) {
                    showToast(responseResource.message);
                }
            }
        });
        wyViewModel.getSendLuckyMoneyState().observe(this, new Observer<Resource<SendLuckyMoneyResult>>() {
            @Override
            public void onChanged(Resource<SendLuckyMoneyResult> responseResource) {
                // Code 0 closes the screen; code 101 opens a dialog asking for real-name
                // verification whose confirm button opens AccountInfoActivity; other codes toast
                // the server message or the same fixed fallback.
                if (responseResource.status == Status.SUCCESS) {
                    if (responseResource.data.getCode() == 0) {
                        finish();
                    } else {
                        if (responseResource.data.getCode() == 101) {
                            AlertDialogUtils.getInstance().showSmartDialog(SendGroupEnvelopesActivity.this, "提示", "根据国家法规对支付服务实名制的要求，你需要进行实名认证，才能继续使用钱包功能", "取消", "确定", new SmartDialogClickListener() {
                                @Override
                                public void ok() {
                                    AccountInfoActivity.intent( SendGroupEnvelopesActivity.this);
                                }
                            });

                        } else {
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
        // The dialog is shown with the total from tv_amount_for_show, the same value that
        // sendMoney sends.
        inputPinCode(this, tv_amount_for_show.getText().toString().trim(), true, new PinInputDialog.PinInputListener() {
            @Override
            public void onClickSure(Dialog dialog, StringBuilder content) {
                dialog.dismiss();
                // Stored in the field because sendMoney reads pinVerify rather than taking it as
                // an argument.
                pinVerify = content.toString();
                //请求网络
                sendMoney();
            }

            @Override
            public void onClickCancel(Dialog dialog) {
                // Cancelling only closes the dialog; nothing is sent and pinVerify keeps its
                // previous value.
                dialog.dismiss();
            }
        });
    }

    private void showTips(String message) {
        pop_message.setText(message);
        pop_message.setVisibility(View.VISIBLE);
    }

    private void closeTips() {
        pop_message.setText("");
        pop_message.setVisibility(View.INVISIBLE);
    }

    /**
     * 检查总金额是否符合要求
     */
    private void checkForAllAmount() {
        // Reads both fields again instead of using NUMBER and AMOUNTMONEY, so the total shows as
        // long as both parse to positive values, even when a limit check rejected them; otherwise
        // it shows "0.00".
        int num = -1;
        //======================检查总金数
        String numstr = et_peak_num.getText().toString();
        if (!StringUtils.isNullOrEmpty(numstr) && isNumber(numstr)) {
            num = new BigDecimal(numstr).intValue();
        }
        //======================检查单数
        float money = 0;
        String moneyStr = et_amount.getText().toString();
        if (!StringUtils.isNullOrEmpty(moneyStr) && !moneyStr.startsWith(".")) {
            // The amount passes through a float before going back into BigDecimal, so long inputs
            // lose precision here.
            money = new BigDecimal(moneyStr).floatValue();
        }
        if (num <= 0 || money <= 0) {
            tv_amount_for_show.setText("0.00");
        } else {
            if (ENVELOPES_TYPE == 1) {//拼手气红包
                BigDecimal total = new BigDecimal(money);
                // HALF_DOWN rounds an exact tie toward zero: an amount of 0.125 shows as 0.12,
                // while 0.126 shows as 0.13.
                BigDecimal shownTotal = total.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                tv_amount_for_show.setText(shownTotal + "");

            } else if (ENVELOPES_TYPE == 0) {//普通红包
                BigDecimal perEnvelope = new BigDecimal(money);
                BigDecimal count = new BigDecimal(num);
                // For example 1.5 per envelope × 3 envelopes shows 4.50.
                BigDecimal total = perEnvelope.multiply(count);
                BigDecimal shownTotal = total.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                tv_amount_for_show.setText(shownTotal + "");
            }

        }
    }

    /**
     * 判断是否可点击发红包
     */
    private void checkForButton() {
        // Disabled first, so the button ends enabled only when both of the last checks passed.
        setViewEnabled(btn_putin, false);
        if (NUMBER > 0 && AMOUNTMONEY > 0) {
            setViewEnabled(btn_putin, true);
        }
    }

    /**
     * 检查红包的类型
     */
    private void checkType() {
        if (ENVELOPES_TYPE == 1) {//拼手气红包
            // ENVELOPES_TYPE has already flipped, so this branch means a switch to total mode: the
            // field takes the shown total (per-envelope × count), and setText fires the amount
            // watcher, which validates again.
            String shownTotal = tv_amount_for_show.getText().toString();
            et_amount.setText(shownTotal);//先设成总数 然后等checkForAmount去按实际调整
        } else if (ENVELOPES_TYPE == 0) {//普通红包获取总金额  和红包个数  输入红包个数不对的时候不改变
            // A switch to per-envelope mode divides the total by the count to three places with
            // HALF_DOWN, so 10 over 4 gives "2.5" and 10 over 3 gives "3.333". An empty field or a
            // zero count leaves the amount unchanged.
            String totalStr = et_amount.getText().toString();
            String str_number = et_peak_num.getText().toString();
            if (totalStr != null && !totalStr.isEmpty() && str_number != null && !str_number.isEmpty()) {
                BigDecimal total = new BigDecimal(totalStr);
                BigDecimal count = new BigDecimal(str_number);
                if (count.floatValue() > 0) {
                    BigDecimal perEnvelope = total.divide(count, 3, BigDecimal.ROUND_HALF_DOWN);
                    et_amount.setText(String.valueOf(perEnvelope.doubleValue()));
                }
            }

        }
    }



    /**
     * 检查红包的个数是否符合要求
     *
     * @return
     */
    private int checkNum() {
        String stringNumber = et_peak_num.getText().toString();
        // Each branch also sets the count border: plain when the count is accepted or empty,
        // stroked when it is rejected. Empty input clears the tip without showing an error.
        if (!StringUtils.isNullOrEmpty(stringNumber)) {
            if (isNumber(stringNumber)) {
                int number=new BigDecimal(stringNumber).intValue();
                if (number== 0) {
                    showTips(getString(R.string.jrmf_rp_min_num));
                    ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                    return -1;
                } else if (number>maxCount) {
                    showTips(String.format(getString(R.string.jrmf_rp_max_num), maxCount));
                    ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                    return -1;
                } else {
                    ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round);
                    closeTips();
                    return number;
                }
            } else {
                showTips(getString(R.string.jrmf_rp_num_error));
                ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                return -1;
            }
        } else {
            closeTips();
            ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round);
            return -1;
        }

    }

    /**
     * 检查红包的总金额是否符合要求(或红包个数)
     *
     * @return
     */
    private double checkAmount() {
        String stringAmount = et_amount.getText().toString();
        // Empty input returns -1 with no tip, and a leading "." is reported as a format error.
        if (!StringUtils.isNullOrEmpty(stringAmount)) {
            if (!stringAmount.startsWith(".")) {
                double amount = new BigDecimal(stringAmount).doubleValue();
                // Zero is treated like empty, with no tip and a plain border, but it still returns
                // -1 so the button stays off.
                if (amount==0) {
                    ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                    closeTips();
                    return -1;
                } else if (amount<0.01f) {
                    showTips(getString(R.string.jrmf_rp_min_amount));
                    ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                    return -1;
                } else if (ENVELOPES_TYPE == 1) {//拼手气红包
                    // In total mode the amount itself is compared with maxLimitMoney.
                    if (amount>string2Double(maxLimitMoney)) {
                        showTips(String.format(getString(R.string.jrmf_rp_max_amount), maxLimitMoney));
                        ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                        return -1;
                    } else {
                        ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                        closeTips();
                        return amount;
                    }
                } else if (ENVELOPES_TYPE == 0) {//普通红包
                    //获取红包个数
                    String peakNumber = et_peak_num.getText().toString();
                    double doubleNumber;
                    if (peakNumber != null && !peakNumber.isEmpty()) {
                        doubleNumber = string2Double(peakNumber);
                        // In per-envelope mode the product is checked: 30 per envelope with a
                        // count of 5 gives 150, which is rejected when maxLimitMoney is 100. A
                        // count of 0 skips the limit.
                        if (doubleNumber != 0 && (doubleNumber * amount > string2Double(maxLimitMoney))) {
                            showTips(String.format(getString(R.string.jrmf_rp_max_amount), maxLimitMoney));
                            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                            return -1;
                        } else {
                            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                            closeTips();
                            return amount;
                        }
                    } else {
                        // With no count entered, only the single amount is compared with the
                        // limit.
                        if (amount>string2Double(maxLimitMoney)) {
                            showTips(String.format(getString(R.string.jrmf_rp_max_amount), maxLimitMoney));
                            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                            return -1;

                        } else {
                            closeTips();
                            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                            return amount;
                        }
                    }
                }
                // Reached only when ENVELOPES_TYPE is neither 0 nor 1.
                return -1;
            } else {
                showTips(getString(R.string.jrmf_rp_amount_error));
                ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                return -1;
            }
        } else {
            closeTips();
            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
            return -1;
        }

    }




    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling.
        super.onBackPressed();
    }
}
