/*
 * Declares the HTTP calls for the wallet, recharge, withdrawal, pay-password, bank-card,
 * lucky-money, WeChat-binding and app-update features as a Retrofit interface. Retrofit generates
 * the implementation. Each method returns LiveData of a Result wrapper, so the Retrofit instance
 * must have a call adapter that turns calls into LiveData. GET methods send their arguments as
 * query parameters. POST methods either send a caller-built RequestBody or send no argument at
 * all.
 */
package com.ellarix.weiyouim.rylib;

import androidx.lifecycle.LiveData;

import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.CheckPayPwd;
import cn.rongcloud.im.model.LoginResult;
import cn.rongcloud.im.model.Result;
import cn.rongcloud.im.model.SetPayPwd;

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

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths without a leading slash resolve relative to the base URL's path. Paths that start with
 * "/", such as "/user/payment/channels", resolve against the host root and drop any path the base
 * URL carries, so the two forms reach the same endpoint only when the base URL has no path. Every
 * query argument is a String, and Retrofit omits a query parameter whose value is null. For
 * example, getWalletTransactions("1", null) requests user/wallet/transactions?page=1.
 * getPaymentChannels is overloaded on one path: the no-argument form sends no query, while the
 * two-argument form adds type and order_id.
 */
public interface WyService {

    /**
     * This is a POST with no body parameter, so Retrofit sends it with an empty body.
     * unbindWithDrawWechatAccount works the same way.
     */
    @POST("user/wechat_info")
    LiveData<Result<LoginResult>> getWechatInfo();

    @POST("user/bind_wechat")
    LiveData<Result<BaseResp>> bindWechat(@Body RequestBody jsonBody);

    //*************************钱包************************

    //获取钱包信息
    @GET("user/wallet/info")
    LiveData<Result<WalletInfo>> getWalletInfo();

    //获取钱包流水交易记录
    @GET("user/wallet/transactions")
    LiveData<Result<TransactionResult>> getWalletTransactions(@Query("page") String page,
                                                              @Query("type") String type);

    //获取钱包提现记录
    @GET("user/wallet/withdraw_logs")
    LiveData<Result<WithdrawLogResult>> getWalletWithDrawLogs(@Query("page") String page);

    //*************************提现************************

    //获取提现通道
    @GET("/user/account/withdraw/channels")
    LiveData<Result<WithdrawChannelsResult>> getWithDrawChannels(@Query("amount") String amount);

    //验证支付密码
    @POST("user/pay_pwd/verify")
    LiveData<Result<VerifyPayPwd>> verifyPayPwd(@Body RequestBody jsonBody);

    //检验支付密码
    @GET("user/pay_pwd/check")
    LiveData<Result<CheckPayPwd>> checkPayPwd(@Query("amount") String amount);

    //获取微信提现账户
    @GET("/user/account/withdraw/wechat/account")
    LiveData<Result<GetWithdrawWechatAccountResult>> getWithDrawWechatAccount();

    //绑定微信提现账户
    @POST("/user/account/withdraw/wechat/account/bind")
    LiveData<Result<BaseResp>> bindWithDrawWechatAccount(@Body RequestBody jsonBody);

    //解绑微信提现账户
    @POST("/user/account/withdraw/wechat/account/unbind")
    LiveData<Result<BaseResp>> unbindWithDrawWechatAccount();

    //申请提现
    @POST("user/account/withdraw/backup/apply")
    LiveData<Result<ApplyWithdrawResult>> applyWithdraw(@Body RequestBody jsonBody);

    //*************************充值************************

    //支付订单
    @POST("/user/payment/order")
    LiveData<Result<PaymentOrderResult>> paymentOrder(@Body RequestBody jsonBody);

    //获取支付渠道
    @GET("/user/payment/channels")
    LiveData<Result<PaymentChannels>> getPaymentChannels();

