/*
 * Lists orders with a checkbox, order id, amount, item count, rush flag and order time. The host
 * passes comma-separated order ids to setID. getView then marks matching orders by setting isCheck
 * on the item, and the checkbox always mirrors that field.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.SelectOrderInfo;
import com.drabebex.washing.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectOrderAdapter extends MyBaseAdapter<SelectOrderInfo.OrdersVOs> {

	private Activity mActiviy;
	private List<SelectOrderInfo.OrdersVOs> mList;
	private String mID;
	String[] mIDs = null;

	public SelectOrderAdapter(Activity context, List<SelectOrderInfo.OrdersVOs> list) {
		super(context, list);
		mActivity = context;
		mList = list;
	}

	/**
	 * For example, "12,15" becomes ["12","15"], while an id string that StringUtils.isEmpty treats
	 * as empty leaves mIDs unchanged.
	 */
	public void setID(String id) {
		this.mID = id;
		if (!StringUtils.isEmpty(mID)) {
			mIDs = mID.split(",");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectOrderHolder holder = null;
		if (convertView == null) {
			holder = new SelectOrderHolder();
			convertView = inflater.inflate(R.layout.layout_select_order_item, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (SelectOrderHolder) convertView.getTag();
		}
		SelectOrderInfo.OrdersVOs item = getItem(position);
		 // Each id from setID checks its order once, when its row is first drawn; the user may uncheck it after.
		 if (mIDs != null) {
			 for (int i = 0; i<mIDs.length; i++) {
				 // Consumed slots hold null, and equals(null) returns false, so they are skipped
				 // without an exception.
				 if (item.orderId.equals(mIDs[i])) {
					 item.isCheck = true;
					 mIDs[i] = null;
				 }
			 }
		}
		// The state is read from the item on every bind, so recycled rows show their own order's
		// check and not the previous row's.
		holder.cb_order_id.setChecked(item.isCheck);
		holder.tv_show_orderID.setText("订单号:"+item.orderId);
		holder.tv_order_money.setText("¥"+StringUtils.getPrice(item.actualAmount));
		holder.tv_order_num.setText("x"+item.itemNum);
		// Only isRapid equal to 0 hides the rush label, and any other value shows it.
		if (item.isRapid == 0) {
			holder.tv_is_rapid.setVisibility(View.GONE);
		}else{
			holder.tv_is_rapid.setVisibility(View.VISIBLE);
		}
		holder.tv_order_time.setText("下单时间:" + item.createDate);
		return convertView;
	}

	class SelectOrderHolder {
		@ViewInject(R.id.cb_order_id)
		CheckBox cb_order_id;
		@ViewInject(R.id.tv_show_orderID)
		TextView tv_show_orderID;
		@ViewInject(R.id.tv_order_money)
		TextView tv_order_money;
		@ViewInject(R.id.tv_order_num)
		TextView tv_order_num;
		@ViewInject(R.id.tv_is_rapid)
		TextView tv_is_rapid;
		@ViewInject(R.id.tv_order_time)
		TextView tv_order_time;
		@ViewInject(R.id.rl_item)
		RelativeLayout rl_item;
	}
}
