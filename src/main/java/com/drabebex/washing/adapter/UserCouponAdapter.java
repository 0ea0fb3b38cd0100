/*
 * Shows a list of user coupons, one row each, and marks at most one row as chosen. Rows are
 * recycled: a new row is inflated once and its views are injected into an Item holder kept as the
 * view's tag, then every call refills the holder from the entry at that position. The chosen
 * position lives in clickindex, which the caller flips through setClickindex and then has to
 * refresh the list so the check mark moves.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.UserCouponBean;
import com.drabebex.washing.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserCouponAdapter extends MyBaseAdapter<UserCouponBean.TicketsVO>{
	/**
	 * Position of the chosen row; -1 means no row is chosen.
	 */
	private int clickindex = -1;

	public UserCouponAdapter(Activity mActivity,List<UserCouponBean.TicketsVO> mList) {
		super(mActivity,mList);
	}
	public int getClickindex() {
		return clickindex;
	}

	public void setClickindex(int clickindex) {
		// Toggles the choice: with clickindex 3, setClickindex(3) gives -1 and setClickindex(5)
		// gives 5.
		this.clickindex = this.clickindex==clickindex ? -1 : clickindex;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_usercoupon, null);
			item = new Item();
			x.view().inject(item, convertView);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		//优惠券金额
		item.tv_coupon_money.setText(mList.get(position).amount);
		//使用条件
		String ticketType=mList.get(position).ticketType;
		// Only "nolimit", "enough" and "cost" set a usage text; "enough" and "cost" put the
		// requirement amount into the sentence.
		if(ticketType.equals("nolimit")){
			item.tv_use_type.setText("无门槛代金券");
		}else if(ticketType.equals("enough")){
			item.tv_use_type.setText("满"+mList.get(position).requirement+"元可用");
		}else if(ticketType.equals("cost")){
			item.tv_use_type.setText("满"+mList.get(position).requirement+"元超出部分可用");
		}
		//时间
		String startdata=mList.get(position).startDate;
		String enddata=mList.get(position).endDate;
		// Dates longer than ten characters are cut to their first ten and their dashes turned into
		// dots; dates of ten characters or fewer are shown as they are, dashes kept.
		if(startdata.length()>10){
			startdata= startdata.substring(0,10).replace("-", ".");
		}
		if(enddata.length()>10){
			enddata= enddata.substring(0,10).replace("-", ".");
		}
		item.tv_coupon_date.setText(startdata +" - "+enddata);
		//赠送渠道 activity：活动赠送 regist：注册赠送 其他：首单赠送
		if(StringUtils.isEmpty(mList.get(position).channel)){
			// INVISIBLE rather than GONE, so the label still keeps its space in the row.
			item.tv_coupon_type.setVisibility(View.INVISIBLE);
		}else{
			item.tv_coupon_type.setVisibility(View.VISIBLE);
			item.tv_coupon_type.setText((mList.get(position).channel.equals("activity") ? "活动" : mList.get(position).channel.equals("regist")?"注册":"首单") +"赠送");
		}
		//勾选圈
		if(position==clickindex){
			item.iv_xuanzequan.setVisibility(View.VISIBLE);
		}else{
			item.iv_xuanzequan.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class Item {
		@ViewInject(R.id.tv_coupon_money) TextView tv_coupon_money;
		@ViewInject(R.id.iv_xuanzequan) ImageView iv_xuanzequan;
		@ViewInject(R.id.tv_use_type) TextView tv_use_type;
		@ViewInject(R.id.tv_coupon_date) TextView tv_coupon_date;
		@ViewInject(R.id.tv_coupon_type) TextView tv_coupon_type;

	}

}
