package cn.rongcloud.im.viewmodel;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.rongcloud.im.model.RegisterResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.task.UserTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;
import cn.rongcloud.im.utils.SingleSourceMapLiveData;

/**
 * Screen-facing state for binding a WeChat account to a phone: sending the SMS code, its
 * 60-second resend countdown, and registering with the code.
 */
public class LoginViewModel extends AndroidViewModel {

    private SingleSourceMapLiveData<Resource<String>, Resource<String>> sendCodeState;
    private SingleSourceLiveData<Resource<RegisterResult>> registerResult;

    /**
     * Seconds left before another SMS code may be requested, from 60 down to 0. It has no value
     * until the first tick, so observers receive nothing before a send succeeds.
     */
    private MutableLiveData<Integer> codeCountDown = new MutableLiveData<>();

    private UserTask userTask;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        this.userTask = new UserTask(application);

        // A SUCCESS restarts the countdown. Every resource, in any status, is passed on unchanged.
        sendCodeState = new SingleSourceMapLiveData<>(new Function<Resource<String>, Resource<String>>() {
            @Override
            public Resource<String> apply(Resource<String> input) {
                if (input.status == Status.SUCCESS) {
                    startCodeCountDown();
                }
                return input;
            }
        });

        registerResult = new SingleSourceLiveData<>();
    }

    /**
     * 60-second window, ticking once per second. This field initializer runs before the
     * constructor body, so the timer already exists when the mapping function can call
     * startCodeCountDown.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            int countDownVal = Math.round(millisUntilFinished / 1000);
            codeCountDown.postValue(countDownVal);
        }

        @Override
        public void onFinish() {
            // The final tick can stop above zero, so 0 is posted explicitly to tell observers the
            // window is over.
            codeCountDown.postValue(0);
        }
    };

    /**
     * Cancel before start so a repeated successful send restarts the window at the full 60
     * seconds.
     */
    private void startCodeCountDown() {
        countDownTimer.cancel();
        countDownTimer.start();
    }

    public void wxSendCode(String phone) {
        sendCodeState.setSource(userTask.sendCode(phone));
    }

    public void wxRegister(String phone, String code, String openId) {
        registerResult.setSource(userTask.wxRegister(phone, code, openId));
    }

    public LiveData<Resource<String>> getSendCodeState() {
        return sendCodeState;
    }

    public LiveData<Integer> getCodeCountDown() {
        return codeCountDown;
    }

    public LiveData<Resource<RegisterResult>> getRegisterResult() {
        return registerResult;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The timer would otherwise keep ticking into a model nobody observes.
        countDownTimer.cancel();
    }
}
