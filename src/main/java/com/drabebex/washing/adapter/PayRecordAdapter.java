/*
 * Lists recharges that other people made on this account, one row per trade with the phone number,
 * the formatted amount, a payment-method label and the creation time. The adapter keeps the list
 * reference it is given, so count and items always follow that list. Rows are bound with the same
 * inflate-once, tag-reuse holder pattern as the other adapters.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.bean.OtherPayRecordInfo;
import com.drabebex.washing.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayRecordAdapter extends BaseAdapter {
	private TranslateAnimation animLeft;
	private Activity activity;
	private List<OtherPayRecordInfo.TradesVOs> mList;
	public PayRecordAdapter(Activity activity,List<OtherPayRecordInfo.TradesVOs>list) {
		super();
		this.activity = activity;
		this.mList = list;
		// Builds a translation that slides a view left by its own full width over 500 ms.
		animLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,0);
        animLeft.setDuration(500);
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OtherPayRecordInfo.TradesVOs getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder = null;
		if(convertView == null){
			holder = new RecordHolder();
			convertView = View.inflate(activity, R.layout.list_other_pay_record_details, null);
			x.view().inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (RecordHolder)convertView.getTag();
		}
		OtherPayRecordInfo.TradesVOs info = getItem(position);
		holder.tv_iphone_number.setText(info.mdn);
		// A null amount is replaced with "0.00" before formatting, so the row shows a zero price
		// and not "null".
		holder.tv_pay_money.setText("¥"+ StringUtils.getPrice(info.amount==null?"0.00":info.amount));
		// The wx, alipay and largess labels are chosen by exact string match.
		if(info.payMethod.equals("wx")){
			holder.tv_pay_type.setText("微信代充");
		}
		if(info.payMethod.equals("alipay")){
			holder.tv_pay_type.setText("支付宝代充");
		}
		if(info.payMethod.equals("largess")){
			holder.tv_pay_type.setText("赠送金额");
		}
		holder.tv_pay_time.setText(info.createDate);
		return convertView;
	}

	class RecordHolder{
		@ViewInject(R.id.tv_iphone_number)
		TextView tv_iphone_number;
		@ViewInject(R.id.tv_pay_money)
		TextView tv_pay_money;
		@ViewInject(R.id.tv_pay_type)
		TextView tv_pay_type;
		@ViewInject(R.id.tv_pay_time)
		TextView tv_pay_time;
	}
}
