/*
 * Exposes wallet, bank-card, recharge, withdrawal, lucky-money, payment, WeChat-binding,
 * app-update and user or group-member lookups to the UI as LiveData. Each request method asks a
 * task object for a LiveData source and passes it to the matching holder's setSource, so the
 * holder an observer subscribed to through its getter stays the same object across repeated calls.
 * Six holders that carry SMS-sending results are map variants: when a value with status SUCCESS
 * passes through one, a single shared 60-second timer restarts and publishes the remaining seconds
 * through codeCountDown. The timer is cancelled when the ViewModel is cleared.
 */
package com.ellarix.weiyouim.rylib;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.rongcloud.im.db.model.GroupMemberInfoDes;
import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.CheckPayPwd;
import cn.rongcloud.im.model.LoginResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.SetPayPwd;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.task.GroupTask;
import cn.rongcloud.im.task.UserTask;
import cn.rongcloud.im.utils.SingleSourceLiveData;
import cn.rongcloud.im.utils.SingleSourceMapLiveData;

import com.ellarix.weiyouim.rylib.wallet.model.AppUpdateResult;
import com.ellarix.weiyouim.rylib.wallet.model.ApplyWithdrawResult;
import com.ellarix.weiyouim.rylib.wallet.model.AuthRechargeResult;
import com.ellarix.weiyouim.rylib.wallet.model.AuthSmsResult;
import com.ellarix.weiyouim.rylib.wallet.model.BankList;
import com.ellarix.weiyouim.rylib.wallet.model.BankSmsResult;
import com.ellarix.weiyouim.rylib.wallet.model.BindBankResult;
import com.ellarix.weiyouim.rylib.wallet.model.CheckBankResult;
import com.ellarix.weiyouim.rylib.wallet.model.CustomerServiceResp;
import com.ellarix.weiyouim.rylib.wallet.model.GetLuckyMoneyDetailResult;
import com.ellarix.weiyouim.rylib.wallet.model.GetWithdrawWechatAccountResult;
import com.ellarix.weiyouim.rylib.wallet.model.PaymentChannels;
import com.ellarix.weiyouim.rylib.wallet.model.PaymentOrderResult;
import com.ellarix.weiyouim.rylib.wallet.model.ReceiveLuckyMoneyResult;
import com.ellarix.weiyouim.rylib.wallet.model.RechargeOptionResult;
import com.ellarix.weiyouim.rylib.wallet.model.RechargeSmsResult;
import com.ellarix.weiyouim.rylib.wallet.model.SendLuckyMoneyResult;
import com.ellarix.weiyouim.rylib.wallet.model.SendPayPwd;
import com.ellarix.weiyouim.rylib.wallet.model.TransactionResult;
import com.ellarix.weiyouim.rylib.wallet.model.VerifyPayPwd;
import com.ellarix.weiyouim.rylib.wallet.model.WalletInfo;
import com.ellarix.weiyouim.rylib.wallet.model.WithdrawChannelsResult;
import com.ellarix.weiyouim.rylib.wallet.model.WithdrawLogResult;
import com.ellarix.weiyouim.rylib.wallet.model.WithdrawResult;
import com.ellarix.weiyouim.rylib.wallet.model.WithdrawSmsResult;

public class WyViewModel extends AndroidViewModel {

    /**
     * Result holders for the pay-password flows. Holders built with a map function are created in
     * the constructor, and all others are created here. Each holder is a single final-in-practice
     * object, so observers registered once keep receiving the results of every later call to the
     * matching request method.
     */
    private SingleSourceLiveData<Resource<CheckPayPwd>> checkPayPwdState = new SingleSourceLiveData<>();
    private SingleSourceMapLiveData<Resource<SendPayPwd>, Resource<SendPayPwd>> sendSmsPayPwdState;
    private SingleSourceLiveData<Resource<SetPayPwd>> setPayPwdState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<VerifyPayPwd>> verifyPayPwdState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<SetPayPwd>> resetPayPwdState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<WalletInfo>> getWalletInfoState = new SingleSourceLiveData<>();

