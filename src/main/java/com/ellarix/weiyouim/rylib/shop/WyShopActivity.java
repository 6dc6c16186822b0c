/*
 * Hosts a web shop page in an AgentWeb view and turns the page's payment requests into native
 * payment flows. Page messages arrive as JsInterFaceEvent on the EventBus. A chat message opens a
 * conversation; any other message stores the type, amount and order id and asks WyViewModel for
 * payment channels. The chosen channel then goes one of three ways: WeChat pay, cash with a PIN,
 * or bank card through the bank list and the recharge dialog. Each ViewModel reply goes to an
 * observer registered in initViewModel, and a finished payment is reported to the page as a
 * 'wy:pay' window event.
 */
package com.ellarix.weiyouim.rylib.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.event.AndroidInterface;
import cn.rongcloud.im.event.BindBankEvent;
import cn.rongcloud.im.event.JsInterFaceEvent;
import cn.rongcloud.im.event.RechargeMoneyEvent;
import cn.rongcloud.im.event.WXPayEvent;
import cn.rongcloud.im.model.BaseResp;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.ui.activity.TitleBaseActivity;
import cn.rongcloud.im.ui.dialog.MoreWebPopWindow;
import cn.rongcloud.im.ui.view.SealTitleBar;
import cn.rongcloud.im.wx.WXManager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.ellarix.weiyouim.R;
import com.ellarix.weiyouim.rylib.WyViewModel;
import com.ellarix.weiyouim.rylib.utils.AlertDialogUtils;
import com.ellarix.weiyouim.rylib.utils.SmartDialogClickListener;
import com.ellarix.weiyouim.rylib.wallet.model.BankList;
import com.ellarix.weiyouim.rylib.wallet.model.PaymentChannels;
import com.ellarix.weiyouim.rylib.wallet.model.PaymentOrderResult;
import com.ellarix.weiyouim.rylib.wallet.model.VerifyPayPwd;
import com.ellarix.weiyouim.rylib.wallet.ui.AddCardActivity;
import com.ellarix.weiyouim.rylib.wallet.ui.AuthSmsActivity;
import com.ellarix.weiyouim.rylib.wallet.ui.RechargeItem;
import com.google.gson.JsonObject;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.qiniu.android.utils.StringUtils;
import com.tencent.mm.opensdk.constants.Build;

import io.github.prirotra.pinboard.PaymetDialog;
import io.github.prirotra.pinboard.PinSettingDialog;
import io.github.prirotra.pinboard.RechareDialog;
import io.github.prirotra.pinboard.model.PaymentChannel;
import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared fields carry one payment through several asynchronous steps, so a new page request
 * overwrites the values of any flow still in progress.
 */
public class WyShopActivity extends TitleBaseActivity implements MoreWebPopWindow.OnPopWindowItemClickListener {

	private SealTitleBar    titleBar;
	protected AgentWeb      mAgentWeb;
	/**
	 * Payment type taken from the last page request and sent again with every paymentOrderShop
	 * call.
	 */
	private String          type;
	private WyViewModel     wyViewModel;
	/**
	 * Kept in the same order as the labels in the recharge dialog, so a dialog position indexes
	 * this list directly.
	 */
	private List<BankList.BankListData> banks        = new ArrayList<>();
	private List<RechargeItem>          list         = new ArrayList<>();
	/**
	 * Last PIN dialog opened, either for a cash payment or before adding a card; the verify-PIN
	 * observer dismisses it.
	 */
	private PinSettingDialog            pinSettingDialog;
	/**
	 * Amount string from the page, shown in the payment and recharge dialogs.
	 */
	private String money;
	private String bankId;
	/**
	 * Channel id chosen in the payment dialog, held until a bank card is picked in the recharge
	 * dialog.
	 */
	private String bankChannel;
	/**
	 * Identity of the chosen channel ("wxapp", "cash" or another); it decides how a successful
	 * order reply is handled.
	 */
	private String payIdentity;
	/**
	 * PIN entered before adding a card, passed on to AddCardActivity once the server accepts it.
	 */
	private String pinVerify;
	private RechareDialog rechareDialog;
	private String orderId;

