/*
 * Lets the user rate one order on three rating bars and posts the scores. init reads orderId from
 * the launching intent, and initView shows it as the formatted order number. A click on the
 * release view copies the ratings into fields, shows progress and calls orderEvaluate.
 * orderEvaluate posts them with the session. An "ok" reply shows a toast and closes the screen,
 * any other reply shows the server message, and onFinished dismisses the progress in every case.
 */
package com.drabebex.washing.activity;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.EvaluationInfo;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布评价
 */
public class OrderEvaluateActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.serve_rating)
	private RatingBar serve_rating;
	@ViewInject(R.id.take_rating)
	private RatingBar take_rating;
	@ViewInject(R.id.manner_rating)
	private RatingBar manner_rating;
	
	//订单id
	private String orderId;
    //订单编号
	private String orderNum;
	// 各项评分
	private int serveRating, takeRating, mannerRating;

	@Override
	protected void init() {
		setContentView(R.layout.activity_order_evaluate);
		x.view().inject(this);
		// orderId is both shown in the header and sent with the evaluation.
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "发布评价", null);
		// Formats the order_number string resource with orderId as its argument.
		orderNum = StringUtils.getStringFormat(this, R.string.order_number, orderId);
		tv_order_number.setText(orderNum);
	}

	/**
	 * xUtils binds this method to clicks on the release view through the injection done in init.
	 */
	@Event(R.id.tv_order_evaluation_release)
	private void onClick(View v) {
		//获取各项评分
		serveRating = (int)serve_rating.getRating();
		takeRating = (int)take_rating.getRating();
		mannerRating = (int)manner_rating.getRating();
		showPb();
		// The ratings are stored in fields first because orderEvaluate reads them from there.
		orderEvaluate();
	}
	
	/**
	 * 发布评价
	 */
	private void orderEvaluate() {
		// Values follow the names from HttpConfig.ORDER_EVALUATION_PARAMS in this order:
		// sessionId, orderId, then the serve, take and manner scores as strings.
		RequestParams evaluateRequest = XUtilParams.getRequestParams("http://api.laundry-service.example:8088/api/order/evaluation.json",
				HttpConfig.ORDER_EVALUATION_PARAMS,
				SharedPreferencesUtils.getString("sessionId", ""),
				orderId,""+serveRating,""+takeRating,""+mannerRating);
		XUtil.Post(evaluateRequest, new MyCallBack<EvaluationInfo>() {
			@Override
			public void onSuccess(EvaluationInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				// Any result other than "ok" keeps the screen open with the server message, so the
				// user can try again.
				if (result.result.equals("ok")) {
					Util.getInstance().showToast("评价成功");
					finish();
				} else {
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
				// Runs after success or error, so the progress never stays on screen.
				cancelPb();
			}
		});
	}
}
