/*
 * Hosts the order lists as three child fragments that a radio group swaps into one container. The
 * unfinished list is loaded first, and each radio change swaps in the matching list through
 * BaseActivity.replace under a fixed tag. The three child instances are static, so every
 * OrderFragment shares them and each switch reuses them instead of building new ones.
 */
package com.drabebex.washing.fragment;

import android.widget.RadioGroup;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.fragment.order.FinishedOrderFragment;
import com.drabebex.washing.fragment.order.LaundryOrderFragment;
import com.drabebex.washing.fragment.order.UnfinishedOrderFragment;

import org.xutils.view.annotation.Event;

/**
 * 描述：订单的fragment
 */

public class OrderFragment extends BaseFragment {

    /**
     * Fragment Instance
     */
    private static UnfinishedOrderFragment unfinished = new UnfinishedOrderFragment();
    private static LaundryOrderFragment laundry = new LaundryOrderFragment();
    private static FinishedOrderFragment finished = new FinishedOrderFragment();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void intViews() {
        ((BaseActivity) getActivity()).replace(R.id.fl_order_info, unfinished, "unfinished");
    }

    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = {R.id.rg_order})
    private void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rb_unfinished_order: //未完成订单
                ((BaseActivity) getActivity()).replace(R.id.fl_order_info, unfinished, "unfinished");
                break;
            case R.id.rb_cancel_order://干洗订单
                ((BaseActivity) getActivity()).replace(R.id.fl_order_info, laundry, "laundry");
                break;
            case R.id.rb_finished_order://已完成订单
                ((BaseActivity) getActivity()).replace(R.id.fl_order_info, finished, "finished");
                break;

        }
    }

}
