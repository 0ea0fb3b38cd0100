/*
 * Shows order rows in one of three modes chosen by setState: 1 offers a pay button, 2 shows a
 * status label from each order's orderPayState, and 3 shows a review button or a reviewed label.
 * getView applies the mode-specific styling first, then fills the code, amount, urgent flag, time
 * and count common to every mode, and wires the button to the listener given in setState.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.OrderStateBean;
import com.drabebex.washing.interfaces.OrderStateCLickListener;
import com.drabebex.washing.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderStateAdapter extends MyBaseAdapter<OrderStateBean> {

	/**
	 * Starts in mode 1, so rows render with the pay button until setState picks another mode.
	 */
	private int order_state = 1;
	/**
	 * May be null; the click handler checks it before calling.
	 */
	private OrderStateCLickListener myStateListener;

	public OrderStateAdapter(Activity mActivity, List<OrderStateBean> mList) {
		super(mActivity, mList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.order_state_list_view, null);
			x.view().inject(item, convertView);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		if (order_state == 1) {
			item.btn_pay.setVisibility(View.VISIBLE);
			item.tv_order_pay_state.setVisibility(View.GONE);
			item.btn_pay.setBackgroundResource(R.drawable.rb_order_but_red);
			item.btn_pay.setTextColor(mActivity.getResources().getColor(R.color.headbg));
			item.btn_pay.setText("立即支付");
		} else if (order_state == 2) {
			// Values 0 to 3 each hide the button and show a label; any other value changes neither
			// view.
			switch (mList.get(position).orderPayState) {
			case 0:
				item.btn_pay.setVisibility(View.GONE);
				item.tv_order_pay_state.setVisibility(View.VISIBLE);
				item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
				item.tv_order_pay_state.setText("待接单");
				item.btn_pay.setBackgroundResource(R.drawable.rb_order_but_grey);
				item.btn_pay.setText(R.string.btn_order_again);
				break;
			case 1:
				item.btn_pay.setVisibility(View.GONE);
				item.tv_order_pay_state.setVisibility(View.VISIBLE);
				item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
				item.tv_order_pay_state.setText("待取衣");
				break;
			case 2:
				item.btn_pay.setVisibility(View.GONE);
				item.tv_order_pay_state.setVisibility(View.VISIBLE);
				item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
				item.tv_order_pay_state.setText("已取衣");
				break;
			case 3:
				item.btn_pay.setVisibility(View.GONE);
				item.tv_order_pay_state.setVisibility(View.VISIBLE);
				item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
				item.tv_order_pay_state.setText("配送中");
				break;
			default:
				break;
			}
		} else if (order_state == 3) {
			item.btn_pay.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
			// Chosen by position parity: indices 0, 2, 4 and so on show the grey review button,
			// and odd indices show "已评价" with no background.
			if (position % 2 == 0) {
				item.btn_pay.setBackgroundResource(R.drawable.rb_order_but_grey);
				item.btn_pay.setText("  评价  ");
			} else {
				item.btn_pay.setBackgroundResource(0);
				item.btn_pay.setText("已评价");
			}
		}
		final OrderStateBean orderState = getItem(position);

		item.tv_order_code.setText(orderState.orderCoder);
		item.tv_pay_number.setText("¥" + StringUtils.getPrice(orderState.orderPay));
		item.tv_order_urgent.setVisibility(orderState.isUrgen?View.VISIBLE:View.INVISIBLE);
		item.tv_service_time.setText("下单时间 : " + orderState.orderDate + " " + orderState.orderTime);
		item.tv_order_number.setText("x" + orderState.orderNumber);
		// A new listener is set on each bind so a recycled button reports the position it now
		// shows; the second argument is always 0.
		item.btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myStateListener != null)
					myStateListener.onStateClick(position, 0);
			}
		});

		return convertView;
	}

	/**
	 * Rows pick up the new mode and listener only when getView next runs for them.
	 */
	public void setState(int order_state, OrderStateCLickListener myStateListener) {
		this.order_state = order_state;
		this.myStateListener = myStateListener;
	}

	/**
	 * Same view set as the holder in OrderStateInfoAdapter, both bound to order_state_list_view.
	 */
	public class Item {
		@ViewInject(R.id.tv_order_urgent)
		TextView tv_order_urgent;
		@ViewInject(R.id.tv_pay_number)
		TextView tv_pay_number;
		@ViewInject(R.id.tv_service_time)
		TextView tv_service_time;
		@ViewInject(R.id.tv_order_number)
		TextView tv_order_number;
		@ViewInject(R.id.tv_order_code)
		TextView tv_order_code;
		@ViewInject(R.id.btn_pay)
		TextView btn_pay;
		@ViewInject(R.id.tv_order_pay_state)
		TextView tv_order_pay_state;
	}
}
