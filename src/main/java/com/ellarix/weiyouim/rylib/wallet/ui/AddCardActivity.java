/*
 * Two-step screen for adding a bank card. In step 0 the user enters a card number, which gets a
 * length and Luhn check before WyViewModel.checkBank sends it off. An observer on the check-bank
 * state moves to step 1 when the server allows binding. In step 1 the user enters a phone number,
 * and the card, phone and the "pin" extra go to AuthSmsActivity as JSON in BANK_SMS mode. The
 * screen closes itself when a BindBankEvent is posted.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.event.BindBankEvent;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.wallet.model.CheckBankResult;
import com.google.gson.JsonObject;
import com.nanchen.bankcardutil.ContentWithSpaceEditText;

import io.rong.eventbus.EventBus;

public class AddCardActivity extends TitleBaseActivity {

    private SealTitleBar titleBar;
    private ContentWithSpaceEditText mTvCardNo;
    private ContentWithSpaceEditText mTvPhone;
    private Button sendCodeBtn;

    /**
     * Shared by the click handler and changeView: 0 shows card entry, 1 shows phone entry. Only a
     * successful bank check sets it to 1.
     */
    private int step = 0; //0输入银行卡号 1 输入手机号码
    /**
     * Saved in step 0 with spaces removed, then reused in step 1 when building the JSON.
     */
    private String cardNum;
    private WyViewModel wyViewModel;

    /**
     * The pin is not used here. It is only forwarded as the "pin" property to AuthSmsActivity.
     */
    public static void intent(Context context, String pin) {
        Intent intent = new Intent(context, AddCardActivity.class);
        intent.putExtra("pin", pin);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        // Registered so a BindBankEvent from the SMS step can close this screen.
        EventBus.getDefault().register(this);
        titleBar = getTitleBar();
        titleBar.setTitle("输入银行卡");
        initView();
        // Must run before any click, because the step-0 branch calls wyViewModel.checkBank.
        onInitViewModel();
        // Starts with step 0, so the bank name argument is ignored and the card-entry views show.
        changeView("");
    }

    private void initView() {
        mTvCardNo = findViewById(R.id.tv_card_no);
        mTvPhone = findViewById(R.id.et_phone);
        sendCodeBtn = findViewById(R.id.btn_OK);
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 0) {
                    // Spaces are stripped so that a grouped entry such as "6222 0200 0000 0000 0"
                    // is checked and sent as plain digits.
                    cardNum = mTvCardNo.getText().toString().replace(" ", "");
                    if (TextUtils.isEmpty(cardNum) || !checkBankCard(cardNum)) {
                        showToast("请输入正确的银行卡号");
                        return;
                    }
                    // No result comes back here. The outcome arrives through the check-bank
                    // observer set up in onInitViewModel.
                    wyViewModel.checkBank(cardNum);
                } else {
                    // Only emptiness is checked for the phone, so any non-empty text after
                    // removing spaces is accepted.
                    String phone = mTvPhone.getText().toString().replace(" ", "");
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入正确的手机号码");
                        return;
                    }
                    JsonObject object = new JsonObject();
                    object.addProperty("pin", getIntent().getStringExtra("pin"));
                    object.addProperty("cardNum", cardNum);
                    object.addProperty("phone", phone);
                    AuthSmsActivity.intent(AddCardActivity.this, AuthSmsActivity.BANK_SMS, object.toString());
                }
            }
        });
    }

    /**
     * Switches the visible views to match step. The bank name is used only in the step-1 branch.
     */
    private void changeView(String bankName) {
        if (step == 1) {
            mTvCardNo.setVisibility(View.GONE);
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            mTvPhone.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_tip1).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_support_banks).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_support_banks)).setText(bankName);
        } else {
            mTvCardNo.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
            mTvPhone.setVisibility(View.GONE);
            findViewById(R.id.tv_tip1).setVisibility(View.GONE);
            findViewById(R.id.tv_support_banks).setVisibility(View.GONE);
        }
    }


    /**
     * One observer handles all three states: LOADING shows a dialog, SUCCESS dismisses it before
     * acting, and any other status dismisses it and shows resource.message.
     */
    protected void onInitViewModel() {
        wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
        wyViewModel.getCheckBankState().observe(this, new Observer<Resource<CheckBankResult>>() {
            @Override
            public void onChanged(final Resource<CheckBankResult> resource) {
                if (resource.status == Status.SUCCESS) {
                    dismissLoadingDialog(new Runnable() {
                        @Override
                        public void run() {
                            // A SUCCESS status with a non-zero code is a server-side refusal. Its
                            // message is shown and the payload is not read.
                            if (resource.data.getCode() != 0) {
                                showToast(resource.data.getMessage());
                                return;
                            }
                            // Only here does the screen move to step 1. Repeated clicks in step 0
                            // just run the check again.
                            if (resource.data.getData().isCan_bind()) {
                                step = 1;
                                changeView(resource.data.getData().getBank_name());
                            } else {
                                showToast("无法绑定此银行卡");
                            }
                        }
                    });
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
     * Accepts only 15 to 19 characters, so a 14-digit number fails before the Luhn step. The last
     * character must equal the check digit computed from all the others.
     */
    public static boolean checkBankCard(String bankCard) {
        if (bankCard.length() < 15 || bankCard.length() > 19) {
            return false;
        }
        char bit = getBankCardCheckCode(bankCard.substring(0, bankCard.length() - 1));
        // 'N' means the part before the last character was not all digits, so the card is
        // rejected.
        if (bit == 'N') {
            return false;
        }
        return bankCard.charAt(bankCard.length() - 1) == bit;
    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        // Returns 'N' for null, blank or non-digit input. Any whitespace already makes the \d+
        // match fail.
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数据返回 N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // j counts from the rightmost payload digit, so the digit next to the missing check digit
        // is doubled, and then every other one.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                // A doubled value over 9 has its digits added, for example 8*2=16 gives 1+6=7.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // For the payload "7992739871", the digits from the right give 2+7+7+9+6+7+4+9+9+7=67.
        // Since 67%10=7, the check digit is 10-7=3. A sum ending in 0 gives '0' instead of 10.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }


    /**
     * Closes the screen on the main thread when the SMS step posts BindBankEvent.
     */
    public void onEventMainThread(BindBankEvent event) {
        finish();
    }
}
