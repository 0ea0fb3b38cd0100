/*
 * Turns an order state code into a four-step progress display, where each step has an icon and a
 * label and the later three also have a connector line. setData must run before intViews, since
 * showProgress calls equals on mOrderState and so needs it non-null. Each group of codes marks the
 * steps it reaches with the progressok image and the headbg colour, and codes outside every group
 * leave the layout as inflated. Two codes instead swap the progress row for a cancellation panel.
 */
package com.drabebex.washing.fragment.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.bean.OrderDetailsInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OrderProgressFragment extends BaseFragment {
	@ViewInject(R.id.yuyue)
	ImageView yuyue;
	@ViewInject(R.id.xidi)
	ImageView xidi;
	@ViewInject(R.id.wancheng)
	ImageView wancheng;
	@ViewInject(R.id.qujian)
	ImageView qujian;
	@ViewInject(R.id.tv_yuyue)
	private TextView tv_yuyue;
	@ViewInject(R.id.tv_qujian)
	private TextView tv_qujian;
	@ViewInject(R.id.tv_xidi)
	private TextView tv_xidi;
	@ViewInject(R.id.tv_wancheng)
	private TextView tv_wancheng;
	@ViewInject(R.id.xian_qujian)
	View xian_qujian;
	@ViewInject(R.id.xian_xidi)
	View xian_xidi;
	@ViewInject(R.id.xian_wancheng)
	View xian_wancheng;
	@ViewInject(R.id.progress_ll)
	LinearLayout progress_ll;
	@ViewInject(R.id.ordercancel_ll)
	LinearLayout ordercancel_ll;
	@ViewInject(R.id.cancel_time)
	TextView cancel_time;
	private String mOrderState;
	/**
	 * Only its first element is read, for the cancellation time.
	 */
	private List<OrderDetailsInfo.OrderStateListVO> mOrderStateListVO;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_progress;
	}

	@Override
	public void intViews() {
		showProgress();
	}

	public void setData(String orderState,
			List<OrderDetailsInfo.OrderStateListVO> mOrderStateListVO) {
		this.mOrderState = orderState;
		this.mOrderStateListVO = mOrderStateListVO;
	}

	/**
	 * The checks are separate ifs over code sets that share no value, so at most one group's
	 * changes apply for a given code.
	 */
	private void showProgress() {
		if (!mOrderState.equals("1001") && !mOrderState.equals("1") && mOrderState.equals("3")) {
		}
		// These codes mark only the first step; no connector is coloured.
		if (mOrderState.equals("2") || mOrderState.equals("1003")
				|| mOrderState.equals("1004") || mOrderState.equals("1002")) {
			yuyue.setImageResource(R.mipmap.progressok);
			tv_yuyue.setTextColor(getResources().getColor(R.color.headbg));
		}
		// Same result as the group further down: the first two steps plus the connector leading to
		// the second.
		if (mOrderState.equals("5") || mOrderState.equals("1005")) {
			xian_qujian.setBackgroundResource(R.color.headbg);
			yuyue.setImageResource(R.mipmap.progressok);
			qujian.setImageResource(R.mipmap.progressok);
			tv_yuyue.setTextColor(getResources().getColor(R.color.headbg));
			tv_qujian.setTextColor(getResources().getColor(R.color.headbg));
		}
		// The cancelled display hides the whole progress row and shows createDate of the first
		// state entry, so mOrderStateListVO must hold at least one element.
		if (mOrderState.equals("6") || mOrderState.equals("1015")) {
			progress_ll.setVisibility(View.GONE);
			ordercancel_ll.setVisibility(View.VISIBLE);
			cancel_time.setText("取消时间: "+ mOrderStateListVO.get(0).createDate);
		}
		// 待洗涤
		if (mOrderState.equals("7") || mOrderState.equals("1006") || mOrderState.equals("1007")
				|| mOrderState.equals("1008") || mOrderState.equals("1009") || mOrderState.equals("1010")) {
			yuyue.setImageResource(R.mipmap.progressok);
			qujian.setImageResource(R.mipmap.progressok);
			xian_qujian.setBackgroundResource(R.color.headbg);
			tv_yuyue.setTextColor(getResources().getColor(R.color.headbg));
			tv_qujian.setTextColor(getResources().getColor(R.color.headbg));
		}
		// 待配送
		if (mOrderState.equals("8") || mOrderState.equals("1011") || mOrderState.equals("1012")) {
			yuyue.setImageResource(R.mipmap.progressok);
			qujian.setImageResource(R.mipmap.progressok);
			xidi.setImageResource(R.mipmap.progressok);
			xian_xidi.setBackgroundResource(R.color.headbg);
			xian_qujian.setBackgroundResource(R.color.headbg);
			tv_yuyue.setTextColor(getResources().getColor(R.color.headbg));
			tv_qujian.setTextColor(getResources().getColor(R.color.headbg));
			tv_xidi.setTextColor(getResources().getColor(R.color.headbg));
		}
		// 已完成
		if (mOrderState.equals("1013") || mOrderState.equals("9") || mOrderState.equals("10") || mOrderState.equals("1014")) {
			// Every icon and label and all three connectors are marked.
			xian_xidi.setBackgroundResource(R.color.headbg);
			xian_qujian.setBackgroundResource(R.color.headbg);
			xian_wancheng.setBackgroundResource(R.color.headbg);
			yuyue.setImageResource(R.mipmap.progressok);
			qujian.setImageResource(R.mipmap.progressok);
			xidi.setImageResource(R.mipmap.progressok);
			wancheng.setImageResource(R.mipmap.progressok);
			tv_yuyue.setTextColor(getResources().getColor(R.color.headbg));
			tv_qujian.setTextColor(getResources().getColor(R.color.headbg));
			tv_xidi.setTextColor(getResources().getColor(R.color.headbg));
			tv_wancheng.setTextColor(getResources().getColor(R.color.headbg));
		}
	}
}
