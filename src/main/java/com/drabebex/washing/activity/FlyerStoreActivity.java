/*
 * Shows the points store: the user's balance, a list of goods loaded from the server, and links to
 * the points record, exchange history and rules screens. initView posts one goods request and then
 * builds the adapter over the shared mList. The reply appends each good to mList and notifies the
 * adapter. Tapping a row passes that good to the details screen as a Serializable extra.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.FlyerAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.FlyerGoodsBean;
import com.drabebex.washing.bean.FlyerGoodsInfo;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.ListHeight;
import com.drabebex.washing.view.SlideShowView;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分店铺
 *
 */
public class FlyerStoreActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
    @ViewInject(R.id.tv_flyer_count)
    private TextView tv_flyer_count;
    @ViewInject(R.id.tv_exchange_record)
    private TextView tv_exchange_record;
    @ViewInject(R.id.lv_flyer_goods)
    private ListHeight lv_flyer_goods;
    @ViewInject(R.id.flyer_rule)
    private TextView flyer_rule;
    @ViewInject(R.id.flyer_slide)
    private SlideShowView flyer_slide;
    @ViewInject(R.id.scroll)
    private ScrollView mScrollView;
    @ViewInject(R.id.refresh)
    private SwipyRefreshLayout refresh;
    /**
     * Shared by the adapter and onItemClick, so a list position indexes straight into it; getData
     * only appends.
     */
    private List<FlyerGoodsBean> mList =new ArrayList<>();
    private FlyerAdapter flyerAdapter;
    @Override
    protected void init() {
        setContentView(R.layout.activity_flyer_store);
        x.view().inject(this);
        mScrollView.smoothScrollTo(0,20);

    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "积分兑换", null);
        //初始化积分
        tv_flyer_count.setText(application.getUserConfig().getUserAccountIntegral() + "积分");
        // Only TOP is enabled, so onRefresh is called just for pull-down.
        refresh.setDirection(SwipyRefreshLayoutDirection.TOP);
        refresh.setOnRefreshListener(this);

        // getData runs before initAdapter, so the callback's notifyDataSetChanged relies on
        // flyerAdapter having been created by the time the reply arrives.
        getData();
        initAdapter();
    }

    /**
     * 获取商品
     */
    private void getData() {
        RequestParams params = XUtilParams.getRequestParams("http://api.washing.example:8088/api/integral/goodsList.json", null, "");
        XUtil.Post(params, new MyCallBack<FlyerGoodsInfo>() {
            @Override
            public void onSuccess(FlyerGoodsInfo result) {
                super.onSuccess(result);
                if (result != null && result.result.equals("ok")) {
                    for (FlyerGoodsBean good : result.responseBody.goodsVOs) {
                        // Every good gets the same local icon before it is added.
                        good.goodsIconRes = R.mipmap.demo;
                        mList.add(good);
                    }
                    flyerAdapter.notifyDataSetChanged();
                } else if (result != null) {
                    Util.getInstance().showToast(result.response.msg);
                }
            }
        });
    }

    private void initAdapter() {
        flyerAdapter = new FlyerAdapter(this,mList);
        lv_flyer_goods.setAdapter(flyerAdapter);
    }

    /**
     * 每项点击事件
     */
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_flyer_goods)
    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        Intent intent =new Intent();
        intent.setClass(this,FlyerGoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes mList directly, which matches the rows because the adapter was
        // built over this same list.
        bundle.putSerializable("good",mList.get(position));
        intent.putExtras(bundle);
        UIUtils.startActivity(this,intent);
    }

    @Event({R.id.tv_flyer_count,R.id.tv_exchange_record,R.id.flyer_rule})
    private void onClick(View v){
        switch (v.getId()){
            //积分记录
            case R.id.tv_flyer_count:
                // The balance text doubles as the link to the points record screen.
                UIUtils.startActivity(this,FlyerRecordActivity.class);
                break;
            case R.id.tv_exchange_record:
                UIUtils.startActivity(this,FlyerExchangeRecordActivity.class);
                break;
            //积分规则
            case R.id.flyer_rule:
                UIUtils.startActivity(this,FlyerRuleActivity.class);
                break;
        }
    }
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Ends the indicator at once; pulling down does not fetch the goods again.
        refresh.setRefreshing(false);
    }
}
