/*
 * Displays ten priced wash items in an ExpandableListView whose groups are all expanded,
 * regenerating them on each resume. First the hosting HomeWashTypeActivity loads its local data.
 * Then the PriceBean list is built and handed to the activity's getLocClothes, and after that a
 * new ChooseClothesAdapter is created with the activity's handler. The top radio area of the
 * shared layout is hidden.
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
 * 鞋包分类
 */
public class WashShoesAndBagTypeFragment extends BaseFragment implements ChooseClothesListener {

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
        // The shared layout carries both radio rows inside top_ll, and hiding the container
        // removes them together.
        top_ll.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        getClothesData();
    }

    /**
     * The fragment must be attached to a HomeWashTypeActivity, since every activity call here
     * casts getActivity() to that type.
     */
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
            // Five repeats by concatenation: i = 1 gives "11111", so ids run "00000" to "99999".
            priceBean.price_id = "" + i + i + i + i + i;
            // The parity check splits the list evenly, five entries per unit and pay_method pair.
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

        listview.setGroupIndicator(null);
        adapter = new ChooseClothesAdapter(getActivity(), list);
        adapter.setHandler(((HomeWashTypeActivity) getActivity()).handler);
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
