/*
 * Feeds a list of exchange-record beans plus one extra footer row after the last record. getCount,
 * getItem and getItemViewType all key off mList.size(): that index is the footer (type 0, null
 * item), and every lower index is a record (type 1). getView branches on the view type, inflating
 * a fresh footer layout or binding a record into a recycled row through an ExchangeRecordHolder
 * that xUtils injects.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.bean.FlyerExchangeRecordBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分兑换记录，列表末尾多一个底部条目
 */
public class ExchangeRecordAdapter extends BaseAdapter{

	private Activity mActivity;
	/**
	 * Raw list whose elements getItem casts to FlyerExchangeRecordBean, so it must hold only
	 * those.
	 */
	private List mList;
	
	public ExchangeRecordAdapter(Activity mActivity,List mList) {
		this.mActivity = mActivity;
		this.mList = mList;
	}
	
	@Override
	public int getCount() {
		// One more than the record count for the footer: with 3 records the count is 4 and
		// position 3 is the footer, and an empty list still yields a single footer row.
		return mList.size() + 1;
	}

	@Override
	public FlyerExchangeRecordBean getItem(int position) {
		// Returns null for the footer index, so callers must check the view type before reading
		// fields.
		return position == mList.size() ? null :(FlyerExchangeRecordBean)mList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle record rows only into record rows, never into the footer.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return (position == mList.size()) ? 0 : 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			// The footer is inflated each time rather than reused from convertView.
			convertView =  View.inflate(mActivity, R.layout.list_record_foot_item, null);
			break;

		case 1:
			ExchangeRecordHolder holder;
			if(convertView == null){
				holder = new ExchangeRecordHolder();
				convertView = View.inflate(mActivity, R.layout.list_exchange_record_item, null);
				// Fills the holder's @ViewInject fields from the inflated row, and the tag then
				// lets recycled rows skip this lookup.
				x.view().inject(holder, convertView);
				convertView.setTag(holder);
			}else{
				holder = (ExchangeRecordHolder)convertView.getTag();
			}
			
			FlyerExchangeRecordBean flyerRecordBean = getItem(position);
			
			holder.tv_flyer_order_code.setText("订单号:"+flyerRecordBean.flyerExchangeOrderCoder);
			// The layout's red, for a recycled row that showed a completed order in grey.
			holder.tv_flyer_order_state.setTextColor(0xFFE53935);
			if (flyerRecordBean.flyerOrderState == 0) {
				holder.tv_flyer_order_state.setText("待发货");
			} else if (flyerRecordBean.flyerOrderState == 1) {
				holder.tv_flyer_order_state.setText("已发货");
			} else if (flyerRecordBean.flyerOrderState == 2) {
				holder.tv_flyer_order_state.setText("已完成");
				// Only the completed state is grey. Other state values leave the previous row's text.
				holder.tv_flyer_order_state.setTextColor(mActivity.getResources().getColor(R.color.textcolorhui));
			}
			
			holder.tv_flyer_goods_info.setText(flyerRecordBean.flyeGoodsInfo);
			holder.tv_flyer_order_date.setText(flyerRecordBean.flyerOrderDate);
			// Builds the total line from item count and points, e.g. 2 items at 300 points give
			// "共2件,合计300积分(免运费)".
			holder.tv_flyer_order.setText("共"+flyerRecordBean.flyerOrderCount+"件,合计"+flyerRecordBean.flyerPointCount+"积分(免运费)");
			break;
			
		}
		
		return convertView;
	}
	
	
	class ExchangeRecordHolder{
		/** 商品图标 */
		@ViewInject(R.id.iv_goods_icon)
		private ImageView iv_goods_icon;
		
		/** 订单号 */
		@ViewInject(R.id.tv_flyer_order_code)
		private TextView tv_flyer_order_code;
		
		/** 状态 */
		@ViewInject(R.id.tv_flyer_order_state)
		private TextView tv_flyer_order_state;
		
		/** 积分商品信息 */
		@ViewInject(R.id.tv_flyer_goods_info)
		private TextView tv_flyer_goods_info;
		
		/** 兑换日期 */
		@ViewInject(R.id.tv_flyer_order_date)
		private TextView tv_flyer_order_date;
		
		/** 兑换合计 */
		@ViewInject(R.id.tv_flyer_order)
		private TextView tv_flyer_order;
	}

}
