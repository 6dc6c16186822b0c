/*
 * Screen that collects a name and an ID card number, then hands them to AuthSmsActivity as a JSON
 * string under the AUTH_SMS mode. It stays open while that flow runs. It registers with the
 * EventBus in onCreate and unregisters in onDestroy, so it can close itself when an AuthEvent
 * arrives.
 */
package com.ellarix.weiyouim.rylib.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.rongcloud.im.event.AuthEvent;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.view.SealTitleBar;

import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.google.gson.JsonObject;
import com.qiniu.android.utils.StringUtils;

import io.rong.eventbus.EventBus;

public class AccountInfoActivity extends TitleBaseActivity implements View.OnClickListener {

    private SealTitleBar titleBar;
    private Button btn_confirm;
    private EditText tv_name;
    private EditText tv_idCardNum;
    private WyViewModel wyViewModel;


    /**
     * Starts the screen with no extras. Everything it needs is typed in by the user.
     */
    public static void intent(Context context) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed screen stops receiving
        // AuthEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_account_info);
        // Registered before the views are set up, so an AuthEvent delivered from here on finishes
        // the screen.
        EventBus.getDefault().register(this);
        initView();
    }

    public void initView() {
        titleBar = getTitleBar();
        titleBar.setTitle(getString(R.string.account_info_title));
        btn_confirm = findViewById(R.id.btn_OK);
        tv_name = findViewById(R.id.et_name);
        tv_idCardNum = findViewById(R.id.et_identity);
        // Only the confirm button is given this activity as its listener in initView.
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Handles a back-button id alongside the confirm button in one shared listener.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_OK) {
            setAccountInfo();
        }
    }

    /**
     * 设置账户信息
     */
    private void setAccountInfo() {
        String name = tv_name.getEditableText().toString();
        String idCardNum = tv_idCardNum.getEditableText().toString();
        // Empty input in either field only shows a toast. No JSON is built and no screen is
        // opened.
        if (StringUtils.isNullOrEmpty(name) || StringUtils.isNullOrEmpty(idCardNum)) {
            this.showToast("请输入姓名和身份证号码");
        } else {
            // Both values go into one JSON object, for example {"authName":"…","authIdNo":"…"}. It
            // is passed on as a String, so the next screen has to parse those two keys.
            JsonObject object = new JsonObject();
            object.addProperty("authName", name);
            object.addProperty("authIdNo", idCardNum);
            AuthSmsActivity.intent(this, AuthSmsActivity.AUTH_SMS, object.toString());
        }
    }


    /**
     * Called on the main thread for each posted AuthEvent, and closes this screen once the SMS
     * step reports back.
     */
    public void onEventMainThread(AuthEvent event) {
        finish();
    }
}
