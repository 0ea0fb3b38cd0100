/*
 * Lists ten priced wash items in an ExpandableListView with all groups open, recreated on every
 * resume. getClothesData has the hosting HomeWashTypeActivity load local data, fills the PriceBean
 * list, and lets the activity process it through getLocClothes. Only then does it attach a new
 * ChooseClothesAdapter bound to the activity's handler. Unlike the clothing fragment, it shows the
 * second radio row of the shared layout and hides the clothing row.
 */
package com.drabebex.washing.fragment.home;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.HomeWashTypeActivity;
import com.drabebex.washing.adapter.ChooseClothesAdapter;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.interfaces.ChooseClothesListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WashOtherTypeFragment extends BaseFragment implements ChooseClothesListener {

    @ViewInject(R.id.listview)
    ExpandableListView listview;
    ChooseClothesAdapter adapter;
    @ViewInject(R.id.rg_other_type)
    private RadioGroup rg_other_type;
    @ViewInject(R.id.rg_clothing_type)
    private RadioGroup rg_clothing_type;
    @ViewInject(R.id.rb_wash_discount)
    private RadioButton rb_wash_discount;
    @ViewInject(R.id.rb_other_acc)
    private RadioButton rb_other_acc;
    private List<PriceBean> list;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wash_clothes;
    }

    @Override
    public void intViews() {
        // Checks rb_other_acc before switching row visibility; the checked state is kept while the
        // row is hidden and shown, so the order does not change what appears.
        rb_other_acc.setChecked(true);
        rg_clothing_type.setVisibility(View.GONE);
        rg_other_type.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResume() {
        super.onResume();
        getClothesData();
    }

    private void getClothesData() {
        ((HomeWashTypeActivity) getActivity()).getSqliteData();
        //分类
        list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            PriceBean priceBean = new PriceBean();
            priceBean.infolist = new ArrayList<>();
            priceBean.name = "衣服";
            priceBean.description = "衣服洗衣服洗衣服洗衣服";
            priceBean.price = "15.00";
            priceBean.xianjia = "10.00";
            priceBean.num = "0";
            // Four concatenated copies of the digit: i = 2 gives "2222", so ids run "0000" to
            // "9999".
            priceBean.price_id = "" + i + i + i + i;
            if (i % 2 == 0) {
                priceBean.unit = "件";
                priceBean.pay_method = "0";
            } else {
                priceBean.unit = "㎡";
                priceBean.pay_method = "1";
            }
            list.add(priceBean);
        }
        //首先处理选择的物品
        ((HomeWashTypeActivity) getActivity()).getLocClothes(list);

        // Passing null removes the default expand/collapse arrow from each group header.
        listview.setGroupIndicator(null);
        adapter = new ChooseClothesAdapter(getActivity(), list);
        adapter.setHandler(((HomeWashTypeActivity) getActivity()).handler);
        listview.setAdapter(adapter);
        for (int i = 0; i < list.size(); i++) {
            // Expands each group index from 0 to list.size() - 1, which is 0 to 9 here.
            listview.expandGroup(i);
        }

    }

    @Override
    public void getData() {

    }

    @Override
    public void onNumChange(int num) {

    }

    @Event(type = ExpandableListView.OnGroupClickListener.class, value = R.id.listview)
    private boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Consuming the group click keeps the expanded groups from collapsing when a header is
        // tapped.
        return true;
    }


}