	/**
	 * Starts this screen with the "url" and "title" extras that onCreate and getUrl read back.
	 */
	public static void intent(Context context, String url, String title) {
		Intent intent = new Intent(context, WyShopActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wy_shop);
		RelativeLayout wy_container = findViewById(R.id.wy_container);
		titleBar = getTitleBar();
		//获取title
		titleBar.setTitle(getIntent().getStringExtra("title"));
		titleBar.getBtnWebCancel().setVisibility(View.VISIBLE);
		titleBar.getBtnWebMore().setVisibility(View.VISIBLE);
		// Loads the address built by getUrl; a main-frame error shows agentweb_error_page, and a
		// tap anywhere on it reloads.
		mAgentWeb = AgentWeb.with(this)//传入Activity或者Fragment
			.setAgentWebParent(wy_container,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
			.useDefaultIndicator()
			.setWebChromeClient(mWebChromeClient) //设置WebChromeClient
			.setWebViewClient(mWebViewClient)
			.setMainFrameErrorView(R.layout.agentweb_error_page, -1) //参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
			.setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
			.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
			.interceptUnkownUrl() //拦截找不到相关页面的Scheme
			.createAgentWeb()//创建AgentWeb
			.ready()
			.go(getUrl()); //webview载入该url
		// Exposes AndroidInterface to page script under the name "wy".
		mAgentWeb.getJsInterfaceHolder().addJavaObject("wy",
			new AndroidInterface(mAgentWeb, this));
		// LOAD_NO_CACHE makes every load and every reload from onRefreshClick fetch from the
		// network.
		mAgentWeb.getAgentWebSettings().getWebSettings()
			.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Registration lets the onEventMainThread methods receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		initViewModel();

		titleBar.getBtnWebMore().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MoreWebPopWindow(WyShopActivity.this, WyShopActivity.this).showPopupWindow(v);
			}
		});
		titleBar.getBtnWebCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The left title button steps back in the web history instead of closing; only the cancel
		// button finishes the screen.
		titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAgentWeb.getWebCreator().getWebView().goBack();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Unregisters before destroying the WebView.
		mAgentWeb.getWebCreator().getWebView().destroy();
	}

	public String getUrl() {
		RLog.e("url", getIntent().getStringExtra("url"));
		return getIntent().getStringExtra("url") + "?_token=" +
			CacheDiskUtils.getInstance().getString("token");
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	};

	/**
	 * Sent when a WeChat payment completes; tells the page through the same 'wy:pay' event as a
	 * cash payment.
	 */
	public void onEventMainThread(WXPayEvent event) {
		showToast("充值成功");
		mAgentWeb.getJsAccessEntrace().quickCallJs("window.dispatchEvent(new Event('wy:pay'))");
	}

	/**
	 * Adds a newly bound card to both banks and the dialog labels, keeping the two lists aligned
	 * by position.
	 */
	public void onEventMainThread(BindBankEvent event) {
		banks.add(event.getData());
		rechareDialog.addBanks(event.getData().getBank_name() + "(" +
			BaseResp.getLast4BankCard(event.getData().getBank_account()) + ")");
	}

	public void onEventMainThread(RechargeMoneyEvent event) {
		showToast("充值成功");
		mAgentWeb.getJsAccessEntrace().quickCallJs("window.dispatchEvent(new Event('wy:pay'))");
	}

	/**
	 * "chat" messages open a private conversation when the payload type is "private" and a group
	 * conversation otherwise; every other message type starts a payment.
	 */
	public void onEventMainThread(JsInterFaceEvent event) {
		if (event.getWebMessage().getType().equals("chat")) {
			if (event.getWebMessage().getPayload().getType().equals("private")) {
				RongIM.getInstance().startPrivateChat(this,
					event.getWebMessage().getPayload().getTargetId(), "");
			} else {
				RongIM.getInstance().startGroupChat(this,
					event.getWebMessage().getPayload().getTargetId(), "");
			}
		} else {
			// Stored for the later order call, which happens only after the user picks a channel
			// and perhaps a card.
			type = event.getWebMessage().getPayload().getData().getType();
			money = event.getWebMessage().getPayload().getAmount();
			orderId = event.getWebMessage().getPayload().getData().getOrder_id();
			wyViewModel.getPaymentChannels(event.getWebMessage().getPayload().getData().getType(),
				event.getWebMessage().getPayload().getData().getOrder_id());
		}

	}

	private void initViewModel() {
		wyViewModel = ViewModelProviders.of(this).get(WyViewModel.class);
		wyViewModel.getRechargeOption();
		// Answers the PIN check made before adding a card: code 0 opens AddCardActivity with the
		// same PIN, another code shows the server message or a default one and leaves the PIN
		// dialog open, and an error closes it.
		wyViewModel.getVerifyPayPwdState().observe(this, new Observer<Resource<VerifyPayPwd>>() {
			@Override
			public void onChanged(Resource<VerifyPayPwd> result) {
				// No PIN dialog: the last reply handed again to a screen made again (e.g. rotated).
				if (pinSettingDialog == null) {
					return;
				}
				if (result.status == Status.SUCCESS) {
					dismissLoadingDialog();
					if (result.data.getCode() == 0) {
						pinSettingDialog.dismiss();
						AddCardActivity.intent(WyShopActivity.this, pinVerify);
					} else {
						showToast(StringUtils.isNullOrEmpty(result.data.getMessage()) ? "支付密码错误" : result.data.getMessage());
					}
				} else if (result.status == Status.LOADING) {
					showLoadingDialog("");
				} else {
					dismissLoadingDialog();
					pinSettingDialog.dismiss();
					showToast(result.message);
				}
			}
		});
		// On success the list is replaced rather than appended to, and only then is the recharge
		// dialog built, so its labels match banks.
		wyViewModel.getGetBankListState().observe(this, new Observer<Resource<BankList>>() {
			@Override
			public void onChanged(Resource<BankList> result) {
				if (result.status == Status.SUCCESS) {
					dismissLoadingDialog();
					if (result.data.getCode() == 0) {
						banks.clear();
						banks.addAll(result.data.getData());
						showRechareDialog();
					} else {
						showToast(result.data.getMessage());
					}
				} else if (result.status == Status.LOADING) {
					showLoadingDialog("");
				} else {
					dismissLoadingDialog();
					showToast(result.message);
				}
			}
		});
		// Successful channel lists go to showPayment; a nonzero code shows the server message.
		wyViewModel.getGetPaymentChannelsState().observe(this, new Observer<Resource<PaymentChannels>>() {
			@Override
			public void onChanged(Resource<PaymentChannels> result) {
				if (result.status == Status.SUCCESS) {
					dismissLoadingDialog();
					if (result.data.getCode() == 0) {
						showPayment(result.data.getData());
					} else {
						showToast(result.data.getMessage());
					}
				} else if (result.status == Status.LOADING) {
					showLoadingDialog("");
				} else {
					dismissLoadingDialog();
					showToast(result.message);
				}
			}
		});
		// One observer serves all three channels, so payIdentity, set when the channel was picked,
		// chooses the branch.
		wyViewModel.getGetPaymentOrderState().observe(this, new Observer<Resource<PaymentOrderResult>>() {
			@Override
			public void onChanged(Resource<PaymentOrderResult> result) {
				if (result.status == Status.SUCCESS) {
					dismissLoadingDialog();
					if (result.data.getCode() == 0) {
						if ("wxapp".equals(payIdentity)) {
							// Hands the order data to WeChat; the outcome comes back later as a
							// WXPayEvent.
							WXManager.getInstance().openWXpay(result.data.getData());
						} else if ("cash".equals(payIdentity)) {
							showToast("充值成功");
							mAgentWeb.getJsAccessEntrace().quickCallJs("window.dispatchEvent(new Event('wy:pay'))");
						} else {
							// Bank card: when isAuth is true an SMS confirms the payment;
							// otherwise the user is asked to sign the card first, and the SMS
							// screen opens in signing mode. Both get JSON such as
							// {"paymentId":"p1","bankId":"b2"}.
							if (result.data.getData().isAuth()) {
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("paymentId", result.data.getData().getPayment_id());
								jsonObject.addProperty("bankId", bankId);
								AuthSmsActivity.intent(WyShopActivity.this, AuthSmsActivity.RECHARE_MONEY_SMS, jsonObject.toString());
							} else {
								AlertDialogUtils.getInstance().showSmartDialog(WyShopActivity.this, "提示", "该银行卡还没有进行支付签约，前往签约",
									"取消", "确定", new SmartDialogClickListener() {
										@Override
										public void ok() {
											JsonObject jsonObject = new JsonObject();
											jsonObject.addProperty("paymentId", result.data.getData().getPayment_id());
											jsonObject.addProperty("bankId", bankId);
											AuthSmsActivity.intent(WyShopActivity.this, AuthSmsActivity.RECHARE_AUTH_SMS, jsonObject.toString());
										}
									});
							}

						}
					} else {
						showToast(result.data.getMessage());
					}
				} else if (result.status == Status.LOADING) {
					showLoadingDialog("");
				} else {
					dismissLoadingDialog();
					showToast(result.message);
				}
			}
		});
	}

	/**
	 * Maps server channels to dialog items in the same order, so the position from onItem indexes
	 * dataList.
	 */
	private void showPayment(final List<PaymentChannels.PaymentChannelsData> dataList) {
		List<PaymentChannel> list = new ArrayList<>();
		for (PaymentChannels.PaymentChannelsData d : dataList) {
			list.add(new PaymentChannel(d.getId(), d.getIdentity(), d.getName(), d.getPay_max()));
		}
		PaymetDialog paymetDialog = new PaymetDialog(this, list, money);
		paymetDialog.setPaymentDialogListener(new PaymetDialog.PaymentDialogListener() {
			@Override
			public void onItem(Dialog dialog, int position) {
				dialog.dismiss();
				payIdentity = dataList.get(position).getIdentity();
				// For WeChat, an outdated or missing WeChat only shows a toast; the order is still
				// placed.
				if (dataList.get(position).getIdentity().equals("wxapp")) {
					// minimum WeChat API level that supports payment
					boolean isPaySupported = WXManager.getInstance().getWXAPI()
						.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
					if (!isPaySupported) {
						showToast("设备没有安装微信，请安装微信后重新充值");
					}
					wyViewModel.paymentOrderShop(dataList.get(position).getId(), type, null, orderId, null);
				} else if (dataList.get(position).getIdentity().equals("cash")) {
					// Cash asks for the payment PIN and sends it as the last argument of
					// paymentOrderShop.
					pinSettingDialog = inputPinCode(WyShopActivity.this, PinSettingDialog.SettingMode.SetOnce, new PinSettingDialog.PinInputListener() {
						@Override
						public void onClickSure(Dialog dialog, String oldPin, String newPin,
												PinSettingDialog.SettingMode settingMode) {
							dialog.dismiss();
							wyViewModel.paymentOrderShop(dataList.get(position).getId(), type, null, orderId, newPin);
						}

						@Override
						public void onClickCancel(Dialog dialog) {
							dialog.dismiss();
						}
					});

				} else {
					// Any other identity is treated as a bank channel: its id is kept and the bank
					// list is fetched, whose observer opens the recharge dialog.
					bankChannel = dataList.get(position).getId();
					wyViewModel.getBankList();
				}
			}

			@Override
			public void onClickCancel(Dialog dialog) {

			}
		});
		paymetDialog.show();
	}

	/**
	 * Builds one label per card, in the order of banks, as bank name plus
	 * BaseResp.getLast4BankCard of the account.
	 */
	private void showRechareDialog() {
		List<String> recharges = new ArrayList<>();
		for (BankList.BankListData d : banks) {
			recharges.add(d.getBank_name() + "(" + BaseResp.getLast4BankCard(d.getBank_account()) + ")");
		}
		rechareDialog = new RechareDialog(WyShopActivity.this, recharges, money, RechareDialog.Mode.RECHARGE);
		rechareDialog.setRechargeDialogListener(new RechareDialog.RechargeDialogListener() {
			@Override
			public void onItem(Dialog dialog, int position) {
				dialog.dismiss();
				bankId = banks.get(position).getId();
				// Places the order with the channel from the payment dialog and the card picked
				// here.
				wyViewModel.paymentOrderShop(bankChannel, type, bankId, orderId, null);
			}

			@Override
			public void onAddCard() {
				// Adding a card first verifies the payment PIN; the getVerifyPayPwdState observer
				// opens AddCardActivity if it passes.
				pinSettingDialog = inputPinCode(WyShopActivity.this, PinSettingDialog.SettingMode.SetOnce, new PinSettingDialog.PinInputListener() {
					@Override
					public void onClickSure(Dialog dialog, String oldPin, String newPin,
											PinSettingDialog.SettingMode settingMode) {
						pinVerify = newPin;
						dialog.dismiss();
						wyViewModel.verifyPayPwd(newPin);
					}

					@Override
					public void onClickCancel(Dialog dialog) {
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onClickCancel(Dialog dialog) {

			}
		});
		rechareDialog.show();
	}

	@Override
	public void onRefreshClick() {
		mAgentWeb.getWebCreator().getWebView().reload();
	}
}
