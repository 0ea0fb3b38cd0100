/*
 * Shows order summaries in one of three modes set by setState with the strings "1", "2" or "3":
 * awaiting payment, in progress, and finished. In mode 1 a pay button reports one of two payment
 * codes depending on the pickup time, mode 2 maps each order's state code to a progress label or a
 * confirm-receipt button, and mode 3 shows a review button, a reviewed label or a cancelled label.
 * After the mode branch getView fills the fields common to all modes, and each button click goes
 * to the listener given in setState with the row position and a GlobalContants code.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.OrderStateInfo;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.interfaces.OrderStateCLickListener;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.Util;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderStateInfoAdapter extends MyBaseAdapter<OrderStateInfo.OrderVOs> {

    private OrderStateCLickListener myStateListener;
    /**
     * Compared with equals in getView, so setState must run before the first row is drawn;
     * otherwise this is null and binding throws.
     */
    private String order_state;

    /**
     * Kept as its own field alongside the activity passed to the base class, and used for colour
     * lookups.
     */
    private Activity mActivity;
    private TranslateAnimation animLeft;

    public OrderStateInfoAdapter(Activity activity, List<OrderStateInfo.OrderVOs> mList) {
        super(activity, mList);
        mActivity = activity;
        // Slides a view left by its own full width (X from 0 to -1 of its width) with no vertical
        // movement, over half a second.
        animLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animLeft.setDuration(500);
    }

    public void setState(String order_state, OrderStateCLickListener myStateListener) {
        this.order_state = order_state;
        this.myStateListener = myStateListener;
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

        // Captured as final so the click listeners created below read this row's takeDate along
        // with its position.
        final OrderStateInfo.OrderVOs orderVOs = mList.get(position);
        if (order_state.equals("1")) {
            item.btn_pay.setVisibility(View.VISIBLE);
            item.tv_order_pay_state.setVisibility(View.GONE);
            item.btn_pay.setBackgroundResource(R.drawable.rb_order_but_red);
            item.btn_pay.setTextColor(mActivity.getResources().getColor(R.color.headbg));
            item.btn_pay.setText("立即支付");

            OrderStateInfo.OrderVOs rapidOrder = getItem(position);
            // Urgent flag from isRapid: 0 hides it and any other value shows it; the common
            // binding below sets the same visibility again for every mode.
            if (rapidOrder.isRapid == 0) {
                item.tv_order_urgent.setVisibility(View.INVISIBLE);
            } else {
                item.tv_order_urgent.setVisibility(View.VISIBLE);
            }
            item.btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Util.compareNowTime on takeDate decides which code is reported: true sends
                    // ORDER_STATE_NOT_PAY, false ORDER_STATE_NOT_PAY_TIME, and the receiving
                    // screen chooses how to respond.
                    boolean isDayu = Util.getInstance().compareNowTime(orderVOs.takeDate);
                    if (isDayu) {
                        if (myStateListener != null)
                            myStateListener.onStateClick(position, GlobalContants.ORDER_STATE_NOT_PAY);
                    } else {
                        if (myStateListener != null)
                            myStateListener.onStateClick(position, GlobalContants.ORDER_STATE_NOT_PAY_TIME);
                    }

                }
            });
        } else if (order_state.equals("2")) {
            item.btn_pay.setVisibility(View.GONE);
            item.tv_order_pay_state.setVisibility(View.VISIBLE);
            // 按订单状态码显示进度
            if (orderVOs.state.equals("1002") || orderVOs.state.equals("1")) {
                item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
                item.tv_order_pay_state.setText("待接单");
            } else if (orderVOs.state.equals("1003") || orderVOs.state.equals("1004")
                    || orderVOs.state.equals("2")) {
                item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
                item.tv_order_pay_state.setText("待取衣");
            } else if (orderVOs.state.equals("1005") || orderVOs.state.equals("5")) {
                item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
                item.tv_order_pay_state.setText("已取衣");
            } else if (orderVOs.state.equals("1006")) {
                item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
                item.tv_order_pay_state.setText("待入厂");
            } else if (orderVOs.state.equals("1007")) {
                item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
                item.tv_order_pay_state.setText("已入厂");
            } else if (orderVOs.state.equals("7") || orderVOs.state.equals("1008")
                    || orderVOs.state.equals("1009") || orderVOs.state.equals("1010")) {
                item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
                item.tv_order_pay_state.setText("洗衣中");
            } else if (orderVOs.state.equals("1011")) {
                item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
                item.tv_order_pay_state.setText("已出厂");
            } else if (orderVOs.state.equals("1012") || orderVOs.state.equals("8")) {
                // States "1012" and "8" swap the label for a button whose listener reports
                // ORDER_STATE_GIVE_CLOTHES. Any code not listed leaves the visibility set just
                // above: button hidden, label shown.
                item.tv_order_pay_state.setVisibility(View.GONE);
                item.btn_pay.setVisibility(View.VISIBLE);
                item.btn_pay.setText("确认收衣");
                item.btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myStateListener != null)
                            myStateListener.onStateClick(position, GlobalContants.ORDER_STATE_GIVE_CLOTHES);
                    }
                });
            }
        } else if (order_state.equals("3")) {
            // "1014" or "9" show the reviewed label, "1013" or "10" show the grey review button,
            // and "1015" or "6" show the cancelled label.
            if (orderVOs.state.equals("1014") || orderVOs.state.equals("9")) {
                item.btn_pay.setVisibility(View.GONE);
                item.tv_order_pay_state.setVisibility(View.VISIBLE);
                item.tv_order_pay_state.setTextColor(mActivity.getResources().getColor(R.color.headbg));
                item.tv_order_pay_state.setText("已评价");
            } else if (orderVOs.state.equals("1013") || orderVOs.state.equals("10")) {
                item.btn_pay.setVisibility(View.VISIBLE);
                item.tv_order_pay_state.setVisibility(View.GONE);
                item.btn_pay.setBackgroundResource(R.drawable.rb_order_but_grey);
                item.btn_pay.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
                item.btn_pay.setText("  评价  ");

            } else if (orderVOs.state.equals("1015") || orderVOs.state.equals("6")) {
                item.btn_pay.setVisibility(View.GONE);
                item.tv_order_pay_state.setVisibility(View.VISIBLE);
                item.tv_order_pay_state.setText("已取消");
            }
            // Attached for every state in this mode and reports ORDER_WAIT_ASSESS, though only the
            // review case leaves the button visible.
            item.btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myStateListener != null)
                        myStateListener.onStateClick(position, GlobalContants.ORDER_WAIT_ASSESS);
                }
            });
        }

        // Fields bound in every mode, after the mode-specific branch.
        item.tv_order_code.setText(orderVOs.orderId);
        // The amount goes through StringUtils.getPrice before the "¥" prefix is added.
        item.tv_pay_number.setText("¥" + StringUtils.getPrice(orderVOs.receivableAmount));
        item.tv_order_urgent.setVisibility((orderVOs.isRapid != 0) ? View.VISIBLE : View.INVISIBLE);
        item.tv_service_time.setText("下单时间 : " + orderVOs.createDate);
        item.tv_order_number.setText("x" + orderVOs.itemNum);

        return convertView;
    }

    /**
     * Holder whose views xUtils injects by id from order_state_list_view.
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
