/*
 * Binds goods beans into list_goos_item rows, showing icon, name, point price and a progress bar
 * of remaining stock. Rows are recycled through a FlyerHolder kept in the view's tag, while
 * inflater and getItem come from MyBaseAdapter.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.FlyerGoodsBean;
import com.drabebex.washing.view.TextProgressBar;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyerAdapter extends MyBaseAdapter<FlyerGoodsBean>{

	public FlyerAdapter(Activity mActivity,List mList) {
		super(mActivity, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FlyerHolder holder;
		
		if(convertView == null){
			holder = new FlyerHolder();
			convertView = inflater.inflate(R.layout.list_goos_item, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (FlyerHolder)convertView.getTag();
		}
		
		FlyerGoodsBean flyerGoodsBean =  getItem(position);
			
			holder.iv_good_icon.setImageResource(flyerGoodsBean.goodsIconRes);
			
			holder.tv_good_name.setText(flyerGoodsBean.goodsName);
			
			holder.tv_good_flyer.setText(flyerGoodsBean.exchangeFlyer+"积分");
			
			// The bar's maximum is the total stock and its progress the remaining count, so 30
			// left of 100 fills it to 30 percent.
			holder.pb_progress.setMax(flyerGoodsBean.goodsCount);
			
			holder.pb_progress.setProgress(flyerGoodsBean.goodSurplusCount);
			
			// Zero or negative remaining stock switches the button to the sold-out look; both
			// branches set text, colour and background, so a recycled row never keeps the other
			// state's styling.
			if(flyerGoodsBean.goodSurplusCount <= 0){
				holder.tv_exchange.setText("已兑完");
				holder.tv_exchange.setTextColor(Color.GRAY);
				holder.tv_exchange.setBackgroundResource(R.drawable.background_fillet_rim);
			}else{
				holder.tv_exchange.setText("我要兑");
				holder.tv_exchange.setTextColor(Color.RED);
				holder.tv_exchange.setBackgroundResource(R.drawable.background_rim_red);
			}
		return convertView;
	}
	
	/**
	 * Holder whose fields xUtils fills by view id when the row is inflated.
	 */
	class FlyerHolder{
		/** 积分商品图标 */
		@ViewInject(R.id.iv_good_icon)
		private ImageView iv_good_icon;
		
		/** 商品名称 */
		@ViewInject(R.id.tv_good_name)
		private TextView tv_good_name;
		
		/** 兑换积分 */
		@ViewInject(R.id.tv_good_flyer)
		private TextView tv_good_flyer;
		
		/** 兑换进度条 */
		@ViewInject(R.id.pb_progress)
		private TextProgressBar pb_progress;
		
		/** 兑换 */
		@ViewInject(R.id.tv_exchange)
		private TextView tv_exchange;
	}
}
