/*
 * Wraps wallet, payment-password, bank-card, recharge, withdrawal, lucky-money, account-binding,
 * customer-service and app-update requests as LiveData streams of Resource values. The constructor
 * creates two service proxies from the client that HttpClientManager provides. Each public method
 * then returns an anonymous NetworkOnlyResource whose createCall asks one proxy for a
 * LiveData<Result<T>>, and the caller gets that resource's asLiveData. Methods that post data
 * build a HashMap of snake_case keys inside createCall and turn it into a RequestBody with
 * RetrofitUtil.createJsonRequest, adding optional keys only when StringUtils.isNullOrEmpty rejects
 * the value. The fields are set only in the constructor and no method writes them, so calls do not
 * depend on one another; any ordering of multi-step flows, such as sending an SMS and then
 * confirming, is up to the caller.
 */
package com.ellarix.weiyouim.rylib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import cn.rongcloud.im.db.model.UserInfo;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.CheckPayPwd;
import cn.rongcloud.im.model.LoginResult;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Result;
import cn.rongcloud.im.model.SetPayPwd;
import cn.rongcloud.im.net.HttpClientManager;
import cn.rongcloud.im.net.RetrofitUtil;
import cn.rongcloud.im.net.service.UserService;
import cn.rongcloud.im.sp.CountryCache;
import cn.rongcloud.im.sp.UserCache;
import cn.rongcloud.im.utils.NetworkOnlyResource;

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
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * Instances hold only service handles and caches set up once, so one object can serve any number
 * of calls, and each call depends only on its own arguments.
 */
public class WyTask {
  /**
   * Stores the application context instead of the one passed in, so holding this object does not
   * keep a shorter-lived context such as an Activity reachable.
   */
  private Context context;
  /**
   * Proxy behind every request in this class except getUserInfo, which uses userService instead.
   */
  private WyService wyService;
  /**
   * Read only by getUserInfo.
   */
  private UserService userService;
  private UserCache userCache;
  private CountryCache countryCache;
  private IMManager imManager;

