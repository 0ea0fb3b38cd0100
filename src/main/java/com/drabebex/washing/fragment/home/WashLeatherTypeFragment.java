/*
 * Fills an ExpandableListView with ten priced wash items, every group open, and rebuilds it on
 * each resume. getClothesData asks the hosting HomeWashTypeActivity to load its local data and
 * builds the PriceBean list. It hands the list to the activity's getLocClothes and only afterwards
 * creates the ChooseClothesAdapter with the activity's handler. It uses the shared category layout
 * with its top radio area hidden.
 */
package com.drabebex.washing.fragment.home;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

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

/**
 * 洗衣分类
 */
public class WashLeatherTypeFragment extends BaseFragment implements ChooseClothesListener {

    @ViewInject(R.id.listview)
    ExpandableListView listview;

    @ViewInject(R.id.top_ll)
    LinearLayout top_ll;

    ChooseClothesAdapter adapter;
    private List<PriceBean> list;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wash_clothes;
    }

    @Override
    public void intViews() {
        // This fragment uses neither radio row of the shared layout, so the whole top container is
        // removed from layout.
        top_ll.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the list and adapter are recreated from scratch each time the
        // fragment comes back.
        getClothesData();
    }

    private void getClothesData() {
        ((HomeWashTypeActivity)getActivity()).getSqliteData();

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
            // The digit is concatenated twice, not added: i = 4 gives "44", not "8", so the ids
            // run "00" to "99".
            priceBean.price_id = "" + i + i;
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
        ((HomeWashTypeActivity)getActivity()).getLocClothes(list);

        listview.setGroupIndicator(null);
        // Built after getLocClothes, so any change that call makes to the beans is already in
        // place when the adapter first reads them.
        adapter = new ChooseClothesAdapter(getActivity(), list);
        adapter.setHandler(((HomeWashTypeActivity)getActivity()).handler);
        listview.setAdapter(adapter);
        for (int i = 0; i < list.size(); i++) {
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
        return true;
    }
}
