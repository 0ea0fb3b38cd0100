/*
 * Pays the remaining price difference of an order by balance, WeChat Pay or Alipay. initView reads
 * the amount and order id from the intent, selects WeChat, registers PayHandler and loads the
 * user's pay info, which pull-to-refresh reloads. The pay button acts on whichever box is checked.
 * Balance payments call makeUpPay after comparing the amount with payInfo.amount. The WeChat and
 * Alipay branches post a "makeUp" request, disable the button and leave the rest to their
 * callbacks. onDismiss enables the button again when the popup closes.
 */
package com.drabebex.washing.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.drabebex.washing.R;
import com.drabebex.washing.bean.OrderPayInfoBean;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.listener.PayPasswordListener;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;
import com.drabebex.washing.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayChaJiaActivity extends WXPayEntryActivity implements SwipyRefreshLayout.OnRefreshListener, PayPasswordListener, PopupWindow.OnDismissListener {

	@ViewInject(R.id.top_title)
	TopTitleView titleView;

	@ViewInject(R.id.refresh)
	SwipyRefreshLayout refreshLayout;

	@ViewInject(R.id.tv_pay)
	TextView payAmountText;

	@ViewInject(R.id.cb_yue)
	private CheckBox yueCheck;

	@ViewInject(R.id.cb_wx)
	private CheckBox wxCheck;

	@ViewInject(R.id.cb_ali)
	private CheckBox aliCheck;

	@ViewInject(R.id.tv_yue)
	TextView yueText;

	@ViewInject(R.id.btn_pay)
	Button payButton;

	/**
	 * money is the amount in yuan as text and defaults to "0" in initView; orderId is sent with
	 * every payment request.
	 */
	String money = "", orderId = "";

	/**
	 * Filled by PayInfoCallback; its amount is what the balance branch compares the price
	 * difference against.
	 */
	OrderPayInfoBean.PayInfoVO payInfo;

	IWXAPI wxApi;

	@Event(value = {R.id.ll_ali, R.id.ll_wx, R.id.ll_yue, R.id.btn_pay})
	private void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.ll_yue:// 余额
				// Tapping the row that is already selected does nothing; otherwise setPayChecked
				// leaves exactly one method checked.
				if (!yueCheck.isChecked()) {
					setPayChecked(true, false, false);
				}
				break;
			case R.id.ll_wx:// 微信支付
				if (!wxCheck.isChecked()) {
					setPayChecked(false, true, false);
				}
				break;
			case R.id.ll_ali:// 支付宝支付
				if (!aliCheck.isChecked()) {
					setPayChecked(false, false, true);
				}
				break;
			case R.id.btn_pay:
				String message;
				if (yueCheck.isChecked()) {// 判断余额
					// 如果超过余额，提示余额不足
					if (Float.parseFloat(money) > Float.parseFloat(payInfo.amount)) {
						message = "余额不足，请选择其他支付方式";
					} else {
						makeUpPay();
						return;
					}
				} else if (wxCheck.isChecked()) {
					// Compares the WeChat API level on the device with a fixed minimum before
					// trying to pay.
					if (wxApi.getWXAppSupportAPI() < 570425345) {// 低于支持支付的微信版本
						message = "您的微信不支持支付";
					} else {//微信支付
						payButton.setEnabled(false);
						showPb();
						// WeChat receives the amount in fen: "12.5" becomes 1250, with rounding
						// absorbing float error such as 0.29 * 100.
						XUtil.Post(XUtilParams.getRequestParams("http://backend.example:8088/api/pay/wxPay.json", HttpConfig.KEY_PAYINFO_WX,
								SharedPreferencesUtils.getString("sessionId", ""), orderId, String.valueOf(Math.round(Float.parseFloat(money) * 100)), "makeUp", "", "" ,""), new WxPayCallback(this));
						return;
					}
				} else if (aliCheck.isChecked()) {//支付宝
					payButton.setEnabled(false);
					showPb();
					// Unlike the WeChat branch, Alipay receives the yuan string unchanged.
					XUtil.Post(XUtilParams.getRequestParams("http://backend.example:8088/api/pay/alipay.json", HttpConfig.KEY_PAYINFO_ZFB,
							SharedPreferencesUtils.getString("sessionId", ""), orderId, money, "makeUp", "", "" ,""), new AlipayCallback(this));
					return;
				} else {
					message = "请选择支付方式";
				}
				// Reached only when no request was sent, so the message always explains why
				// payment did not start.
				Util.getInstance().showToast(message);
				break;
		}
	}

	/**
	 * The three boxes act as one radio group; every caller passes exactly one true.
	 */
	private void setPayChecked(boolean yue, boolean wx, boolean ali) {
		yueCheck.setChecked(yue);
		wxCheck.setChecked(wx);
		aliCheck.setChecked(ali);
	}

	/**
	 * 支付宝支付
	 */
	final void startAlipay(String orderInfo) {
		// The Alipay call in AlipayRunnable runs on a new thread, off the UI thread.
		Runnable payRunnable = new AlipayRunnable(this, orderInfo);
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void loadPayInfo() {
		XUtil.Post(XUtilParams.getRequestParams("http://backend.example:8088/api/user/payInfo.json", HttpConfig.KEY_ORDERPAYINFO,
				SharedPreferencesUtils.getString("sessionId", "")), new PayInfoCallback(this));
	}

	/**
	 * 余额补差
	 */
	private void makeUpPay() {
		showPb();
		XUtil.Post(XUtilParams.getRequestParams("http://backend.example:8088/api/order/makeUpPay.json", HttpConfig.KEY_YUECHAJIA,
				SharedPreferencesUtils.getString("sessionId", ""), orderId, money), new MakeUpPayCallback(this));
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		loadPayInfo();
	}

	@Override
	public void onPasswordInput(String password) {
		// Only an empty password is handled here, with a toast; a non-empty one does nothing in
		// this method.
		if (StringUtils.isEmpty(password)) {
			Util.getInstance().showToast("请输入支付密码");
		}
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_paychajia);
		x.view().inject(this);
	}

	@Override
	protected void initView() {
		initPb("");
		setTopTitle(titleView, this, UIUtils.getString(R.string.title_chajia), null);
		money = getIntent().getStringExtra("money");
		// A missing or empty extra becomes "0", so the Float.parseFloat calls in onClick always
		// get a number.
		if (StringUtils.isEmpty(money)) {
			money = "0";
		}
		orderId = getIntent().getStringExtra("id");
		payAmountText.setText("¥ " + StringUtils.getPrice(money));
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		refreshLayout.setOnRefreshListener(this);
		wxCheck.setChecked(true);
		// The WeChat API is created and registered here, before onClick queries its supported API
		// level.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		// mHandler is set when the activity is constructed, so it is already non-null when
		// initView registers it.
		setHandler(mHandler);
		// The progress indicator stays up until the pay-info request answers.
		showPb();
		loadPayInfo();
	}

	@Override
	public void onDismiss() {
		// Enables the pay button again after the payment popup closes.
		payButton.setEnabled(true);
	}

	/**
	 * Handed to the base class through setHandler in initView; PayHandler keeps a reference to
	 * this activity.
	 */
	Handler mHandler = new PayHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		JAnalyticsInterface.onPageEnd(this, PayChaJiaActivity.class.getCanonicalName());

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		JAnalyticsInterface.onPageStart(this, PayChaJiaActivity.class.getCanonicalName());

	}
}
