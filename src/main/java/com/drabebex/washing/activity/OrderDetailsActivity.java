/*
 * Loads one laundry order from the server and shows its details, and lets the user act on the
 * order. onResume checks the network and posts an order-detail request for the orderId passed in
 * the Intent. On an "ok" reply the response is stored in mOrderDetailsInfo, and initData builds
 * three fragments, the timestamp list and the bottom action bar chosen by the order's state
 * string. Button clicks either open other screens or show one shared HintPopUpWindow tagged
 * DELETE, CANCEL or GIVE; confirming it calls back onMyClick, which posts the matching request.
 * ChooseTimeDialog hands a new pickup time to returnstring, which posts it and updates the label.
 * Handlers that read mOrderDetailsInfo assume a successful detail load has already stored it.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.ChangeTakeInfo;
import com.drabebex.washing.bean.DeleteOrderInfo;
import com.drabebex.washing.bean.GiveClothInfo;
import com.drabebex.washing.bean.OrderCancelInfo;
import com.drabebex.washing.bean.OrderDetailsInfo;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.fragment.order.OrderDetailsUserAddressFragment;
import com.drabebex.washing.fragment.order.OrderInfosFragment;
import com.drabebex.washing.fragment.order.OrderProgressFragment;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.MyClickListener;
import com.drabebex.washing.interfaces.ReturnStringListener;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.ChooseTimeDialog;
import com.drabebex.washing.view.HintPopUpWindow;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单详情页
 *
 */
