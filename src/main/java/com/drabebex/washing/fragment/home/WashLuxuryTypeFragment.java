/*
 * Shows ten priced wash items in a fully expanded ExpandableListView, rebuilt each time the
 * fragment resumes. The hosting HomeWashTypeActivity loads its local data first. The fragment then
 * creates the PriceBean entries and passes them to the activity's getLocClothes before wrapping
 * them in a new ChooseClothesAdapter that reports through the activity's handler. The top radio
 * area of the shared layout is hidden.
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
 * 名贵服饰分类
 */
public class WashLuxuryTypeFragment extends BaseFragment implements ChooseClothesListener {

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
        top_ll.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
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
            // Three repeats of the digit, e.g. i = 7 gives "777". The id lengths therefore differ
            // from those of the sibling fragments, which use one, two, four, five and six repeats,
            // so no two category lists share an id.
            priceBean.price_id = "" + i + i + i;
            // Even indices 0, 2, 4, 6, 8 get unit 件 and pay_method "0"; odd indices get ㎡ and "1",
            // so the entries alternate.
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
        adapter = new ChooseClothesAdapter(getActivity(), list);
        // Every category fragment passes the same activity handler field, so all their adapters
        // feed one handler instead of one per fragment.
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
