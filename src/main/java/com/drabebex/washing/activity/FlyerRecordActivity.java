/*
 * Shows the user's points history as a pageable list with three tabs: every record ("all"), income
 * records ("charge") and outlay records ("consume"). Checking a radio button, or pulling down,
 * posts a first-page request for that tab's type and replaces the shown list. Pulling up posts a
 * request for the next page and appends it to the same tab's list. A response is applied only if
 * its type still matches the checked button, so a late reply for a tab the user has left is
 * dropped. One page counter is shared by all three tabs, and every first-page load resets it to 1.
 */
package com.drabebex.washing.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.FlyerRecordInfo;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分记录
 *
 */
public class FlyerRecordActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
    /**
     * Right-hand text of the title bar, looked up in initView; its clicks reach onClick through
     * the tv_right event and open IntegralActivity.
     */
    private TextView tvRight;
    @ViewInject(R.id.tv_flyer_count)
    private TextView tv_flyer_count;
    @ViewInject(R.id.rg_group)
    private RadioGroup rg_group;
    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;
    @ViewInject(R.id.rb_income)
    private RadioButton rb_income;
    @ViewInject(R.id.rb_outlay)
    private RadioButton rb_outlay;
    @ViewInject(R.id.slv_flyer_item)
    private ListView slv_flyer_item;
    @ViewInject(R.id.refresh)
    private SwipyRefreshLayout refresh;
    /**
     * Last page shown for the checked tab. getIntegralData sets it back to 1, and getMoreData
     * raises it only after a non-empty next page arrives. A failed or empty load-more leaves it
     * unchanged, so the next pull up asks for the same page again.
     */
    private int page =1;

    /**
     * One cache per tab. A first-page load makes it refer to the server's list, and load-more
     * appends to it; the adapter for the current tab is built over it.
     */
    List<FlyerRecordInfo.ListVO> allList =new ArrayList<>();
    List<FlyerRecordInfo.ListVO> incomeList =new ArrayList<>();
    List<FlyerRecordInfo.ListVO> outlayList =new ArrayList<>();
    private UserConfig userConfig;

    @Override
    protected void init() {
        setContentView(R.layout.activity_flyer_record);
        x.view().inject(this);
        // Read once here; initView uses it for the balance shown at the top.
        userConfig = MyApplication.getInstance().getUserConfig();
        // BOTH lets onRefresh receive TOP to reload and BOTTOM to load the next page.
        refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refresh.setOnRefreshListener(this);
    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "积分记录", null);
        tvRight = top_title.getTvRight();
        tvRight.setText("积分规则");
        tvRight.setVisibility(View.VISIBLE);
        // Concatenating with "" turns the balance into a String before it is shown.
        tv_flyer_count.setText(userConfig.getUserAccountIntegral()+"");

        //标题加载状态
        showPb();
        // Checking the button fires onCheckedChange through the rg_group event, which starts the
        // first load for the all tab and closes the progress shown above.
        rb_all.setChecked(true);

    }

    @Event(R.id.tv_right)
    private void onClick(View v){
        UIUtils.startActivity(this,IntegralActivity.class);
    }
    /**
     * RadioGroup
     */
    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.rg_group)
    private void onCheckedChange(RadioGroup radioGroup, int checkId){
        // Each button maps to the type string the server filters on. Without a network, a toast is
        // shown and the progress indicator is closed here, since no request will reach onFinished
        // to close it.
        switch (checkId) {
            case R.id.rb_all:
                if(Util.getInstance().checkNetworkInfo()) {
                    getIntegralData("all");
                }else{
                    Util.getInstance().showToast("请检查手机是否联网");
                    cancelPb();
                }
                break;
            case R.id.rb_income:
                if(Util.getInstance().checkNetworkInfo()) {
                    getIntegralData("charge");
                }else{
                    Util.getInstance().showToast("请检查手机是否联网");
                    cancelPb();
                }
                break;
            case R.id.rb_outlay:
                if(Util.getInstance().checkNetworkInfo()) {
                    getIntegralData("consume");
                }else{
                    Util.getInstance().showToast("请检查手机是否联网");
                    cancelPb();
                }
                break;
        }
    }

    private void getIntegralData(final String type){
        // A fresh load always starts from page 1, which also drops the paging position any tab had
        // reached.
        page =1;
        // Sends the session id saved in shared preferences (an empty string when none is stored),
        // the record type and the page number, together with HttpConfig.INTEGRAL_LIST_PARAMS.
        RequestParams integralRequest = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/recharge/integralList.json", HttpConfig.INTEGRAL_LIST_PARAMS, SharedPreferencesUtils.getString("sessionId", ""),type,String.valueOf(page));
        XUtil.Post(integralRequest, new MyCallBack<FlyerRecordInfo>() {
            @Override
            public void onSuccess(FlyerRecordInfo result) {
                super.onSuccess(result);
                if(result != null) {
                    if(result.result.equals("ok")) {
                        // The type check plus isChecked drops replies for a tab the user has since
                        // left. For example, an "all" reply that arrives after rb_income was
                        // checked changes nothing.
                        if(type.equals("all") && rb_all.isChecked()) {
                            rb_all.setChecked(true);
                            allList.clear();
                            // The field now refers to the server's list object, so later appends
                            // in getMoreData go into that same list.
                            allList = result.responseBody.listVO;
                            FlyerAdapter flyerAdapter = new FlyerAdapter(FlyerRecordActivity.this, allList);
                            slv_flyer_item.setAdapter(flyerAdapter);
                        }else if(type.equals("charge") && rb_income.isChecked()){
                            rb_income.setChecked(true);
                            incomeList.clear();
                            incomeList =result.responseBody.listVO;
                            FlyerAdapter flyerAdapter =new FlyerAdapter(FlyerRecordActivity.this,incomeList);
                            slv_flyer_item.setAdapter(flyerAdapter);
                        }else if(type.equals("consume") && rb_outlay.isChecked()){
                            rb_outlay.setChecked(true);
                            outlayList.clear();
                            outlayList = result.responseBody.listVO;
                            FlyerAdapter flyerAdapter =new FlyerAdapter(FlyerRecordActivity.this,outlayList);
                            slv_flyer_item.setAdapter(flyerAdapter);
                        }
                    }else if(result.result.equals("fail")) {
                        // A "fail" result shows the server's message; any other result value is
                        // ignored.
                        Util.getInstance().showToast(result.response.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            // Runs after success or error, so both the pull indicator and the progress from showPb
            // are closed however the request ended.
            @Override
            public void onFinished() {
                super.onFinished();
                refresh.setRefreshing(false);
                cancelPb();
            }
        });
    }

    private void getMoreData(final String type){
        // Asks for page + 1 without changing page yet, so page advances only once that page
        // arrives with records. For example, after page 1 a pull up requests 2; if it returns 5
        // records, page becomes 2 and the next pull requests 3.
        RequestParams integralRequest = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/recharge/integralList.json", HttpConfig.INTEGRAL_LIST_PARAMS, SharedPreferencesUtils.getString("sessionId", ""),type,String.valueOf(page + 1));
        XUtil.Post(integralRequest, new MyCallBack<FlyerRecordInfo>() {
            @Override
            public void onSuccess(FlyerRecordInfo result) {
                super.onSuccess(result);
                if(result != null) {
                    if(result.result.equals("ok")) {
                        if(type.equals("all") && rb_all.isChecked()) {
                            List<FlyerRecordInfo.ListVO> newAllList = result.responseBody.listVO;
                            // An empty page means no more records, so the user is told everything
                            // is loaded and page stays where it is.
                            if(!newAllList.isEmpty() && newAllList.size()>0) {
                                page++;
                                allList.addAll(newAllList);
                                // A new adapter over the grown list makes the ListView show every
                                // record loaded so far.
                                FlyerAdapter flyerAdapter = new FlyerAdapter(FlyerRecordActivity.this, allList);
                                slv_flyer_item.setAdapter(flyerAdapter);
                            }else{
                                Util.getInstance().showToast("已加载全部记录");
                            }
                        }else if(type.equals("charge") && rb_income.isChecked()){
                            List<FlyerRecordInfo.ListVO> newincomeList = result.responseBody.listVO;
                            if(!newincomeList.isEmpty() && newincomeList.size()>0) {
                                page++;
                                incomeList.addAll(newincomeList);
                                FlyerAdapter flyerAdapter = new FlyerAdapter(FlyerRecordActivity.this, incomeList);
                                slv_flyer_item.setAdapter(flyerAdapter);
                            }else{
                                Util.getInstance().showToast("已加载全部记录");
                            }
                        }else if(type.equals("consume") && rb_outlay.isChecked()){
                            List<FlyerRecordInfo.ListVO> newOutlayList = result.responseBody.listVO;
                            if(!newOutlayList.isEmpty() && newOutlayList.size()>0) {
                                page++;
                                outlayList.addAll(newOutlayList);
                                FlyerAdapter flyerAdapter = new FlyerAdapter(FlyerRecordActivity.this, outlayList);
                                slv_flyer_item.setAdapter(flyerAdapter);
                            }else{
                                Util.getInstance().showToast("已加载全部记录");
                            }
                        }
                    }else if(result.result.equals("fail")) {
                        Util.getInstance().showToast(result.response.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Only the pull indicator is cleared here, because load-more never shows the
                // showPb progress.
                super.onFinished();
                refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The checked button, not a stored field, decides which type is reloaded or extended.
        int id = rg_group.getCheckedRadioButtonId();

        // TOP reloads the current tab's first page and BOTTOM loads its next page; without a
        // network, only a toast is shown.
        if(direction == SwipyRefreshLayoutDirection.TOP) {
            if(Util.getInstance().checkNetworkInfo()) {
                if (id == R.id.rb_all) {
                    getIntegralData("all");
                } else if (id == R.id.rb_income) {
                    getIntegralData("charge");
                } else if (id == R.id.rb_outlay) {
                    getIntegralData("consume");
                }
            }else{
                Util.getInstance().showToast("网络连接失败，请检查网络");
            }
        }else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            if(Util.getInstance().checkNetworkInfo()) {
                if (id == R.id.rb_all) {
                    getMoreData("all");
                } else if (id == R.id.rb_income) {
                    getMoreData("charge");
                } else if (id == R.id.rb_outlay) {
                    getMoreData("consume");
                }
            }else{
                Util.getInstance().showToast("网络连接失败，请检查网络");
            }
        }

    }

    /**
     * flyerItem的适配器
     */
    class FlyerAdapter extends MyBaseAdapter<FlyerRecordInfo.ListVO> {

        /**
         * Each row shows a record's source, its signed amount and its date.
         */
        public FlyerAdapter(Activity context, List<FlyerRecordInfo.ListVO> list) {
            super(context, list);
        }
        @Override
        public View getView(int position,View view,ViewGroup viewGroup) {
            FlyerRecordHolder holder;
            // A new row inflates the item layout, injects a fresh holder into it and stores the
            // holder as the view's tag. A recycled row takes the holder back from its tag, so the
            // views are looked up only once per row view.
            if(view == null){
                holder = new FlyerRecordHolder();
                view =inflater.inflate(R.layout.list_flyer_record_item,null);
                //view绑定holder
                x.view().inject(holder, view);
                //holder绑定view
                view.setTag(holder);
            }else {
                holder = (FlyerRecordHolder) view.getTag();
            }
            FlyerRecordInfo.ListVO item = getItem(position);

            holder.tv_type.setText(item.getWay);
            // "charge" records get a plus sign and "consume" records a minus sign. For example,
            // integral 20 of type "consume" reads "- 20".
            if(item.type.equals("charge")) {
                holder.tv_count.setText("+ " + item.integral);
            }else if(item.type.equals("consume")){
                holder.tv_count.setText("- " + item.integral);
            }
            // Keeps the first ten characters of createDate, which is the date part when the value
            // starts in yyyy-MM-dd form. A value shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            holder.tv_data.setText(item.createDate.substring(0,10));

            return view;
        }
    }

    /**
     * Holds the three text views of one row; x.view().inject fills them when the row is first
     * inflated.
     */
    class FlyerRecordHolder{

        //返还点/支出点
        @ViewInject(R.id.tv_count)
        private TextView tv_count;

        //积分来源类型
        @ViewInject(R.id.tv_type)
        private  TextView tv_type;

        //获得积分时间
        @ViewInject(R.id.tv_data)
        private TextView tv_data;
    }
}