public class OrderDetailsActivity extends BaseActivity implements
		MyClickListener, SwipyRefreshLayout.OnRefreshListener, ReturnStringListener {
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.fl_wash_progress)
	private FrameLayout fl_wash_progress;
	@ViewInject(R.id.xian_3)
	private View xian_3;

	@ViewInject(R.id.rl_unPay)
	private RelativeLayout rl_unPay;// 未支付按钮
	@ViewInject(R.id.rl_wait)
	private RelativeLayout rl_wait;// 等待取衣
	@ViewInject(R.id.ll_quyi)
	private RelativeLayout ll_quyi;
	@ViewInject(R.id.ll_give)
	private LinearLayout ll_give;
	@ViewInject(R.id.rl_assess_order)
	private RelativeLayout rl_assess_order;
	@ViewInject(R.id.rl_cancel_order)
	private RelativeLayout rl_cancel_order;

	@ViewInject(R.id.tv_cancel_order)
	private TextView tv_cancel_order;
	@ViewInject(R.id.tv_pay_order)
	TextView tv_pay_order;
	@ViewInject(R.id.tv_second)//查看运单
	TextView tv_second;
	@ViewInject(R.id.tv_thrid)
	TextView tv_thrid;
	@ViewInject(R.id.tv_delete_order)
	TextView tv_delete_order;

	@ViewInject(R.id.sll_move)
	private ScrollView sll_move;

	@ViewInject(R.id.rl_order_details_content)
	private RelativeLayout rl_order_details_content;
	@ViewInject(R.id.rl_order_details_none)
	private RelativeLayout rl_order_details_none;
	@ViewInject(R.id.refresh)
	private SwipyRefreshLayout refresh;

	/**
	 * Type tags passed to pop.setType and compared again in onMyClick to pick which request to
	 * send, so the three values must stay distinct.
	 */
	private final int DELETE = 0;
	private final int CANCEL = 1;
	private final int GIVE = 2;


	@ViewInject(R.id.lv_order_details)
	LinearLayout lv_order_details;//存放订单时间的列表

	/**
	 * Overwritten in init by the "orderId" Intent extra and sent with every detail request.
	 */
	private String orderId = "";
	/**
	 * Read from the "payState" Intent extra; initView shows the pickup-time row only when it
	 * equals "1".
	 */
	private String payState;//是否支付标识

	/**
	 * Created on the first addOrderTime call and reused by later reloads.
	 */
	private LayoutInflater inflater;//将时间区域布局转换成view


	OrderInfosFragment fragment_orderinfo;//订单信息片段

	OrderProgressFragment fragment_progress;//订单进度片段
	OrderDetailsUserAddressFragment fragment_address;//订单收货人信息片段

	/**
	 * Built on the first confirm-style click and reused; its title, content and type are
	 * overwritten on each click, so onMyClick acts on whichever prompt was shown last.
	 */
	private HintPopUpWindow pop;

	@ViewInject(R.id.order_select_time)
	private TextView order_select_time;//物流取衣时间
	@ViewInject(R.id.order_choosetime)
	private RelativeLayout order_choosetime;//修改物流时间布局
	@ViewInject(R.id.xian_8)
	private View xian_8;

	/**
	 * Built on first use with this activity as its listener, so the picked time comes back through
	 * returnstring.
	 */
	private ChooseTimeDialog dialog_choosetime;
	/**
	 * Null until the first "ok" detail reply; replaced on every later successful load.
	 */
	private OrderDetailsInfo mOrderDetailsInfo;

	@Override
	protected void init() {
		setContentView(R.layout.activity_order_details);
		// Injection has to follow setContentView so the @ViewInject fields and @Event handlers
		// bind to the inflated layout; refresh is used on the next line and would otherwise be
		// null.
		x.view().inject(this);
		refresh.setDirection(SwipyRefreshLayoutDirection.TOP);//设置可以从顶部刷新
		refresh.setOnRefreshListener(this);
		orderId = getIntent().getStringExtra("orderId");
		payState = getIntent().getStringExtra("payState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the pay, route or evaluation screens reloads
		// the order. Without a network no request is sent and the empty-state layout replaces the
		// content.
		if (Util.getInstance().checkNetworkInfo()) {
			showPb();
			getOrderDetailsData();
		} else {
			Util.getInstance().showToast("请检查手机是否联网");
			rl_order_details_none.setVisibility(View.VISIBLE);
			rl_order_details_content.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initView() {
		setTopTitle(top_title, OrderDetailsActivity.this,
				UIUtils.getString(R.string.order_details), null);
		// The isEmpty check guards the equals call when the extra is missing. Only payState "1"
		// shows the row and its two dividers; any other value hides just the row and leaves the
		// dividers as the layout set them.
		if (!StringUtils.isEmpty(payState) && payState.equals("1")){
			order_choosetime.setVisibility(View.VISIBLE);
			xian_8.setVisibility(View.VISIBLE);
			xian_3.setVisibility(View.VISIBLE);
		} else {
			order_choosetime.setVisibility(View.GONE);
		}
	}


	/**
	 * Rebuilds the timestamp list from mOrderDetailsInfo: the order number first, then one row per
	 * state entry whose code is one of ten listed codes, in list order. Other codes are skipped;
	 * e.g. entries 1001, 1003, 1002 give the rows order number, 下单时间, 付款时间.
	 */
	private void addOrderTime() {//在订单时间区域添加时间view
		if (inflater==null){
			inflater = LayoutInflater.from(this);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 5dp above and below each row, converted to pixels for the current screen.
		params.topMargin = UIUtils.dip2px(5);
		params.bottomMargin = UIUtils.dip2px(5);
		// Cleared first because this runs on every load (resume and pull-to-refresh); without it
		// rows would pile up.
		lv_order_details.removeAllViews();//删除所有Views
		if (mOrderDetailsInfo.responseBody.orderVO.orderId != null) {
			View orderIdView = inflater.inflate(R.layout.item_order_detail_time, null);
			TextView tv_orderId = (TextView) orderIdView.findViewById(R.id.time);
			tv_orderId.setText("订单号：" + mOrderDetailsInfo.responseBody.orderVO.orderId);
			lv_order_details.addView(orderIdView, params);
		}
		// Each entry's state is compared with equals, so every entry in orderStateListVO must
		// carry a non-null state.
		for (OrderDetailsInfo.OrderStateListVO orderStateListVOs : mOrderDetailsInfo.responseBody.orderVO.orderStateListVO) {
			if (orderStateListVOs.state.equals("1001")) {
				View xiaDan = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_xiaDan = (TextView) xiaDan.findViewById(R.id.time);
				tv_xiaDan.setText("下单时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(xiaDan, params);
			} else if (orderStateListVOs.state.equals("1002")) {
				View payTime = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_pay = (TextView) payTime.findViewById(R.id.time);
				tv_pay.setText("付款时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(payTime, params);
			} else if (orderStateListVOs.state.equals("1005")) {
				View jieDanTime = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_jieDan = (TextView) jieDanTime.findViewById(R.id.time);
				tv_jieDan.setText("取衣时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(jieDanTime, params);
			} else if (orderStateListVOs.state.equals("1007")) {
				View ruChangTime = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_ruChang = (TextView) ruChangTime.findViewById(R.id.time);
				tv_ruChang.setText("入厂时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(ruChangTime, params);
			} else if (orderStateListVOs.state.equals("1008")) {
				View xiaoDuTime = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_xiaoDu = (TextView) xiaoDuTime.findViewById(R.id.time);
				tv_xiaoDu.setText("消毒时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(xiaoDuTime, params);
			} else if (orderStateListVOs.state.equals("1009")) {
				View xiDiTime = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_xiDi = (TextView) xiDiTime.findViewById(R.id.time);
				tv_xiDi.setText("洗涤时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(xiDiTime, params);
			} else if (orderStateListVOs.state.equals("1010")) {
				View twoXiaoDuTime = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_twoXiaoDu = (TextView) twoXiaoDuTime.findViewById(R.id.time);
				tv_twoXiaoDu.setText("二次消毒时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(twoXiaoDuTime, params);
			} else if (orderStateListVOs.state.equals("1011")) {
				View chuChangTime = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_chuChang = (TextView) chuChangTime.findViewById(R.id.time);
				tv_chuChang.setText("出厂时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(chuChangTime, params);
			} else if (orderStateListVOs.state.equals("1013")) {
				View shouYiTime = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_shouYi = (TextView) shouYiTime.findViewById(R.id.time);
				tv_shouYi.setText("收衣时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(shouYiTime, params);
			} else if (orderStateListVOs.state.equals("1015")) {
				View quXiaoTime = inflater.inflate(R.layout.item_order_detail_time, null);
				TextView tv_quXiao = (TextView) quXiaoTime.findViewById(R.id.time);
				tv_quXiao.setText("取消时间：" + orderStateListVOs.createDate);
				lv_order_details.addView(quXiaoTime, params);
			}
		}
	}

	@Event({R.id.tv_cancel_order, R.id.tv_pay_order, R.id.tv_wait_order,
			R.id.tv_second, R.id.tv_thrid,R.id.tv_give_first,
			R.id.tv_give_second, R.id.tv_give_assess, R.id.tv_look_assess,
			R.id.tv_assess_delete, R.id.tv_delete_order, R.id.order_choosetime})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_choosetime:
				if (dialog_choosetime==null){
					// The dialog is anchored on top_title and reports back to this activity.
					dialog_choosetime = new ChooseTimeDialog(this,top_title,this);
				}
				dialog_choosetime.show();
				break;
			case R.id.tv_pay_order:
				// The pay screen opens only when Util.compareNowTime accepts the pickup time
				// currently shown in order_select_time; otherwise the user is asked to choose the
				// time again.
				boolean isDayu = Util.getInstance().compareNowTime(order_select_time.getText().toString());
				if (isDayu){
					Intent intent = new Intent(this, OrderPayActivity.class);
					// Amount due is the receivable minus the activity discount, cast to float;
					// e.g. 30.0 - 5.0 sends 25.0f as "money".
					float receivableAmount = (float) (mOrderDetailsInfo.responseBody.orderVO.receivableAmount-mOrderDetailsInfo.responseBody.orderVO.activityAmount);
					intent.putExtra("money", receivableAmount);
					intent.putExtra("orderid", mOrderDetailsInfo.responseBody.orderVO.orderId);
					// Started with request code 200; this screen is then closed immediately.
					UIUtils.startActivityForResult(this,intent,200);
					finish();
				} else {
					Util.getInstance().showToast("请重新选择物流取衣时间");
				}

				break;
			// Shows the shared prompt as a cancel confirmation anchored at the cancel button; the
			// work happens in onMyClick.
			case R.id.tv_cancel_order://取消订单
				if (pop==null){
					pop = new HintPopUpWindow(
							OrderDetailsActivity.this,
							"", "",
							UIUtils.getString(R.string.cancle),
							UIUtils.getString(R.string.sure)
					);
				}
				pop.setTitle("订单取消");
				pop.setContent("确定取消此订单？");
				pop.setType(CANCEL);
				pop.show(tv_cancel_order);
				break;
			// Opens RouteActivity for this order, as do tv_second, tv_give_second and
			// tv_look_assess.
			case R.id.tv_wait_order:
				Intent waitRoute = new Intent(OrderDetailsActivity.this, RouteActivity.class);
				waitRoute.putExtra("type", "order");
				waitRoute.putExtra("id", mOrderDetailsInfo.responseBody.orderVO.orderId);

				UIUtils.startActivity(OrderDetailsActivity.this, waitRoute);
				break;
			case R.id.tv_second:
				Intent second = new Intent(OrderDetailsActivity.this, RouteActivity.class);
				second.putExtra("type", "order");
				second.putExtra("id", mOrderDetailsInfo.responseBody.orderVO.orderId);

				UIUtils.startActivity(OrderDetailsActivity.this, second);
				break;
			// Tags the prompt GIVE so that confirming it posts the clothes-received request.
			case R.id.tv_thrid://确认收货
				if (pop==null){
					pop = new HintPopUpWindow(
							OrderDetailsActivity.this,
							"", "",
							UIUtils.getString(R.string.cancle),
							UIUtils.getString(R.string.sure)
					);
				}
				pop.setTitle("确认收到衣服？");
				pop.setContent("");
				pop.setType(GIVE);
				pop.show(tv_thrid);
				break;
			// Shows the same delete confirmation as tv_assess_delete and tv_delete_order, anchored
			// at tv_delete_order.
			case R.id.tv_give_first:
				if (pop==null){
					pop = new HintPopUpWindow(
							OrderDetailsActivity.this,
							"", "",
							UIUtils.getString(R.string.cancle),
							UIUtils.getString(R.string.sure)
					);
				}
				pop.setTitle("订单删除");
				pop.setContent("确定删除此订单？");
				pop.setType(DELETE);
				pop.show(tv_delete_order);
				break;
			case R.id.tv_give_second:
				Intent lookSchedule = new Intent(OrderDetailsActivity.this, RouteActivity.class);
				lookSchedule.putExtra("type", "order");
				lookSchedule.putExtra("id", mOrderDetailsInfo.responseBody.orderVO.orderId);

				UIUtils.startActivity(OrderDetailsActivity.this, lookSchedule);



				break;
			case R.id.tv_give_assess:
				// Passes the order id under "orderId" to the evaluation screen.
				Intent assess = new Intent(OrderDetailsActivity.this, OrderEvaluateActivity.class);
				assess.putExtra("orderId", mOrderDetailsInfo.responseBody.orderVO.orderId);
				UIUtils.startActivity(OrderDetailsActivity.this, assess);
				break;
			case R.id.tv_look_assess:
				Intent lookAssess = new Intent(OrderDetailsActivity.this, RouteActivity.class);
				lookAssess.putExtra("type", "order");
				lookAssess.putExtra("id", mOrderDetailsInfo.responseBody.orderVO.orderId);
				UIUtils.startActivity(OrderDetailsActivity.this, lookAssess);
				break;
			case R.id.tv_assess_delete:
				if (pop==null){
					pop = new HintPopUpWindow(
							OrderDetailsActivity.this,
							"", "",
							UIUtils.getString(R.string.cancle),
							UIUtils.getString(R.string.sure)
					);
				}
				pop.setTitle("订单删除");
				pop.setContent("确定删除此订单？");
				pop.setType(DELETE);
				pop.show(tv_delete_order);
				break;
			case R.id.tv_delete_order:
				if (pop==null){
					pop = new HintPopUpWindow(
							OrderDetailsActivity.this,
							"", "",
							UIUtils.getString(R.string.cancle),
							UIUtils.getString(R.string.sure)
					);
				}
				pop.setTitle("订单删除");
				pop.setContent("确定删除此订单？");
				pop.setType(DELETE);
				pop.show(tv_delete_order);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes only when both the request code and the result code are 200.
		if (requestCode==200&&resultCode ==200){//支付成功关闭该页面
			finish();
		}
	}

	/**
	 * Posts a confirm request with the session id, the order id and the literal "take". On "ok"
	 * the prompt is dismissed and the screen closes; any other result shows the server's msg. A
	 * network error shows a retry toast and leaves the prompt open.
	 */
	private void giveClothing() {
		RequestParams giveRequest = XUtilParams.getRequestParams(
				"http://api.laundry.example:8088/api/order/confirm.json", HttpConfig.CONFIRM_CLOTHES_PARAMS,
				SharedPreferencesUtils.getString("sessionId", ""),
				mOrderDetailsInfo.responseBody.orderVO.orderId, "take");
		XUtil.Post(giveRequest ,new MyCallBack<GiveClothInfo>(){

			@Override
			public void onSuccess(GiveClothInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result.result.equals("ok")) {
					pop.dismiss();
					OrderDetailsActivity.this.finish();
				} else {// 返回失败原因 message
					Util.getInstance().showToast(result.response.msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Util.getInstance().showToast("收衣失败，请重新确认收衣");
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});

	}

	/**
	 * Posts a cancel request for the loaded order. "ok" dismisses the prompt and closes the
	 * screen, "fail" shows the server's msg, and a null result shows a generic toast; any other
	 * result string or a network error changes nothing on screen.
	 */
	private void cancelOrder() {
		RequestParams cancelParams = XUtilParams.getRequestParams(
				"http://api.laundry.example:8088/api/order/cancel.json", HttpConfig.CANCEL_ORDER_PARAMS,
				SharedPreferencesUtils.getString("sessionId", ""),
				mOrderDetailsInfo.responseBody.orderVO.orderId);
		XUtil.Post(cancelParams,new MyCallBack<OrderCancelInfo>(){

			@Override
			public void onSuccess(OrderCancelInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result!=null) {
					if (result.result.equals("ok")) {
						pop.dismiss();
						UIUtils.finishActivity(OrderDetailsActivity.this);
					} else if (result.result.equals("fail")){// 返回失败原因 message
						Util.getInstance().showToast(result.response.msg);
					}
				} else {
					Util.getInstance().showToast("订单取消失败");
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});
	}

	private void initData() {
		// initData is called only from the success path of getOrderDetailsData after
		// mOrderDetailsInfo is set, so the fragments are always rebuilt here before the replace
		// calls.
		if (mOrderDetailsInfo != null) {
			// 初始化fragment1 订单进程的显示
			fragment_progress = new OrderProgressFragment();
			fragment_progress.setData(mOrderDetailsInfo.responseBody.orderVO.state,
					mOrderDetailsInfo.responseBody.orderVO.orderStateListVO);
			fragment_address = new OrderDetailsUserAddressFragment();
			fragment_address.setData(mOrderDetailsInfo.responseBody.orderVO.name,
					mOrderDetailsInfo.responseBody.orderVO.mdn,
					mOrderDetailsInfo.responseBody.orderVO.address);
			fragment_orderinfo = new OrderInfosFragment();
			fragment_orderinfo.setData(mOrderDetailsInfo);
		}
		// Swaps fresh fragments into their containers on every load, so repeated refreshes leave
		// no stale content.
		replace(R.id.fl_wash_progress, fragment_progress, null);
		replace(R.id.fl_user_address, fragment_address, null);
		replace(R.id.fl_order_infos, fragment_orderinfo, null);

		// This label is what the pay button checks and what returnstring later updates.
		order_select_time.setText(mOrderDetailsInfo.responseBody.orderVO.takeDate);
		addOrderTime();
		// 依据订单的状态的不同，显示不同的订单样式
		// 未支付
		if ((mOrderDetailsInfo.responseBody.orderVO.state.equals("1001"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1"))
				|| mOrderDetailsInfo.responseBody.orderVO.state.equals("3")) {
			// States "1001", "1" and "3" show only the unpaid bar. The six state groups below do
			// not overlap, so at most one block runs; a state in no group (e.g. "4") leaves the
			// bars as they were.
			showButtomStyle(View.VISIBLE, View.GONE, View.GONE, View.GONE,
					View.GONE, View.GONE);
		}
		// 等待取衣
		if ((mOrderDetailsInfo.responseBody.orderVO.state.equals("2"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("7"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1002"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1003"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1004"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1005"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1006"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1007"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1008"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1009"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1010"))
				|| (mOrderDetailsInfo.responseBody.orderVO.state.equals("1011"))) {

			// Fourteen state codes, from "2" and "7" through "1002" to "1011", show only the
			// waiting-for-pickup bar.
			showButtomStyle(View.GONE, View.VISIBLE, View.GONE, View.GONE,
					View.GONE, View.GONE);
		}
		if ((mOrderDetailsInfo.responseBody.orderVO.state.equals("8"))
				|| mOrderDetailsInfo.responseBody.orderVO.state.equals("1012")) {
			// States "8" and "1012" show only ll_quyi.
			showButtomStyle(View.GONE, View.GONE, View.VISIBLE, View.GONE,
					View.GONE, View.GONE);
		}
		if ((mOrderDetailsInfo.responseBody.orderVO.state.equals("10"))
				|| mOrderDetailsInfo.responseBody.orderVO.state.equals("1013")) {

			// States "10" and "1013" show only ll_give.
			showButtomStyle(View.GONE, View.GONE, View.GONE, View.VISIBLE,
					View.GONE, View.GONE);
		}
		// 已完成评价
		if (mOrderDetailsInfo.responseBody.orderVO.state.equals("1014")) {
			// State "1014" shows only the evaluated-order bar.
			showButtomStyle(View.GONE, View.GONE, View.GONE, View.GONE,
					View.VISIBLE, View.GONE);
		}

		if (mOrderDetailsInfo.responseBody.orderVO.state.equals("6")
				|| mOrderDetailsInfo.responseBody.orderVO.state.equals("1015")) {//已取消
			// States "6" and "1015" show only the cancelled-order bar.
			showButtomStyle(View.GONE, View.GONE, View.GONE, View.GONE,
					View.GONE, View.VISIBLE);
		}

	}

	/**
	 * Sets the six bottom bars in fixed order: unpaid, wait, quyi, give, assess, cancel; every
	 * caller passes exactly one VISIBLE.
	 */
	private void showButtomStyle(int unPay, int wait, int quyi, int give,
			int assess, int cancel) {
		rl_unPay.setVisibility(unPay);
		rl_wait.setVisibility(wait);
		ll_quyi.setVisibility(quyi);
		ll_give.setVisibility(give);
		rl_assess_order.setVisibility(assess);
		rl_cancel_order.setVisibility(cancel);
	}

	@Override
	public void onMyClick(int index, int type) {
		// Only the popup's OK index acts; any other index does nothing and the popup handles its
		// own closing. The type is the tag set by the last click.
		if (index == MyConfig.POP_OK && type == DELETE) {// 删除
			deleteOrder();
		} else if (index == MyConfig.POP_OK && type == CANCEL) {// 取消
			cancelOrder();
		} else if (index == MyConfig.POP_OK && type == GIVE) {
			giveClothing();
		}

	}

	private void deleteOrder() {

		// The request is sent only when the stored session id lookup returns non-null.
		if ( SharedPreferencesUtils.getString("sessionId", "")!= null) {
			RequestParams deleteOrderRequest = XUtilParams.getRequestParams(
					"http://api.laundry.example:8088/api/order/hidden.json", HttpConfig.ORDER_DELETE_PARAMS,
					SharedPreferencesUtils.getString("sessionId", ""),
					mOrderDetailsInfo.responseBody.orderVO.orderId);
			XUtil.Post(deleteOrderRequest,new MyCallBack<DeleteOrderInfo>(){

				@Override
				public void onSuccess(DeleteOrderInfo result) {
					super.onSuccess(result);
					System.out.println(result);
					if (result!=null) {
						// On "ok" the prompt is dismissed, a success toast shown and the screen
						// closed; "fail" shows the server's msg, and a null result does nothing.
						if (result.result.equals("ok")) {
							pop.dismiss();
							Util.getInstance().showToast("订单删除成功");
							UIUtils.finishActivity(OrderDetailsActivity.this);
						} else if (result.result.equals("fail")){//返回失败原因 message
							Util.getInstance().showToast(result.response.msg);
						}
					}

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// A network failure leaves the prompt open and only shows a toast.
					Util.getInstance().showToast("订单删除失败");
				}

				@Override
				public void onFinished() {
					super.onFinished();
				}
			});
		}

	}

	/**
	 * 显示订单信息
	 */
	public void getOrderDetailsData() {
		// Sends the stored session id with the orderId from the Intent.
		RequestParams orderDetailsParams = XUtilParams.getRequestParams(
				"http://api.laundry.example:8088/api/order/orderDetail.json", HttpConfig.ORDER_DETAILS_PARAMS,
				SharedPreferencesUtils.getString("sessionId", ""), orderId);
		XUtil.Post(orderDetailsParams,new MyCallBack<OrderDetailsInfo>(){

			@Override
			public void onSuccess(OrderDetailsInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result!=null) {
					// "ok" stores the reply and shows the content; "fail" or a null reply shows
					// the empty layout. Any other result string changes neither layout.
					if (result.result.equals("ok")) {
						mOrderDetailsInfo = result;
						rl_order_details_none.setVisibility(View.GONE);
						rl_order_details_content.setVisibility(View.VISIBLE);
						initData();
					} else if (result.result.equals("fail")){
						Util.getInstance().showToast(result.response.msg);
						rl_order_details_none.setVisibility(View.VISIBLE);
						rl_order_details_content.setVisibility(View.GONE);
					}
				} else {
					Util.getInstance().showToast("获取订单列表页失败");
					rl_order_details_none.setVisibility(View.VISIBLE);
					rl_order_details_content.setVisibility(View.GONE);
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// A network error shows the empty layout without a toast.
				rl_order_details_none.setVisibility(View.VISIBLE);
				rl_order_details_content.setVisibility(View.GONE);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// onFinished runs after both success and error, so the progress indicator and the
				// pull-to-refresh spinner are cleared either way.
				cancelPb();
				if (refresh.isRefreshing()){
					refresh.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Pull-to-refresh reloads directly, with no network check and no progress indicator,
		// unlike onResume.
		getOrderDetailsData();
	}

	@Override
	public void returnstring(final String takeDate) {
		//修改物流取衣时间
		if (!StringUtils.isEmpty(takeDate)){

			// takeDate is final so the callback below can show it. An empty value sends nothing.
			RequestParams changeTakeParams = XUtilParams.getRequestParams(
					"http://api.laundry.example:8088/api/order/changeTakeDate.json", HttpConfig.CHANGE_TAKE_DATE_PARAMS,
					SharedPreferencesUtils.getString("sessionId", ""),
					takeDate,
					mOrderDetailsInfo.responseBody.orderVO.orderId);
			XUtil.Post(changeTakeParams,new MyCallBack<ChangeTakeInfo>(){

				@Override
				public void onSuccess(ChangeTakeInfo result) {
					super.onSuccess(result);
					System.out.println(result);
					if (result!=null) {
						if (result.result.equals("ok")) {
							// Only the label changes; mOrderDetailsInfo keeps the old takeDate
							// until the next load.
							order_select_time.setText(takeDate);
							Util.getInstance().showToast("物流取衣时间修改成功");
						} else if (result.result.equals("fail")){//返回失败原因 message
							Util.getInstance().showToast(result.response.msg);
						}
					}

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}

				@Override
				public void onFinished() {
					super.onFinished();
				}
			});


		}
	}
}
