/*
 * Shows the progress states of either a whole order or a single washed item, chosen by the "type"
 * intent extra. init reads the extras and starts a progress indicator. initView sets the title and
 * header for the mode and, when online, posts one request: lookWashSchedule for orders,
 * routeClothes for items. Both post the stored sessionId and the id to the same checkState
 * endpoint and differ in the parameter key set. An "ok" reply with states fills the list through a
 * RouteItemAdapter, an empty one swaps in rl_route_none, and onFinished or the offline branch
 * closes the progress indicator.
 */
package com.drabebex.washing.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.RouteItemAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.base.MyImageLoader;
import com.drabebex.washing.bean.OrderScheduleInfo;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RouteActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.lv_route_list)
	private ListView lv_route_list;
	@ViewInject(R.id.rl_route_none)
	RelativeLayout rl_route_none;
	@ViewInject(R.id.order_clothes_ll)
	LinearLayout order_clothes_ll;
	@ViewInject(R.id.orderprogress_clothes_name)
	TextView orderprogress_clothes_name;
	@ViewInject(R.id.orderprogress_clothes_img)
	ImageView orderprogress_clothes_img;
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	/**
	 * The shared loader draws the item image; myImageLoader only supplies display options and is
	 * created only in item mode.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MyImageLoader myImageLoader = null;

	/**
	 * Replaced by the server's list on each "ok" reply rather than appended to.
	 */
	private List<OrderScheduleInfo.StatesVOs> mStatesVOs = new ArrayList<OrderScheduleInfo.StatesVOs>();
	RouteItemAdapter itemAdapter;
	/**
	 * Defaults are overwritten in init by the intent extras, so a missing extra leaves the field
	 * null.
	 */
	String type = "order";
	String id = "";
	String url = "";
	String itemName = "";

	@Override
	protected void init() {
		setContentView(R.layout.activity_route);
		x.view().inject(this);
		// Every path out of initView ends this indicator: the offline branches cancel it directly
		// and each request cancels it in onFinished.
		showPb();
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		url = getIntent().getStringExtra("url");
		itemName = getIntent().getStringExtra("itemName");
	}

	@Override
	protected void initView() {
		// Only "order" selects order mode, which shows the order number and hides the item header;
		// any other value shows the item name and image instead.
		if (type.equals("order")) {
			setTopTitle(top_title, this, "订单进度", null);
			order_clothes_ll.setVisibility(View.GONE);
			tv_order_number.setVisibility(View.VISIBLE);
			tv_order_number.setText("订单号: " + id);

			if (Util.getInstance().checkNetworkInfo()) {
				lookWashSchedule();
			} else {
				Util.getInstance().showToast("网络连接失败,请检查网络");
				cancelPb();
			}

		} else {
			setTopTitle(top_title, this, "洗涤进度", null);
			// Options are built around R.mipmap.gongneng_jieshao for the image display below.
			myImageLoader = new MyImageLoader(R.mipmap.gongneng_jieshao);
			order_clothes_ll.setVisibility(View.VISIBLE);
			tv_order_number.setVisibility(View.GONE);

			if (!StringUtils.isEmpty(itemName)) {

				orderprogress_clothes_name.setText(itemName);
			}

			// The image and the name are each set only when their extra is non-empty, so the
			// layout's defaults remain otherwise.
			if (!StringUtils.isEmpty(url)) {
				imageLoader.displayImage(url, orderprogress_clothes_img,
						myImageLoader.options);
			}

			if (Util.getInstance().checkNetworkInfo()) {
				routeClothes();
			} else {
				Util.getInstance().showToast("网络连接失败，请检查网络");
				cancelPb();
			}

		}
	}

	/**
	 * 获取订单所有洗涤的进度
	 */
	private void lookWashSchedule() {
		RequestParams lookWashParams = XUtilParams.getRequestParams(
				"http://api.laundry.example:8088/api/order/checkState.json",
				HttpConfig.ORDER_CHECK_STATE_PARAMS,
				SharedPreferencesUtils.getString("sessionId", ""), id);
		XUtil.Post(lookWashParams, new MyCallBack<OrderScheduleInfo>() {

			@Override
			public void onSuccess(OrderScheduleInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				// A null result or a result string other than "ok" or "fail" leaves the screen
				// unchanged apart from closing the progress indicator.
				if (result != null) {
					if (result.result.equals("ok")) {

						// The old list is emptied before the reference moves to the server's list,
						// and a fresh adapter is built for each non-empty reply.
						mStatesVOs.clear();
						mStatesVOs = result.responseBody.statesVO;
						if (!mStatesVOs.isEmpty() && mStatesVOs.size() > 0) {

							itemAdapter = new RouteItemAdapter(
									RouteActivity.this, mStatesVOs);
							lv_route_list.setAdapter(itemAdapter);
						} else {
							// An empty state list hides the ListView and shows the empty-state
							// layout.
							lv_route_list.setVisibility(View.GONE);
							rl_route_none.setVisibility(View.VISIBLE);

						}
					} else if (result.result.equals("fail")) {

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
				cancelPb();
			}
		});
	}

	/**
	 * Mirrors lookWashSchedule but sends the ORDER_CHECK_ITEM_PARAMS key set for a single item and
	 * reads result.result without a null check first.
	 */
	public void routeClothes() {

		RequestParams clothesRequest = XUtilParams.getRequestParams(
				"http://api.laundry.example:8088/api/order/checkState.json",
				HttpConfig.ORDER_CHECK_ITEM_PARAMS,
				SharedPreferencesUtils.getString("sessionId", ""), id);
		XUtil.Post(clothesRequest, new MyCallBack<OrderScheduleInfo>() {

			@Override
			public void onSuccess(OrderScheduleInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result.result.equals("ok")) {
					mStatesVOs.clear();
					mStatesVOs = result.responseBody.statesVO;
					if (!mStatesVOs.isEmpty() && mStatesVOs.size() > 0) {

						itemAdapter = new RouteItemAdapter(RouteActivity.this,
								mStatesVOs);
						lv_route_list.setAdapter(itemAdapter);
					} else {
						lv_route_list.setVisibility(View.GONE);
						rl_route_none.setVisibility(View.VISIBLE);

					}
				} else if (result.result.equals("fail")) {
					Util.getInstance().showToast(result.response.msg);
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Closing the indicator here covers success and error alike.
				cancelPb();
			}
		});
	}

}
