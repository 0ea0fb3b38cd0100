/*
 * Renders balance history rows in which the trade type and payMethod choose a label, the amount is
 * shown with a sign, and the date follows. Consume rows show a minus sign, while charge and
 * recharge rows show a plus. Rows use the same inflate-once holder pattern as the other adapters.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.BalanceDetailInfo;
import com.drabebex.washing.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SurplusAdapter extends MyBaseAdapter<BalanceDetailInfo.TradesVOs> {
	public SurplusAdapter(Activity mActivity,List mList) {
		super(mActivity, mList);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurplusHolder holder;
		if(convertView==null){
			holder = new SurplusHolder();
			convertView = inflater.inflate(R.layout.list_surplus_item, null);
			x.view().inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (SurplusHolder)convertView.getTag();
		}
		BalanceDetailInfo.TradesVOs info = getItem(position);
		final String tradeType = info.type;
		if(tradeType.equals("consume")){
			holder.tv_trade_type.setText("用户消费");
			// Any minus sign is stripped from the text before "- " is added in front, so an amount
			// of -20 shows as "- " followed by getPrice("20").
			holder.tv_trade_money.setText("- "+StringUtils.getPrice(String.valueOf(info.amount).replace("-","")));
		}else if(tradeType.equals("charge")){
			if(info.payMethod.equals("alipay")){
				holder.tv_trade_type.setText("支付宝充值");
			}else if(info.payMethod.equals("wx")){
				holder.tv_trade_type.setText("微信充值");
			}else if(info.payMethod.equals("largess")){
				holder.tv_trade_type.setText("充值赠送");
			}else if(info.payMethod.equals("card")){
				holder.tv_trade_type.setText("充值卡充值");
			}
			// Here the plus sign is passed into StringUtils.getPrice along with the number,
			// whereas the recharge branch adds it in front of getPrice's result.
			holder.tv_trade_money.setText(StringUtils.getPrice("+"+String.valueOf(info.amount).replace("+","")));
		}else if(tradeType.equals("recharge")){
			if(info.payMethod.equals("alipay")){
				holder.tv_trade_type.setText("他人支付宝代充");
			}else if(info.payMethod.equals("wx")){
				holder.tv_trade_type.setText("他人微信代充");
			}else if(info.payMethod.equals("largess")){
				holder.tv_trade_type.setText("他人充值赠送");
			}else if(info.payMethod.equals("account")){
				holder.tv_trade_type.setText("朵拉代充");
			}
			// Any plus sign already in the amount is stripped so that only one plus appears.
			holder.tv_trade_money.setText("+"+StringUtils.getPrice(String.valueOf(info.amount).replace("+","")));
		}
		holder.tv_trade_date.setText(info.createDate);
		return convertView;
	}
	class SurplusHolder{
		@ViewInject(R.id.tv_trade_type)
		private TextView tv_trade_type;
		@ViewInject(R.id.tv_trade_money)
		private TextView tv_trade_money;
		@ViewInject(R.id.tv_trade_date)
		private TextView tv_trade_date;
	}
}