    private SingleSourceLiveData<Resource<BankList>> getBankListState = new SingleSourceLiveData<>();
    /**
     * authSmsState and bankSmsState are map holders so that a successful SMS send starts the code
     * countdown. The plain holders beside them only forward results.
     */
    private SingleSourceMapLiveData<Resource<AuthSmsResult>, Resource<AuthSmsResult>> authSmsState;
    private SingleSourceMapLiveData<Resource<BankSmsResult>, Resource<BankSmsResult>> bankSmsState;
    private SingleSourceLiveData<Resource<BaseResp>> authCreateState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<CheckBankResult>> checkBankState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<BindBankResult>> bindBankState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<BaseResp>> unbindBankState = new SingleSourceLiveData<>();

    /**
     * authRechargeSmsState and authRechargeState both carry AuthRechargeResult from the same task
     * method. Only the SMS one is a map holder, so only the "auth" step restarts the countdown and
     * the "sign" step does not.
     */
    private SingleSourceMapLiveData<Resource<AuthRechargeResult>, Resource<AuthRechargeResult>> authRechargeSmsState;
    private SingleSourceMapLiveData<Resource<RechargeSmsResult>, Resource<RechargeSmsResult>> rechargeSmsState;
    private SingleSourceLiveData<Resource<RechargeOptionResult>> getRechargeOptionState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<BaseResp>> rechargeMoneyState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<TransactionResult>> transactionState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<WithdrawLogResult>> withdrawLogResultState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<AuthRechargeResult>> authRechargeState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ApplyWithdrawResult>> applyWithdrawState = new SingleSourceLiveData<>();
    private SingleSourceMapLiveData<Resource<WithdrawSmsResult>, Resource<WithdrawSmsResult>> withdrawSmsState;
    private SingleSourceLiveData<Resource<WithdrawResult>> withdrawState = new SingleSourceLiveData<>();


    /**
     * Holders for sending, reading the detail of, and receiving lucky money. They are independent,
     * and nothing here orders the calls.
     */
    private SingleSourceLiveData<Resource<SendLuckyMoneyResult>> sendLuckyMoneyState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<GetLuckyMoneyDetailResult>> getLuckyMoneyState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<ReceiveLuckyMoneyResult>> receiveLuckyMoneyState = new SingleSourceLiveData<>();

    private SingleSourceLiveData<Resource<CustomerServiceResp>> customerServiceState = new SingleSourceLiveData<>();


    /**
     * There is one holder per kind of lookup. Each request from any caller replaces its source, so
     * callers requesting different ids in turn share one stream of results.
     */
    private SingleSourceLiveData<Resource<UserInfo>> adapterUserInfo = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<GroupMemberInfoDes>> adapterGroupMemberInfoDes = new SingleSourceLiveData<>();

    private SingleSourceLiveData<Resource<LoginResult>> wechatInfoState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<BaseResp>> bindWechatInfoState = new SingleSourceLiveData<>();

    /**
     * Both getPaymentChannels overloads publish to the first holder, and both paymentOrder and
     * paymentOrderShop publish to the second. Observers cannot tell which variant produced a
     * value.
     */
    private SingleSourceLiveData<Resource<PaymentChannels>> getPaymentChannelsState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<PaymentOrderResult>> getPaymentOrderState = new SingleSourceLiveData<>();


    private SingleSourceLiveData<Resource<WithdrawChannelsResult>> getWithdrawChannelsState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<GetWithdrawWechatAccountResult>> getWithdrawWechatAccountState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<BaseResp>> bindWithdrawWechatAccountState = new SingleSourceLiveData<>();
    private SingleSourceLiveData<Resource<BaseResp>> unbindWithdrawWechatAccountState = new SingleSourceLiveData<>();


    private SingleSourceLiveData<Resource<AppUpdateResult>> appUpdateState = new SingleSourceLiveData<>();