  /**
   * All setup happens here. Every method below relies on wyService and userService being assigned
   * by this constructor, and none of them reassigns either one.
   */
  public WyTask(Context context) {
    this.context = context.getApplicationContext();
    // Both proxies come from the client returned by
    // HttpClientManager.getInstance(context).getClient(). The context passed in is handed on as
    // given, not the application context stored in the field.
    wyService = HttpClientManager.getInstance(context).getClient().createService(WyService.class);
    userService = HttpClientManager.getInstance(context).getClient().createService(UserService.class);
    userCache = new UserCache(context.getApplicationContext());
    countryCache = new CountryCache(context.getApplicationContext());
    imManager = IMManager.getInstance();
  }
  /**
   * 1.是否设置了支付密码
   */
  public LiveData<Resource<CheckPayPwd>>  checkPayPwd(){
    // The subclass supplies only createCall. The first type argument is the unwrapped payload type
    // and the second is the raw response type, and every method below repeats this two-argument
    // shape.
    return new  NetworkOnlyResource<CheckPayPwd,Result<CheckPayPwd>>(){

      @NonNull
      @Override
      protected LiveData<Result<CheckPayPwd>> createCall() {
        // Sends the fixed literal "1" as the only argument, so the request takes no caller input.
        return wyService.checkPayPwd("1");
      }
    }.asLiveData();
  }
  /**
   * 2.验证支付密码
   */
  public LiveData<Resource<VerifyPayPwd>>  verifyPayPwd(String password){
    return new  NetworkOnlyResource<VerifyPayPwd,Result<VerifyPayPwd>>(){

      @NonNull
      @Override
      protected LiveData<Result<VerifyPayPwd>> createCall() {
        // The map is built inside createCall, so the captured password is read when createCall
        // runs, not when verifyPayPwd returns. For example, verifyPayPwd("123456") yields a map
        // with one entry, password -> "123456".
        HashMap<String,Object> map = new HashMap();

        map.put("password", password);


        // Turns the map into the RequestBody passed to the service method. The same
        // map-then-createJsonRequest step recurs in every posting method below.
        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.verifyPayPwd(body);
      }
    }.asLiveData();
  }
  /**
   * 3.设置支付密码
   */
  public LiveData<Resource<SetPayPwd>>  setPayPwd(String password, String oldPassword){
    return new  NetworkOnlyResource<SetPayPwd,Result<SetPayPwd>>(){

      @NonNull
      @Override
      protected LiveData<Result<SetPayPwd>> createCall() {
        HashMap<String,Object> map = new HashMap();

        map.put("password", password);

        // old_password is added only when the caller gives a non-empty value. setPayPwd("654321",
        // null) or setPayPwd("654321", "") sends only password, while setPayPwd("654321",
        // "123456") sends both keys.
        if ( !StringUtils.isNullOrEmpty(oldPassword)) {
          map.put("old_password", oldPassword);
        }


        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.setPayPwd(body);
      }
    }.asLiveData();
  }
  /**
   * 4.设置支付密码时发送 短信验证码 （忘记密码时调用）
   */
  public LiveData<Resource<SendPayPwd>>  sendResetSmsPayPwd(){
    return new  NetworkOnlyResource<SendPayPwd,Result<SendPayPwd>>(){

      @NonNull
      @Override
      protected LiveData<Result<SendPayPwd>> createCall() {

        // The map stays empty, so the request still carries a JSON body but that body has no
        // fields.
        HashMap<String,Object> map = new HashMap();



        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.sendResetSmsPayPwd(body);
      }
    }.asLiveData();
  }
  /**
   * 5.设置支付密码 （忘记密码时调用）
   */
  public LiveData<Resource<SetPayPwd>>  resetPayPwd(String password, String sms_code){
    return new  NetworkOnlyResource<SetPayPwd,Result<SetPayPwd>>(){

      @NonNull
      @Override
      protected LiveData<Result<SetPayPwd>> createCall() {
        HashMap<String,Object> map = new HashMap();

        // Unlike setPayPwd, both keys here are put without any check, so a null password or
        // sms_code still gets its key.
        map.put("password", password);
        map.put("sms_code", sms_code);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.resetPayPwd(body);
      }
    }.asLiveData();
  }
  /**
   * 6.获取钱包信息
   */
  public LiveData<Resource<WalletInfo>>  getWalletInfo(){
    return new  NetworkOnlyResource<WalletInfo,Result<WalletInfo>>(){

      @NonNull
      @Override
      protected LiveData<Result<WalletInfo>> createCall() {


        return wyService.getWalletInfo();
      }
    }.asLiveData();
  }
  /**
   * 7.获取交易流水
   */
  public LiveData<Resource<TransactionResult>>  getWalletTransactions(String page){
    return new  NetworkOnlyResource<TransactionResult,Result<TransactionResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<TransactionResult>> createCall() {


        // page is forwarded unchanged and paired with the fixed literal "1" as the second
        // argument.
        return wyService.getWalletTransactions(page,"1");
      }
    }.asLiveData();
  }
  /**
   * 8.获取提现流水
   */
  public LiveData<Resource<WithdrawLogResult>>  getWalletWithDrawLogs(String page){
    return new  NetworkOnlyResource<WithdrawLogResult,Result<WithdrawLogResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<WithdrawLogResult>> createCall() {


        // Only the page string is forwarded. Unlike getWalletTransactions, no second fixed
        // argument is sent.
        return wyService.getWalletWithDrawLogs(page);
      }
    }.asLiveData();
  }
  /**
   * 9. 绑定银行卡前进行实名认证预绑定（发送短信验证码）
   */
  public LiveData<Resource<AuthSmsResult>>  authSms(String real_name, String id_no){
    return new  NetworkOnlyResource<AuthSmsResult,Result<AuthSmsResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<AuthSmsResult>> createCall() {
        // Sends real_name and id_no. authCreate sends these same two keys again, plus sms_sn and
        // sms_code.
        HashMap<String,Object> map = new HashMap();

        map.put("real_name", real_name);
        map.put("id_no", id_no);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.authSms(body);
      }
    }.asLiveData();
  }
  /**
   * 10. 实名认证创建认证（进行实名认证）
   */
  public LiveData<Resource<BaseResp>>  authCreate(String real_name, String id_no, String sms_sn, String sms_code){
    return new  NetworkOnlyResource<BaseResp,Result<BaseResp>>(){

      @NonNull
      @Override
      protected LiveData<Result<BaseResp>> createCall() {
        // All four keys are put unconditionally. Any check that real_name and id_no match what
        // authSms sent is outside this method.
        HashMap<String,Object> map = new HashMap();

        map.put("real_name", real_name);
        map.put("id_no", id_no);
        map.put("sms_sn", sms_sn);
        map.put("sms_code", sms_code);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.authCreate(body);
      }
    }.asLiveData();
  }
  /**
   * 11.获取支持绑定的银行卡列表
   */
  public LiveData<Resource<BankList>>  getBankList(){
    return new  NetworkOnlyResource<BankList,Result<BankList>>(){

      @NonNull
      @Override
      protected LiveData<Result<BankList>> createCall() {


        return wyService.getBankList();
      }
    }.asLiveData();
  }
  /**
   * 12. 银行卡识别
   */
  public LiveData<Resource<CheckBankResult>>  checkBank(String bank_account){
    return new  NetworkOnlyResource<CheckBankResult,Result<CheckBankResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<CheckBankResult>> createCall() {


        // The card number goes to the service method as an argument, not in a JSON body.
        // sendBankSms and bindBank instead put bank_account in a map.
        return wyService.checkBank(bank_account);
      }
    }.asLiveData();
  }
  /**
   * 13. 绑定银行卡前发送短信
   */
  public LiveData<Resource<BankSmsResult>>  sendBankSms(String bank_account, String telephone){
    return new  NetworkOnlyResource<BankSmsResult,Result<BankSmsResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<BankSmsResult>> createCall() {
        HashMap<String,Object> map = new HashMap();

        // Both keys are put without null checks. bindBank sends the same bank_account and
        // telephone pair again, together with sms_sn and sms_code.
        map.put("bank_account", bank_account);
        map.put("telephone", telephone);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.sendBankSms(body);
      }
    }.asLiveData();
  }
  /**
   * 14. 绑定银行卡（extra 参数未使用）
   */
  public LiveData<Resource<BindBankResult>>  bindBank(String password, String extra, String bank_account, String telephone, String sms_sn, String sms_code){
    return new  NetworkOnlyResource<BindBankResult,Result<BindBankResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<BindBankResult>> createCall() {
        // Six keys are put unconditionally, so a null parameter still takes up its key in the
        // body.
        HashMap<String, Object> map = new HashMap();
        map.put("password", password);
        // bank_type is the fixed literal "1" on every call and cannot be changed through the
        // parameters.
        map.put("bank_type", "1");
        map.put("bank_account", bank_account);
        map.put("sms_sn", sms_sn);
        map.put("sms_code", sms_code);
        map.put("telephone", telephone);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.bindBank(body);
      }
    }.asLiveData();
  }
  /**
   * 15. 解绑银行卡
   */
  public LiveData<Resource<BaseResp>>  unBindBank(String bank_account_id){
    return new  NetworkOnlyResource<BaseResp,Result<BaseResp>>(){

      @NonNull
      @Override
      protected LiveData<Result<BaseResp>> createCall() {
        HashMap<String,Object> map = new HashMap();

        // The single key is the id of a bound card, not the card number that bindBank sends as
        // bank_account.
        map.put("bank_account_id", bank_account_id);


        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.unBindBank(body);
      }
    }.asLiveData();
  }
  /**
   * 16. 获取充值选项
   */
  public LiveData<Resource<RechargeOptionResult>>  getRechargeOption(){
    return new  NetworkOnlyResource<RechargeOptionResult,Result<RechargeOptionResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<RechargeOptionResult>> createCall() {


        return wyService.getRechargeOption();
      }
    }.asLiveData();
  }
  /**
   * 17. 充值预处理
   */
  public LiveData<Resource<AuthRechargeResult>>  authRecharge(String bank_account_id, String payment_id, String type, String sms_code){
    return new  NetworkOnlyResource<AuthRechargeResult,Result<AuthRechargeResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<AuthRechargeResult>> createCall() {
        HashMap<String, Object> map = new HashMap();

        map.put("bank_account_id", bank_account_id);
        map.put("payment_id", payment_id);
        map.put("type", type);
        // sms_code is optional. For example, authRecharge(id, pid, t, "") sends three keys:
        // bank_account_id, payment_id and type. A non-empty code makes it four.
        if (!StringUtils.isNullOrEmpty(sms_code)) {
          map.put("sms_code", sms_code);
        }

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.authRecharge(body);
      }
    }.asLiveData();
  }
  /**
   * 18. 充值预处理发送短信
   */
  public LiveData<Resource<RechargeSmsResult>>  sendRechargeSms(String bank_account_id, String payment_id){
    return new  NetworkOnlyResource<RechargeSmsResult,Result<RechargeSmsResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<RechargeSmsResult>> createCall() {
        HashMap<String,Object> map = new HashMap();

        // Sends the bank_account_id and payment_id pair, which rechargeMoney also sends alongside
        // sms_seq_no and sms_code.
        map.put("bank_account_id", bank_account_id);
        map.put("payment_id", payment_id);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.sendRechargeSms(body);
      }
    }.asLiveData();
  }
  /**
   * 19. 银行卡充值
   */
  public LiveData<Resource<BaseResp>>  rechargeMoney(String bank_account_id, String payment_id, String sms_seq_no, String sms_code){
    return new  NetworkOnlyResource<BaseResp,Result<BaseResp>>(){

      @NonNull
      @Override
      protected LiveData<Result<BaseResp>> createCall() {
        // All four keys are put unconditionally. Unlike authRecharge, sms_code is always included
        // here.
        HashMap<String,Object> map = new HashMap();

        map.put("bank_account_id", bank_account_id);
        map.put("payment_id", payment_id);
        map.put("sms_seq_no", sms_seq_no);
        map.put("sms_code", sms_code);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.rechargeMoney(body);
      }
    }.asLiveData();
  }
  /**
   * 20.获取提现渠道选项
   */
  public LiveData<Resource<WithdrawChannelsResult>>  getWithDrawChannels(String amount){
    return new  NetworkOnlyResource<WithdrawChannelsResult,Result<WithdrawChannelsResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<WithdrawChannelsResult>> createCall() {


        // amount is forwarded as a string argument, not in a body. This method does no parsing or
        // range check on it.
        return wyService.getWithDrawChannels(amount);
      }
    }.asLiveData();
  }


  /**
   * 22.绑定用户提现微信帐号
   */
  public LiveData<Resource<BaseResp >>  bindWithDrawWechatAccount(String code){
    return new  NetworkOnlyResource<BaseResp ,Result<BaseResp >>(){

      @NonNull
      @Override
      protected LiveData<Result<BaseResp >> createCall() {

        // Sends a single code key, the same body shape as bindWechat, but to a different service
        // method.
        HashMap<String,Object> map = new HashMap();

        map.put("code", code);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.bindWithDrawWechatAccount(body);
      }
    }.asLiveData();
  }
  /**
   * 23.解绑用户提现微信帐号
   */
  public LiveData<Resource<BaseResp>>  unbindWithDrawWechatAccount(){
    return new  NetworkOnlyResource<BaseResp,Result<BaseResp>>(){

      @NonNull
      @Override
      protected LiveData<Result<BaseResp>> createCall() {


        return wyService.unbindWithDrawWechatAccount();
      }
    }.asLiveData();
  }
  /**
   * 24.获取用户提现微信帐号
   */
  public LiveData<Resource<GetWithdrawWechatAccountResult>>  getWithDrawWechatAccount(){
    return new  NetworkOnlyResource<GetWithdrawWechatAccountResult,Result<GetWithdrawWechatAccountResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<GetWithdrawWechatAccountResult>> createCall() {


        return wyService.getWithDrawWechatAccount();
      }
    }.asLiveData();
  }
  /**
   * 25.申请提现
   */
  public LiveData<Resource<ApplyWithdrawResult>>  applyWithdraw(String bank_account_id, String amount, String password, String provider_id){
    return new  NetworkOnlyResource<ApplyWithdrawResult,Result<ApplyWithdrawResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<ApplyWithdrawResult>> createCall() {

        // Four keys, all unconditional, so provider_id and bank_account_id are sent even when
        // null. The password goes out with the request and is not checked here.
        HashMap<String,Object> map = new HashMap();

        map.put("bank_account_id", bank_account_id);
        map.put("amount", amount);
        map.put("password", password);
        map.put("provider_id", provider_id);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.applyWithdraw(body);
      }
    }.asLiveData();
  }
  /**
   * 26.提现前发送短信（针对银行卡提现有效）
   */
  public LiveData<Resource<WithdrawSmsResult>>  sendWithdrawSms(String bank_account_id, String withdraw_id){
    return new  NetworkOnlyResource<WithdrawSmsResult,Result<WithdrawSmsResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<WithdrawSmsResult>> createCall() {

        HashMap<String,Object> map = new HashMap();

        // bank_account_id and withdraw_id here are the same first two keys that withdrawMoney
        // sends.
        map.put("bank_account_id", bank_account_id);
        map.put("withdraw_id", withdraw_id);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.sendWithdrawSms(body);
      }
    }.asLiveData();
  }
  /**
   * 27.提现（针对银行卡提现有效）
   */
  public LiveData<Resource<WithdrawResult>>  withdrawMoney(String bank_account_id, String withdraw_id, String sms_seq_no, String sms_code){
    return new  NetworkOnlyResource<WithdrawResult,Result<WithdrawResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<WithdrawResult>> createCall() {

        // Same four-key shape as rechargeMoney, with withdraw_id in place of payment_id. Every key
        // is put without a null check.
        HashMap<String,Object> map = new HashMap();

        map.put("bank_account_id", bank_account_id);
        map.put("withdraw_id", withdraw_id);
        map.put("sms_seq_no", sms_seq_no);
        map.put("sms_code", sms_code);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.withdrawMoney(body);
      }
    }.asLiveData();
  }
  /**
   * 28.获取红包详细（适合查看，查询红包状态）
   */
  public LiveData<Resource<GetLuckyMoneyDetailResult>>  getLuckyMoneyDetail(String lm_id){
    return new  NetworkOnlyResource<GetLuckyMoneyDetailResult,Result<GetLuckyMoneyDetailResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<GetLuckyMoneyDetailResult>> createCall() {

        // lm_id is passed as a service-method argument. receiveLuckyMoney instead sends the same
        // id inside a JSON body.
        return wyService.getLuckyMoneyDetail(lm_id);
      }
    }.asLiveData();
  }
  /**
   * 29.发送红包
   */
  public LiveData<Resource<SendLuckyMoneyResult>>  sendLuckyMoney(String scene, String account, String amount, String quantity, String password,String desc){
    return new  NetworkOnlyResource<SendLuckyMoneyResult,Result<SendLuckyMoneyResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<SendLuckyMoneyResult>> createCall() {
        // Six keys are put unconditionally. amount and quantity stay strings, and this method does
        // no parsing or range check on them.
        HashMap<String,Object> map = new HashMap();

        map.put("scene", scene);
        map.put("account", account);
        map.put("amount", amount);
        map.put("quantity", quantity);
        map.put("password", password);
        map.put("desc", desc);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.sendLuckyMoney(body);
      }
    }.asLiveData();
  }
  /**
   * 30.领取红包
   */
  public LiveData<Resource<ReceiveLuckyMoneyResult>>  receiveLuckyMoney(String lm_id){
    return new  NetworkOnlyResource<ReceiveLuckyMoneyResult,Result<ReceiveLuckyMoneyResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<ReceiveLuckyMoneyResult>> createCall() {
        HashMap<String,Object> map = new HashMap();

        // The only key is lm_id, so this body has one field.
        map.put("lm_id", lm_id);
        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.receiveLuckyMoney(body);
      }
    }.asLiveData();
  }
  /**
   * The only method that goes through userService. userId is forwarded unchanged, and the response
   * is unwrapped as UserInfo.
   */
  public LiveData<Resource<UserInfo>> getUserInfo(String userId) {

    return new NetworkOnlyResource<UserInfo, Result<UserInfo>>() {

      @NonNull
      @Override
      protected LiveData<Result<UserInfo>> createCall() {
        return userService.getUserInfo(userId);
      }
    }.asLiveData();
  }

  /**
   * 获取客服信息
   */
  public LiveData<Resource<CustomerServiceResp>> getCustomerService(){

    return new NetworkOnlyResource<CustomerServiceResp, Result<CustomerServiceResp>>() {

      @NonNull
      @Override
      protected LiveData<Result<CustomerServiceResp>> createCall() {
        // Takes no input. The response is unwrapped as CustomerServiceResp.
        return wyService.getCustomerService();
      }
    }.asLiveData();
  }

  public LiveData<Resource<LoginResult>> getWechatInfo() {

    return new NetworkOnlyResource<LoginResult, Result<LoginResult>>() {

      @NonNull
      @Override
      protected LiveData<Result<LoginResult>> createCall() {
        // Takes no input. The response is unwrapped as LoginResult rather than a wallet model.
        return wyService.getWechatInfo();
      }
    }.asLiveData();
  }

  public LiveData<Resource<BaseResp>> bindWechat(String code) {



    return new NetworkOnlyResource<BaseResp,Result<BaseResp>>(){

      @NonNull
      @Override
      protected LiveData<Result<BaseResp>> createCall() {
        HashMap<String,Object> map = new HashMap();

        // Sends one key, code, taken unchanged from the parameter.
        map.put("code", code);

        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.bindWechat(body);
      }
    }.asLiveData();
  }

  /**
   * This class has two overloads of this method. This one sends no arguments; the one below
   * forwards type and orderId. Both unwrap to PaymentChannels.
   */
  public LiveData<Resource<PaymentChannels>> getPaymentChannels()
  {

    return new NetworkOnlyResource<PaymentChannels,Result<PaymentChannels>>(){

      @NonNull
      @Override
      protected LiveData<Result<PaymentChannels>> createCall() {

        return wyService.getPaymentChannels();
      }
    }.asLiveData();
  }
  public LiveData<Resource<PaymentChannels>> getPaymentChannels(String type,String orderId)
  {

    return new NetworkOnlyResource<PaymentChannels,Result<PaymentChannels>>(){

      @NonNull
      @Override
      protected LiveData<Result<PaymentChannels>> createCall() {

        // type and orderId are passed straight to the service method, with no null or empty check.
        return wyService.getPaymentChannels(type,orderId);
      }
    }.asLiveData();
  }
  /**
   * 支付订单预处理
   */
  public LiveData<Resource<PaymentOrderResult>>  paymentOrder(String channel_id, String type, String bank_account_id, String amount){
    return new  NetworkOnlyResource<PaymentOrderResult,Result<PaymentOrderResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<PaymentOrderResult>> createCall() {
        // channel_id, type and amount are always put, and bank_account_id only when non-empty. For
        // example, paymentOrder("c", "t", "", "10") sends three keys and no bank_account_id.
        HashMap<String, Object> map = new HashMap();

        map.put("channel_id", channel_id);
        map.put("type", type);
        map.put("amount", amount);

        if ( !StringUtils.isNullOrEmpty(bank_account_id)) {
          map.put("bank_account_id", bank_account_id);
        }


        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.paymentOrder(body);
      }
    }.asLiveData();
  }
  /**
   * 商城支付订单预处理
   */
  public LiveData<Resource<PaymentOrderResult>>  paymentOrderShop (String channel_id, String type, String bank_account_id, String order_id,String password){
    // Posts to the same wyService.paymentOrder method as paymentOrder, but sends order_id where
    // paymentOrder sends amount and may add a password.
    return new  NetworkOnlyResource<PaymentOrderResult,Result<PaymentOrderResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<PaymentOrderResult>> createCall() {
        HashMap<String, Object> map = new HashMap();

        map.put("channel_id", channel_id);
        map.put("type", type);
        map.put("order_id", order_id);
        // Each optional key is added only when non-empty, so the body holds three to five keys.
        // With both bank_account_id and password empty, only channel_id, type and order_id are
        // sent.
        if ( !StringUtils.isNullOrEmpty(bank_account_id)) {
          map.put("bank_account_id", bank_account_id);
        }
        if ( !StringUtils.isNullOrEmpty(password)) {
          map.put("password", password);
        }


        RequestBody body = RetrofitUtil.createJsonRequest(map);
        return wyService.paymentOrder(body);
      }
    }.asLiveData();
  }

  /**
   * app 版本更新 接口
   */
  public LiveData<Resource<AppUpdateResult>>  appUpdate(String version){
    return new  NetworkOnlyResource<AppUpdateResult,Result<AppUpdateResult>>(){

      @NonNull
      @Override
      protected LiveData<Result<AppUpdateResult>> createCall() {

        // The platform argument is the fixed string "android", and version is forwarded as given.
        return wyService.appUpdate("android",version);
      }
    }.asLiveData();
  }
}
