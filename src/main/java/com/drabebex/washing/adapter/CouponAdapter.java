/*
 * Renders a list of coupons, with the whole list drawn in one of two styles chosen by a flag. 0
 * gives red accents and the youhuiquan image, and any other value gives all-grey text and the
 * youhuiquan1 image. Each row shows the amount, a source label mapped from channel, a usage rule
 * built from ticketType and requirement, and a date range.
 */
package com.drabebex.washing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.CouponInfo.TicketsVOs;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CouponAdapter extends MyBaseAdapter<TicketsVOs> {
    /**
     * Opaque ARGB colours (alpha FF) passed straight to setTextColor.
     */
    private int COLOUR_QIAN_RED = 0xFFFF5F5F;
    private int COLOUR_TEXT = 0xFF444444;
    private int COLOUR_QIAN_HUI = 0xFFBBBBBB;

    /**
     * Applies to every row, so a list is either all active-styled or all grey.
     */
    private int flag;

    /**
     * Replaces the data and the style flag together. It does not notify observers itself.
     */
    public void setApapterInfo(List<TicketsVOs> mList, int flag) {
        this.mList = mList;
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponHolder holder;
        // Inflates with the application's base context and binds the holder fields once through
        // xUtils injection, then reuses them from the tag.
        if (convertView == null) {
            holder = new CouponHolder();
            convertView = View.inflate(MyApplication.getInstance().getBaseContext(), R.layout.list_coupon_item, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponHolder) convertView.getTag();
        }

        TicketsVOs item = getItem(position);
        // Both branches set every styled view, so a recycled row never mixes the two styles.
        if (flag == 0) {
            holder.rl_root.setBackgroundResource(R.drawable.coupon_background_rim_red);
            holder.iv_top.setImageResource(R.mipmap.youhuiquan);
            holder.tv_coupon_money.setTextColor(COLOUR_QIAN_RED);
            holder.tv_coupon.setTextColor(COLOUR_QIAN_RED);
            holder.tv_use_type.setTextColor(COLOUR_TEXT);
            holder.tv_coupon_type.setTextColor(COLOUR_TEXT);
        } else {
            holder.rl_root.setBackgroundResource(R.drawable.coupon_background_rim_gray);
            holder.iv_top.setImageResource(R.mipmap.youhuiquan1);
            holder.tv_coupon_money.setTextColor(COLOUR_QIAN_HUI);
            holder.tv_coupon.setTextColor(COLOUR_QIAN_HUI);
            holder.tv_use_type.setTextColor(COLOUR_QIAN_HUI);
            holder.tv_coupon_type.setTextColor(COLOUR_QIAN_HUI);
        }
        holder.tv_coupon_money.setText(StringUtils.getPrice(item.amount));
        // An empty channel, or one none of these names, shows the default label.
        if (!StringUtils.isEmpty(item.channel)) {
            if (item.channel.equals("activity")) {
                holder.tv_coupon_type.setText("活动赠送");
            } else if (item.channel.equals("regist")) {
                holder.tv_coupon_type.setText("注册赠送");
            } else if (item.channel.equals("firstOrder")) {
                holder.tv_coupon_type.setText("首单赠送");
            } else if (item.channel.equals("share")) {
                holder.tv_coupon_type.setText("分享赠送");
            } else if (item.channel.equals("other")) {
                holder.tv_coupon_type.setText("其他赠送");
            } else {
                holder.tv_coupon_type.setText("系统赠送");
            }
        } else {
            holder.tv_coupon_type.setText("系统赠送");
        }
        // ticketType must be non-null. "enough" and "cost" both print requirement after an (int)
        // cast.
        if (item.ticketType.equals("nolimit")) {
            holder.tv_use_type.setText("无门槛代金卷");
        } else if (item.ticketType.equals("enough")) {
            holder.tv_use_type.setText("满" + (int) item.requirement + "元可用");
        } else if (item.ticketType.equals("cost")) {
            holder.tv_use_type.setText("满" + (int) item.requirement + "元超出部分可用");
        }
        // Keeps the first ten characters of each date string, so both must be at least ten
        // characters long or substring throws.
        holder.tv_coupon_date.setText(item.startDate.substring(0, 10) + "－" + item.endDate.substring(0, 10));
        return convertView;
    }

    /**
     * Holder for one coupon row's views.
     */
    class CouponHolder {
        @ViewInject(R.id.rl_root)
        protected RelativeLayout rl_root;

        @ViewInject(R.id.iv_top)
        protected ImageView iv_top;

        @ViewInject(R.id.tv_coupon_money)
        protected TextView tv_coupon_money;

        @ViewInject(R.id.tv_coupon)
        protected TextView tv_coupon;

        @ViewInject(R.id.tv_use_type)
        protected TextView tv_use_type;

        @ViewInject(R.id.tv_coupon_type)
        protected TextView tv_coupon_type;

        @ViewInject(R.id.tv_coupon_date)
        protected TextView tv_coupon_date;
    }
}