    /**
     * Seconds left before another SMS code may be requested. It stays unset until the first
     * countdown starts and ends at 0 when the timer finishes.
     */
    private MutableLiveData<Integer> codeCountDown = new MutableLiveData<>();

    /**
     * Task objects are created per ViewModel from the Application, so they do not hold an Activity
     * context. wyTask serves the wallet and payment calls, while userTask and groupTask serve only
     * the two adapter lookups.
     */
    private WyTask wyTask;
    private UserTask userTask;
    private GroupTask groupTask;

    /**
     * Creates the tasks before the map holders. This order does not matter for the holders
     * themselves, because their functions only run once a source emits.
     */
    public WyViewModel(@NonNull Application application) {
        super(application);
        this.wyTask = new WyTask(application);
        this.userTask = new UserTask(application);
        this.groupTask = new GroupTask(application);

        // The function runs on values passing through this holder. It returns the same Resource
        // unchanged, so observers see exactly what the task emitted. Only SUCCESS touches the
        // timer, and LOADING or ERROR values pass through without starting or stopping it.
        sendSmsPayPwdState = new SingleSourceMapLiveData<>(new Function<Resource<SendPayPwd>,
                Resource<SendPayPwd>>() {
            @Override
            public Resource<SendPayPwd> apply(Resource<SendPayPwd> input) {
                if (input.status == Status.SUCCESS) {
                    startCodeCountDown();
                }
                return input;
            }
        });


        authSmsState = new SingleSourceMapLiveData<>(new Function<Resource<AuthSmsResult>, Resource<AuthSmsResult>>() {
            @Override
            public Resource<AuthSmsResult> apply(Resource<AuthSmsResult> input) {
                if (input.status == Status.SUCCESS) {
                    startCodeCountDown();
                }
                return input;
            }
        });

        bankSmsState = new SingleSourceMapLiveData<>(new Function<Resource<BankSmsResult>, Resource<BankSmsResult>>() {
            @Override
            public Resource<BankSmsResult> apply(Resource<BankSmsResult> input) {
                if (input.status == Status.SUCCESS) {
                    startCodeCountDown();
                }
                return input;
            }
        });

        authRechargeSmsState = new SingleSourceMapLiveData<>(new Function<Resource<AuthRechargeResult>,
                Resource<AuthRechargeResult>>() {
            @Override
            public Resource<AuthRechargeResult> apply(Resource<AuthRechargeResult> input) {
                if (input.status == Status.SUCCESS) {
                    startCodeCountDown();
                }
                return input;
            }
        });

        rechargeSmsState = new SingleSourceMapLiveData<>(new Function<Resource<RechargeSmsResult>,
                Resource<RechargeSmsResult>>() {
            @Override
            public Resource<RechargeSmsResult> apply(Resource<RechargeSmsResult> input) {
                if (input.status == Status.SUCCESS) {
                    startCodeCountDown();
                }
                return input;
            }
        });

        // All six SMS holders share the one timer. A successful send from any of them restarts the
        // countdown seen by every observer of codeCountDown, even on a screen that sent no SMS.
        withdrawSmsState = new SingleSourceMapLiveData<>(new Function<Resource<WithdrawSmsResult>,
                Resource<WithdrawSmsResult>>() {
            @Override
            public Resource<WithdrawSmsResult> apply(Resource<WithdrawSmsResult> input) {
                if (input.status == Status.SUCCESS) {
                    startCodeCountDown();
                }
                return input;
            }
        });

    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms. Instance field initializers run before the
     * constructor body, so this timer already exists by the time any map function can call
     * startCodeCountDown.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 is integer division on a long, so the fraction is dropped
            // before Math.round sees it. For example, 59987 ms gives 59, not 60. postValue lets
            // ticks be delivered from any thread, and back-to-back posts before dispatch collapse
            // to the last value.
            int countDownVal = Math.round(millisUntilFinished / 1000);
            codeCountDown.postValue(countDownVal);
        }

