/*
 * Shows one order's contents from an OrderDetailsInfo handed in through setData: the item count,
 * an urgent label, a list of the order's items, up to four charge rows and the amount to pay.
 * setData must run before intViews, because intViews and addOtherMoney read
 * mOrderDetailsInfo.responseBody.orderVO with no null check. Tapping an item opens RouteActivity
 * with that item's id, icon URL and name.
 */
package com.drabebex.washing.fragment.order;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.RouteActivity;
import com.drabebex.washing.adapter.OrderClothesAdapter;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.bean.OrderDetailsInfo;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.view.ListHeight;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderInfosFragment extends BaseFragment {
	@ViewInject(R.id.lv_order_info)
	private ListHeight lv_order_info;
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.tv_order_urgent)
	private TextView tv_order_urgent;
	@ViewInject(R.id.pay_money)
	private TextView pay_money;
	@ViewInject(R.id.money_other_ll)
	private LinearLayout money_other_ll;
	OrderClothesAdapter adapterClothes;
	private LayoutInflater inflater;
	/**
	 * Set only by setData; read by intViews, addOtherMoney and onItemClick.
	 */
	private OrderDetailsInfo mOrderDetailsInfo;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_infos;
	}

	@Override
	public void intViews() {
		tv_order_number.setText("（共"
				+ mOrderDetailsInfo.responseBody.orderVO.orderItemListVO.size()
				+ "件）");
		// isRapid 0 hides the urgent label and any other value shows it; INVISIBLE keeps the
		// label's space in the layout.
		if (mOrderDetailsInfo.responseBody.orderVO.isRapid == 0) {
			tv_order_urgent.setVisibility(View.INVISIBLE);
		} else {
			tv_order_urgent.setVisibility(View.VISIBLE);
		}
		adapterClothes = new OrderClothesAdapter(getActivity(),
				mOrderDetailsInfo.responseBody.orderVO.orderItemListVO);
		lv_order_info.setAdapter(adapterClothes);
		addOtherMoney();
		// Amount to pay is receivable minus activity discount minus coupon, e.g. 50 - 5 - 10 = 35,
		// before StringUtils.getPrice formats it.
		pay_money.setText("¥  "
				+ StringUtils
						.getPrice((mOrderDetailsInfo.responseBody.orderVO.receivableAmount
								- mOrderDetailsInfo.responseBody.orderVO.activityAmount - mOrderDetailsInfo.responseBody.orderVO.ticketAmount)));
	}

	/**
	 * Inflates one name/amount row per charge into money_other_ll, in the order clothes total,
	 * coupon, activity discount, postage; the inflater is created on first use and reused.
	 */
	private void addOtherMoney() {
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = UIUtils.dip2px(5);
		param.bottomMargin = UIUtils.dip2px(5);
		// Each pass inflates a fresh row and the i checks pick its label and amount, so the row
		// order follows i.
		for (int i = 0; i < 4; i++) {
			View mView = inflater.inflate(R.layout.item_order_othermoney, null);
			TextView name = (TextView) mView.findViewById(R.id.name);
			TextView money = (TextView) mView.findViewById(R.id.money);
			if (i == 0) {
				name.setText("衣物总额");
				// Clothes total takes postage out of the receivable amount, e.g. receivable 50
				// with postage 8 gives 42.
				money.setText("¥  "
						+ StringUtils
								.getPrice(mOrderDetailsInfo.responseBody.orderVO.receivableAmount
										- mOrderDetailsInfo.responseBody.orderVO.postAmount));
			}
			if (i == 1) {
				name.setText("优惠券");
				money.setText("¥  "
						+ StringUtils
								.getPrice(mOrderDetailsInfo.responseBody.orderVO.ticketAmount));
			}
			if (i == 2) {
				// When activityAmount is zero or negative the row is skipped before addView, so
				// only three rows are added.
				if (!(mOrderDetailsInfo.responseBody.orderVO.activityAmount > 0)) {
					continue;
				}
				name.setText("活动优惠金额");
				money.setText("¥  "
						+ StringUtils
								.getPrice(mOrderDetailsInfo.responseBody.orderVO.activityAmount));
			}
			if (i == 3) {
				name.setText("运费");
				money.setText("¥  "
						+ StringUtils
								.getPrice(mOrderDetailsInfo.responseBody.orderVO.postAmount));
			}
			money_other_ll.addView(mView, param);
		}
	}

	/**
	 * position indexes orderItemListVO, the same list given to the adapter, so the tapped row maps
	 * to its item; type is fixed to clothes.
	 */
	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_order_info)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UIUtils.startActivity(
				getActivity(),
				new Intent(getActivity(), RouteActivity.class)
						.putExtra(
								"id",
								mOrderDetailsInfo.responseBody.orderVO.orderItemListVO
										.get(position).itemId)
						.putExtra(
								"url",
								mOrderDetailsInfo.responseBody.orderVO.orderItemListVO
										.get(position).iconUrl)
						.putExtra(
								"itemName",
								mOrderDetailsInfo.responseBody.orderVO.orderItemListVO
										.get(position).itemName)
						.putExtra("type", "clothes"));
	}

	public void setData(OrderDetailsInfo mOrderDetailsInfo) {
		this.mOrderDetailsInfo = mOrderDetailsInfo;
	}
}
