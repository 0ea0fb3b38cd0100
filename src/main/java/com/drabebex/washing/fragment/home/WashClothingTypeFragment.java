/*
 * Lists ten priced wash items in an ExpandableListView with every group expanded, and rebuilds
 * them on each resume. getClothesData first has the hosting HomeWashTypeActivity load its local
 * data. It then fills the PriceBean list, passes it to the activity's getLocClothes, and only then
 * builds a fresh ChooseClothesAdapter tied to the activity's handler. Of the shared layout, this
 * fragment shows the clothing radio row.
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

public class WashClothingTypeFragment extends BaseFragment implements ChooseClothesListener {
    @ViewInject(R.id.listview)
    ExpandableListView listview;
    @ViewInject(R.id.rg_other_type)
    private RadioGroup rg_other_type;
    @ViewInject(R.id.rg_clothing_type)
    private RadioGroup rg_clothing_type;
    @ViewInject(R.id.rb_skirt_pants)
    private RadioButton rb_skirt_pants;
    @ViewInject(R.id.rb_acc)
    private RadioButton rb_acc;
    @ViewInject(R.id.rb_clothes_up)
    private RadioButton rb_clothes_up;
    ChooseClothesAdapter adapter;
    private List<PriceBean> list;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_wash_clothes;
    }

    @Override
    public void intViews() {
        // The layout holds both radio rows, so each fragment picks its own: here the clothing row
        // is shown and the other row takes no space.
        rg_clothing_type.setVisibility(View.VISIBLE);
        rg_other_type.setVisibility(View.GONE);
        rb_clothes_up.setChecked(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        getClothesData();
    }

    /**
     * The fragment must be attached to a HomeWashTypeActivity: under any other host the casts
     * throw ClassCastException, and when it is detached getActivity() is null.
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
            // This is string concatenation, not arithmetic: i = 3 gives "3", so the ten ids are
            // the single digits "0" to "9", each unique.
            priceBean.price_id = "" + i;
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
            // Opens every group as soon as the adapter is set, so children are visible without any
            // tap.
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
        // Returning true marks the tap as handled, so the list never toggles the group.
        return true;
    }
}