        @Override
        public void onFinish() {
            // This explicit 0 marks the end, since the last onTick value is not necessarily 0.
            codeCountDown.postValue(0);
        }
    };

    /**
     * Cancelling first makes a second successful send restart the countdown instead of running two
     * timers. For example, a success with 20 s left puts the count back at the full 60 s.
     */
    private void startCodeCountDown() {
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    protected void onCleared() {
        // Stops the timer so it does not keep posting to codeCountDown after the ViewModel is
        // gone.
        countDownTimer.cancel();
    }

    /**
     * Result arrives in checkPayPwdState. Like every request method below, this returns nothing
     * and reports only through its holder.
     */
    public void checkPayPwd() {
        checkPayPwdState.setSource(wyTask.checkPayPwd());
    }

    public void verifyPayPwd(String payPwd) {
        verifyPayPwdState.setSource(wyTask.verifyPayPwd(payPwd));
    }

    public void setPayPwd(String payPwd, String oldPayPwd) {
        setPayPwdState.setSource(wyTask.setPayPwd(payPwd, oldPayPwd));
    }

    /**
     * First step of the reset flow. Success starts the countdown, and resetPayPwd then takes the
     * SMS code the user typed as a plain string, since this class stores nothing between the two
     * calls.
     */
    public void sendResetSmsPayPwd() {
        sendSmsPayPwdState.setSource(wyTask.sendResetSmsPayPwd());
    }

    public void getWalletInfo() {
        getWalletInfoState.setSource(wyTask.getWalletInfo());
    }

    /**
     * The page is passed through as a string. Each call replaces the holder's source and this
     * class keeps no list, so merging pages is up to observers. withdrawLogResultState below
     * behaves the same way.
     */
    public void getWalletTransactions(String page) {
        transactionState.setSource(wyTask.getWalletTransactions(page));
    }

    public void getWalletWithDrawLogs(String page) {
        withdrawLogResultState.setSource(wyTask.getWalletWithDrawLogs(page));
    }

    public void resetPayPwd(String payPwd, String smsCode) {
        resetPayPwdState.setSource(wyTask.resetPayPwd(payPwd, smsCode));
    }


    public void getBankList() {
        getBankListState.setSource(wyTask.getBankList());
    }

    /**
     * Sends the identity-check SMS through a map holder, so success starts the countdown.
     * authCreate takes the resulting values as separate parameters.
     */
    public void authSms(String realName, String idNo) {
        authSmsState.setSource(wyTask.authSms(realName, idNo));
    }

    /**
     * The task takes smsSn before smsCode, which is the reverse of this method's parameter
     * order. Keep the swap if either signature changes.
     */
    public void authCreate(String realName, String idNo, String smsCode, String smsSn) {
        authCreateState.setSource(wyTask.authCreate(realName, idNo, smsSn, smsCode));
    }

    public void checkBank(String cardNo) {
        checkBankState.setSource(wyTask.checkBank(cardNo));
    }

    /**
     * Bank-card binding runs as checkBank, then sendBankSms (whose success starts the countdown),
     * then bindBank. The smsSn and smsCode for bindBank are supplied by the caller, and nothing
     * here links them to this call.
     */
    public void sendBankSms(String cardNo, String telephone) {
        bankSmsState.setSource(wyTask.sendBankSms(cardNo, telephone));
    }

    public void bindBank(String payPwd, String cardNo, String telephone, String smsSn, String smsCode) {
        // The second task argument is fixed to "1", so callers of this method cannot choose it.
        bindBankState.setSource(wyTask.bindBank(payPwd, "1", cardNo, telephone, smsSn, smsCode));
    }

    public void unbindBank(String bankAccountId) {
        unbindBankState.setSource(wyTask.unBindBank(bankAccountId));
    }

    public void getRechargeOption() {
        getRechargeOptionState.setSource(wyTask.getRechargeOption());
    }

    public void authSmsRecharge(String bankAccountId, String paymentId) {
        // This call and authRecharge use the same task method. Here the mode is "auth" with an
        // empty code and the result goes to the countdown-starting map holder. authRecharge sends
        // "sign" with the user's code to a plain holder.
        authRechargeSmsState.setSource(wyTask.authRecharge(bankAccountId, paymentId, "auth", ""));
    }

    public void authRecharge(String bankAccountId, String paymentId, String code) {
        authRechargeState.setSource(wyTask.authRecharge(bankAccountId, paymentId, "sign", code));
    }

    /**
     * Recharge runs as sendRechargeSms, with success starting the countdown, then rechargeMoney
     * with the SMS sequence number and code the caller supplies.
     */
    public void sendRechargeSms(String bankAccountId, String paymentId) {
        rechargeSmsState.setSource(wyTask.sendRechargeSms(bankAccountId, paymentId));
    }

    public void rechargeMoney(String bankAccountId, String paymentId, String smsSeqNo, String smsCode) {
        rechargeMoneyState.setSource(wyTask.rechargeMoney(bankAccountId, paymentId, smsSeqNo, smsCode));
    }

    /**
     * The amount stays a string and is forwarded unparsed, so formatting and range checks happen
     * outside this class or in the task.
     */
    public void getWithdrawChannels(String amount) {
        getWithdrawChannelsState.setSource(wyTask.getWithDrawChannels(amount));
    }

    public void getWithdrawWechatAccount() {
        getWithdrawWechatAccountState.setSource(wyTask.getWithDrawWechatAccount());
    }

    public void bindWithdrawWechatAccount(String code) {
        bindWithdrawWechatAccountState.setSource(wyTask.bindWithDrawWechatAccount(code));
    }

    public void unbindWithdrawWechatAccount() {
        unbindWithdrawWechatAccountState.setSource(wyTask.unbindWithDrawWechatAccount());
    }

    /**
     * The amount is passed through as given and is not computed or checked here.
     */
    public void applyWithdraw(String bankAccountId, String amount, String payPwd, String providerId) {
        applyWithdrawState.setSource(wyTask.applyWithdraw(bankAccountId, amount, payPwd, providerId));
    }

    /**
     * Withdrawal runs as applyWithdraw, then sendSmsWithdraw with the withdrawId the caller takes
     * from that result, then withdrawMoney with the SMS values. Only the SMS step starts the
     * countdown.
     */
    public void sendSmsWithdraw(String bankAccountId, String withdrawId) {
        withdrawSmsState.setSource(wyTask.sendWithdrawSms(bankAccountId, withdrawId));
    }

    public void withdrawMoney(String bankAccountId, String withdrawId, String smsSeqNo, String smsCode) {
        withdrawState.setSource(wyTask.withdrawMoney(bankAccountId, withdrawId, smsSeqNo, smsCode));
    }

    /**
     * All six values are forwarded as strings without checks. Amount and quantity are not parsed
     * or compared here.
     */
    public void sendLuckyMoney(String scene, String account, String amount, String quantity, String payPwd, String desc) {
        sendLuckyMoneyState.setSource(wyTask.sendLuckyMoney(scene, account, amount, quantity, payPwd, desc));
    }

    public void getLuckyMoney(String luckymoneyId) {
        getLuckyMoneyState.setSource(wyTask.getLuckyMoneyDetail(luckymoneyId));
    }

    public void receiveLuckyMoney(String luckymoneyId) {
        receiveLuckyMoneyState.setSource(wyTask.receiveLuckyMoney(luckymoneyId));
    }

    public void getCustomerService() {
        customerServiceState.setSource(wyTask.getCustomerService());
    }

    /**
     * Uses userTask rather than wyTask. Its result goes to the single adapterUserInfo holder
     * shared by all callers.
     */
    public void requestAdapterUserInfo(String userId) {
        adapterUserInfo.setSource(userTask.getUserInfo(userId));
    }

    public void getPaymentChannels() {
        getPaymentChannelsState.setSource(wyTask.getPaymentChannels());
    }

    /**
     * This variant scopes the channel lookup by type and orderId. It publishes to the same
     * state as the no-argument form.
     */
    public void getPaymentChannels(String type, String orderId) {
        getPaymentChannelsState.setSource(wyTask.getPaymentChannels(type, orderId));
    }

    public void paymentOrder(String channelId, String type, String bankAccountId, String amount) {
        getPaymentOrderState.setSource(wyTask.paymentOrder(channelId, type, bankAccountId, amount));
    }

    /**
     * This is the same as paymentOrder, with an orderId in place of the amount and an extra payPwd.
     * It shares the same result state.
     */
    public void paymentOrderShop(String channelId, String type, String bankAccountId, String orderId, String payPwd) {
        getPaymentOrderState.setSource(wyTask.paymentOrderShop(channelId, type, bankAccountId, orderId, payPwd));
    }

    public void appUpdate(String version) {
        appUpdateState.setSource(wyTask.appUpdate(version));
    }

    /**
     * Uses groupTask, and like requestAdapterUserInfo it publishes to one shared holder whatever
     * the groupId and userId.
     */
    public void requestMemberInfoDes(String groupId, String userId) {
        adapterGroupMemberInfoDes.setSource(groupTask.getGroupMemberInfoDes(groupId, userId));
    }

    public void getWechatInfo() {
        wechatInfoState.setSource(wyTask.getWechatInfo());
    }

    /**
     * Takes a code and publishes to bindWechatInfoState. This is separate from
     * bindWithdrawWechatAccount, which has its own holder.
     */
    public void bindWechat(String code) {
        bindWechatInfoState.setSource(wyTask.bindWechat(code));
    }

    public SingleSourceLiveData<Resource<CheckPayPwd>> getCheckPayPwdState() {
        return checkPayPwdState;
    }

    public SingleSourceLiveData<Resource<SetPayPwd>> getSetPayPwdState() {
        return setPayPwdState;
    }

    public SingleSourceLiveData<Resource<VerifyPayPwd>> getVerifyPayPwdState() {
        return verifyPayPwdState;
    }

    /**
     * Returned as plain LiveData, so callers can observe but cannot call setSource on it. The same
     * holds for the authSms and bankSms getters.
     */
    public LiveData<Resource<SendPayPwd>> getSendSmsPayPwdState() {
        return sendSmsPayPwdState;
    }

    public SingleSourceLiveData<Resource<SetPayPwd>> getResetPayPwdState() {
        return resetPayPwdState;
    }

    public SingleSourceLiveData<Resource<WalletInfo>> getGetWalletInfoState() {
        return getWalletInfoState;
    }

    /**
     * Exposed read-only, so only the timer in this class changes the countdown value.
     */
    public LiveData<Integer> getCodeCountDown() {
        return codeCountDown;
    }

    public SingleSourceLiveData<Resource<BankList>> getGetBankListState() {
        return getBankListState;
    }

    public LiveData<Resource<AuthSmsResult>> getAuthSmsState() {
        return authSmsState;
    }

    public LiveData<Resource<BankSmsResult>> getBankSmsState() {
        return bankSmsState;
    }

    public SingleSourceLiveData<Resource<CheckBankResult>> getCheckBankState() {
        return checkBankState;
    }

    public SingleSourceLiveData<Resource<BaseResp>> getAuthCreateState() {
        return authCreateState;
    }

    public SingleSourceLiveData<Resource<BindBankResult>> getBindBankState() {
        return bindBankState;
    }

    public SingleSourceLiveData<Resource<BaseResp>> getUnbindBankState() {
        return unbindBankState;
    }

    /**
     * Returned with its concrete map type, so callers can call setSource directly and bypass the
     * request methods. Any source set that way still passes through the countdown function.
     */
    public SingleSourceMapLiveData<Resource<AuthRechargeResult>, Resource<AuthRechargeResult>> getAuthRechargeSmsState() {
        return authRechargeSmsState;
    }

    public SingleSourceMapLiveData<Resource<RechargeSmsResult>, Resource<RechargeSmsResult>> getRechargeSmsState() {
        return rechargeSmsState;
    }

    public SingleSourceLiveData<Resource<RechargeOptionResult>> getGetRechargeOptionState() {
        return getRechargeOptionState;
    }

    public SingleSourceLiveData<Resource<BaseResp>> getRechargeMoneyState() {
        return rechargeMoneyState;
    }

    public SingleSourceLiveData<Resource<TransactionResult>> getTransactionState() {
        return transactionState;
    }

    public SingleSourceLiveData<Resource<WithdrawLogResult>> getWithdrawLogResultState() {
        return withdrawLogResultState;
    }

    public SingleSourceLiveData<Resource<AuthRechargeResult>> getAuthRechargeState() {
        return authRechargeState;
    }

    public SingleSourceLiveData<Resource<ApplyWithdrawResult>> getApplyWithdrawState() {
        return applyWithdrawState;
    }

    public SingleSourceMapLiveData<Resource<WithdrawSmsResult>, Resource<WithdrawSmsResult>> getWithdrawSmsState() {
        return withdrawSmsState;
    }

    public SingleSourceLiveData<Resource<WithdrawResult>> getWithdrawState() {
        return withdrawState;
    }

    public SingleSourceLiveData<Resource<SendLuckyMoneyResult>> getSendLuckyMoneyState() {
        return sendLuckyMoneyState;
    }


    public SingleSourceLiveData<Resource<GetLuckyMoneyDetailResult>> getGetLuckyMoneyState() {
        return getLuckyMoneyState;
    }

    public SingleSourceLiveData<Resource<ReceiveLuckyMoneyResult>> getReceiveLuckyMoneyState() {
        return receiveLuckyMoneyState;
    }

    public SingleSourceLiveData<Resource<CustomerServiceResp>> getCustomerServiceState() {
        return customerServiceState;
    }

    /**
     * Observed by adapter code. It emits whichever userId was requested last through
     * requestAdapterUserInfo.
     */
    public SingleSourceLiveData<Resource<UserInfo>> getAdapterUserInfo() {
        return adapterUserInfo;
    }

    public SingleSourceLiveData<Resource<LoginResult>> getWechatInfoState() {
        return wechatInfoState;
    }

    public SingleSourceLiveData<Resource<BaseResp>> getBindWechatInfoState() {
        return bindWechatInfoState;
    }

    public SingleSourceLiveData<Resource<GroupMemberInfoDes>> getAdapterGroupMemberInfoDes() {
        return adapterGroupMemberInfoDes;
    }

    /**
     * Receives results from both getPaymentChannels overloads.
     */
    public SingleSourceLiveData<Resource<PaymentChannels>> getGetPaymentChannelsState() {
        return getPaymentChannelsState;
    }


    public SingleSourceLiveData<Resource<PaymentOrderResult>> getGetPaymentOrderState() {
        return getPaymentOrderState;
    }

    public SingleSourceLiveData<Resource<WithdrawChannelsResult>> getGetWithdrawChannelsState() {
        return getWithdrawChannelsState;
    }

    public SingleSourceLiveData<Resource<GetWithdrawWechatAccountResult>> getGetWithdrawWechatAccountState() {
        return getWithdrawWechatAccountState;
    }

    public SingleSourceLiveData<Resource<BaseResp>> getBindWithdrawWechatAccountState() {
        return bindWithdrawWechatAccountState;
    }

    public SingleSourceLiveData<Resource<BaseResp>> getUnbindWithdrawWechatAccountState() {
        return unbindWithdrawWechatAccountState;
    }

    /**
     * appUpdate passes the version string straight to the task, and its result lands here.
     */
    public SingleSourceLiveData<Resource<AppUpdateResult>> getAppUpdateState() {
        return appUpdateState;
    }
}
