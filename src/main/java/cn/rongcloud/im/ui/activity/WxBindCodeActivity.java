/*
 * Second half of the WeChat binding flow: sends a verification code to the phone passed in, then
 * registers through LoginViewModel with that phone, the entered code and the WeChat open id. The
 * activity only calls into the view model and reacts through three LiveData observers: send-code
 * state, the resend countdown and the registration result. On success it posts WxRegisterEvent,
 * which closes the earlier binding screens subscribed to it, and finishes itself.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.R;
import cn.rongcloud.im.common.ErrorCode;
import cn.rongcloud.im.event.WxRegisterEvent;
import cn.rongcloud.im.model.RegisterResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.view.SealTitleBar;
import cn.rongcloud.im.utils.log.SLog;
import cn.rongcloud.im.viewmodel.LoginViewModel;

import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;

import io.rong.eventbus.EventBus;

public class WxBindCodeActivity extends TitleBaseActivity {
    private VerifyEditText etCode;
    private Button sendCodeBtn;
    private LoginViewModel loginViewModel;
    /**
     * Both come from the launching intent's "wx_openid" and "phone" extras and do not change for
     * the activity's life.
     */
    private String openId, phone;
    private SealTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = getTitleBar();
        titleBar.setTitle("微信登录绑定");
        setContentView(R.layout.activity_wx_bind_code);

        if (getIntent() == null) {
            finish();
            return;
        }
        openId = getIntent().getStringExtra("wx_openid");
        phone = getIntent().getStringExtra("phone");
        // initView comes first so sendCodeBtn exists before any observer touches it, and
        // onInitViewModel must precede sendCode because loginViewModel is null until then; a first
        // code is requested as soon as the screen opens.
        initView();
        onInitViewModel();
        sendCode(phone);
    }
    private void initView() {
        TextView phoneTv = findViewById(R.id.tv_phone);
        phoneTv.setText("已向手机" + phone+"发送验证码");
        etCode = findViewById(R.id.et_code);
        etCode.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            // Fires once every box of the code field is filled; content is the typed code, and
            // registration starts immediately with no separate confirm step.
            @Override
            public void inputComplete(VerifyEditText et_finish, String content) {
                loginViewModel.wxRegister(phone, content, openId);
            }
        });
        sendCodeBtn = findViewById(R.id.btn_OK);
        // The same button resends the code; the countdown observer keeps it disabled while the
        // countdown is above zero.
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(phone);
            }
        });
    }


    private void sendCode( String phone) {
        loginViewModel.wxSendCode(phone);
    }
    protected  void onInitViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getSendCodeState().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> stringResource) {
                // LOADING is ignored, so the button is re-enabled only on a failure, letting the
                // user request again right away.
                if (stringResource.status == Status.SUCCESS) {
                    showToast(R.string.seal_login_toast_send_code_success);
                } else  if (stringResource.status != Status.LOADING){
                    showToast(stringResource.message);
                    sendCodeBtn.setEnabled(true);
                }
            }
        });

        loginViewModel.getCodeCountDown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A value of 45 disables the button and shows "45s"; zero or below restores the
                // send-code label and enables it.
                if (integer > 0) {
                    sendCodeBtn.setEnabled(false);
                    sendCodeBtn.setText(integer + "s");
                } else {
                    sendCodeBtn.setEnabled(true);
                    sendCodeBtn.setText(R.string.seal_login_send_code);
                }
            }
        });

        loginViewModel
                .getRegisterResult()
                .observe(
                        this,
                        new Observer<Resource<RegisterResult>>() {
                            @Override
                            public void onChanged(Resource<RegisterResult> resource) {
                                // The success toast is shown only after the loading dialog is
                                // gone, through the callback handed to dismissLoadingDialog.
                                if (resource.status == Status.SUCCESS) {
                                    dismissLoadingDialog(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast(R.string.seal_login_register_toast_register_success);
                                                }
                                            });
                                    // Posting before finish lets the subscribed WxBindActivity and
                                    // WxBindPhoneActivity close too, so the user is not left on
                                    // the earlier binding screens.
                                    EventBus.getDefault().post(new WxRegisterEvent());
                                    finish();
                                } else if (resource.status == Status.ERROR) {
                                    SLog.d("wx_register", "register failed = "+ resource.code);
                                    // On a wrong verification code the button keeps whatever state
                                    // the countdown gave it, so the user can simply retype the
                                    // code; any other error re-enables it and restores its label
                                    // so a new code can be requested.
                                    if (resource.code != ErrorCode.CHECK_VERIFY_CODE_FAILED.getCode()) {
                                        sendCodeBtn.setEnabled(true);
                                        sendCodeBtn.setText(R.string.seal_login_send_code);
                                    }
                                    dismissLoadingDialog(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast(resource.message);
                                                }
                                            });
                                } else {
                                    showLoadingDialog(R.string.seal_login_register_registering);
                                }
                            }
                        });
    }
}