    //获取支付渠道
    @GET("/user/payment/channels")
    LiveData<Result<PaymentChannels>> getPaymentChannels(@Query("type") String type,
                                                         @Query("order_id") String orderId);
    //支持的银行卡

    @GET("user/bank_account/list")
    LiveData<Result<BankList>> getBankList();

    //双乾充值认证
    @POST("user/payment/shuangqian/auth")
    LiveData<Result<AuthRechargeResult>> authRecharge(@Body RequestBody jsonBody);

    //查询银行卡
    @GET("user/bank_account/check")
    LiveData<Result<CheckBankResult>> checkBank(@Query("bank_account") String bankAccount);

    //创建第三方账号
    @POST("user/shuangqian/account")
    LiveData<Result<BaseResp>> authCreate(@Body RequestBody jsonBody);

    //第三方账户发送短信
    @POST("user/shuangqian/account/sms")
    LiveData<Result<AuthSmsResult>> authSms(@Body RequestBody jsonBody);

    //绑定银行卡
    @POST("user/bank_account/bind")
    LiveData<Result<BindBankResult>> bindBank(@Body RequestBody jsonBody);

    //解绑银行卡
    @POST("user/bank_account/unbind")
    LiveData<Result<BaseResp>> unBindBank(@Body RequestBody jsonBody);

    //绑定银行卡获取验证码
    @POST("user/bank_account/bind/sms")
    LiveData<Result<BankSmsResult>> sendBankSms(@Body RequestBody jsonBody);

    //获取充值参数
    @GET("user/account/recharge/options")
    LiveData<Result<RechargeOptionResult>> getRechargeOption();

    //充值发送验证码
    @POST("user/payment/shuangqian/sms")
    LiveData<Result<RechargeSmsResult>> sendRechargeSms(@Body RequestBody jsonBody);

    //充值
    @POST("user/payment/shuangqian/pay")
    LiveData<Result<BaseResp>> rechargeMoney(@Body RequestBody jsonBody);

    //获取客服信息
    @GET("user/customer_service")
    LiveData<Result<CustomerServiceResp>> getCustomerService();

    //提现发送验证码
    @POST("user/account/withdraw/backup/sms")
    LiveData<Result<WithdrawSmsResult>> sendWithdrawSms(@Body RequestBody jsonBody);

    //提现
    @POST("user/account/withdraw/backup")
    LiveData<Result<WithdrawResult>> withdrawMoney(@Body RequestBody jsonBody);

    //*************************密码************************

    //设置支付密码
    @POST("user/pay_pwd/set")
    LiveData<Result<SetPayPwd>> setPayPwd(@Body RequestBody jsonBody);

    //重置支付支付密码
    @POST("user/pay_pwd/reset")
    LiveData<Result<SetPayPwd>> resetPayPwd(@Body RequestBody jsonBody);

    //重置支付密码发送验证码
    @POST("user/pay_pwd/reset/sms")
    LiveData<Result<SendPayPwd>> sendResetSmsPayPwd(@Body RequestBody jsonBody);

    /**
     * Both arguments go into the query string. For example, appUpdate("android", v) requests
     * user/app/update?platform=android&version=v, and a null version omits that key. In the
     * lucky-money calls that follow, send and receive take a JSON body, while the detail lookup
     * passes its id as the lm_id query parameter.
     */
    @GET("user/app/update")
    LiveData<Result<AppUpdateResult>> appUpdate(@Query("platform") String platform, @Query("version") String version);

    //*************************红包************************

    //发红包
    @POST("user/luck_money/send")
    LiveData<Result<SendLuckyMoneyResult>> sendLuckyMoney(@Body RequestBody jsonBody);

    //红包详情
    @GET("user/luck_money/detail")
    LiveData<Result<GetLuckyMoneyDetailResult>> getLuckyMoneyDetail(@Query("lm_id") String lm_id);

    //抢红包
    @POST("user/luck_money/receive")
    LiveData<Result<ReceiveLuckyMoneyResult>> receiveLuckyMoney(@Body RequestBody jsonBody);

}
