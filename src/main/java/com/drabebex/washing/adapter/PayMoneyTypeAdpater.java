/*
 * Renders recharge options as cells that show an amount and a bonus, each truncated to whole yuan,
 * with at most one cell highlighted. The host stores the chosen index with setSelectedPosition,
 * and the grid repaints when the adapter is notified. getView then compares each position with
 * that index to pick the text colors and background. Because the index starts at -1, no cell is
 * highlighted until a position is set.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.PayMoneyInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayMoneyTypeAdpater extends MyBaseAdapter<PayMoneyInfo.RechargeVOs> {
    private int selectedPosition = -1;// 选中的位置

    /**
     * Sets the highlighted position; pass -1 to clear it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * The highlighted position, -1 when none.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PayMoneyTypeAdpater(Activity activity, List<PayMoneyInfo.RechargeVOs> payMoneyList) {
        super(activity, payMoneyList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OtherPayItemHolder holder = null;
        // View-holder pattern: a view is inflated and its fields are injected by xUtils only once,
        // and recycled views get their holder back from the tag.
        if (convertView == null) {
            holder = new OtherPayItemHolder();
            convertView = View.inflate(mActivity, R.layout.grid_pay_item, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (OtherPayItemHolder) convertView.getTag();
        }

        PayMoneyInfo.RechargeVOs payMoneyinfo = getItem(position);

        // The int cast drops any fraction, so an amount of 50.9 shows as "50元" and a largess of
        // 5.5 shows as "赠送5元".
        holder.tv_pay_number.setText((int)payMoneyinfo.amount + "元");
        holder.tv_favorable_number.setText("赠送" + (int)payMoneyinfo.largess + "元");

        // Both branches set every color and the background, because a recycled cell would
        // otherwise keep the styling of the row it last showed.
        if (selectedPosition == position) {
            holder.tv_pay_number.setTextColor(Color.parseColor("#DA251C"));
            holder.tv_favorable_number.setTextColor(Color.parseColor("#DA251C"));
            convertView.setBackgroundResource(R.drawable.background_rim_red);
        } else {
            holder.tv_pay_number.setTextColor(Color.parseColor("#444444"));
            holder.tv_favorable_number.setTextColor(Color.parseColor("#AAAAAA"));
            convertView.setBackgroundResource(R.drawable.background_fillet_rim);
        }
        return convertView;
    }

    class OtherPayItemHolder {
        @ViewInject(R.id.tv_pay_number)
        private TextView tv_pay_number;
        @ViewInject(R.id.tv_favorable_number)
        private TextView tv_favorable_number;
    }
}
