/*
 * Lists the user's coupons and returns the chosen one with the discount it gives on the amount
 * passed in. initView reads the caller's extras (a preselected coupon id, the amount to pay and a
 * phone number), sets up the adapter and pull-down refresh, then loads the list. Each load refills
 * the list in place and highlights again the coupon whose id matches the preselected one. The
 * confirm button works out the discount from the highlighted coupon's type, face value and
 * threshold; unless the coupon is rejected, it finishes with result code 100, adding the discount
 * and coupon id when a coupon is highlighted.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.UserCouponAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.UserCouponBean;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.ListHeight;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserCouponActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;

    @ViewInject(R.id.usercoupon_lv)
    ListHeight usercoupon_lv;

    @ViewInject(R.id.refresh)
    SwipyRefreshLayout refresh;
    @ViewInject(R.id.null_ll)
    LinearLayout null_ll;

    /**
     * The caller's phone number; here it is only logged.
     */
    String phone = "";

    /**
     * The same list instance is given to the adapter, so it is cleared and refilled rather than
     * replaced, and adapter positions index straight into it.
     */
    List<UserCouponBean.TicketsVO> list;
    UserCouponAdapter adapter;

    /**
     * Amount to pay from the caller, 0 when absent; every discount is capped by it.
     */
    float paymoney = 0;
    /**
     * Id of the coupon to preselect; when null or empty nothing is preselected.
     */
    String id = "";

    @Override
    protected void initView() {

        initPb("");

        id =getIntent().getStringExtra("id");
        paymoney = getIntent().getFloatExtra("paymoney",0);

        // Refresh is only pulled from the top, and onRefresh reloads the whole list.
        refresh.setDirection(SwipyRefreshLayoutDirection.TOP);
        refresh.setOnRefreshListener(this);

        setTopTitle(top_title,this,"优惠券",null);
        phone = getIntent().getStringExtra("phone");
        MyLog.e("用户手机号",""+phone);

        list = new ArrayList<>();
        adapter = new UserCouponAdapter(this,list);
        usercoupon_lv.setAdapter(adapter);

        showPb();
        getData();
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_usercoupon);
        x.view().inject(this);
    }


    private void getData(){
        RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/ticket/userTickets.json",HttpConfig.KEY_USERCOUPON, SharedPreferencesUtils.getString("sessionId", ""));
        XUtil.Post(params, new MyCallBack<UserCouponBean>() {
            @Override
            public void onSuccess(UserCouponBean result) {
                // Only an ok reply replaces the list; otherwise the old rows stay.
                if (result != null && result.result.equals("ok")) {
                    list.clear();
                    list.addAll(result.responseBody.ticketsVO);
                    // The highlight is recomputed after each load, so a refresh drops a tapped
                    // selection and returns to the preselected coupon, or to -1 when none matches.
                    adapter.setClickindex(getChosenIndex());
                    adapter.notifyDataSetChanged();
                    if (list.size() == 0) {
                        null_ll.setVisibility(View.VISIBLE);
                        usercoupon_lv.setVisibility(View.GONE);
                    } else {
                        null_ll.setVisibility(View.GONE);
                        usercoupon_lv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Clears both the first-load progress indicator and the pull-down spinner,
                // whichever is showing.
                cancelPb();
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Returns the position of the first coupon whose id equals the preselected id, or -1 when id
     * is empty or nothing matches; for example id b against coupons a, b, c gives 1.
     */
    public int getChosenIndex(){
        int index = -1;
        if (!StringUtils.isEmpty(id)) {
            for (int i =0;i<list.size();i++){
                if (list.get(i).id.equals(id)){
                    index = i;
                    break;
                }
            }
            return index;
        }
        return  index;
    }

    @Event(R.id.coupon_ok)
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.coupon_ok:
                // Without a highlighted row the page returns 100 with no data, meaning no coupon
                // was chosen.
                if (adapter.getClickindex()>=0&&list.get(adapter.getClickindex())!=null){
                    float jiane = 0;
                    // Face value and threshold arrive as strings; an empty threshold counts as 0.
                    float mianzhi = Float.parseFloat(list.get(adapter.getClickindex()).amount);
                    String xianestr = list.get(adapter.getClickindex()).requirement;
                    if (StringUtils.isEmpty(xianestr)){
                        xianestr = "0";
                    }
                    float xiane = Float.parseFloat(xianestr);
                    // nolimit takes the face value capped at the amount: face 20 on an amount of
                    // 15 gives 15, on 50 gives 20.
                    if(list.get(adapter.getClickindex()).ticketType.equals("nolimit")){
                        if (mianzhi>paymoney){
                            jiane = paymoney;
                        }else {
                            jiane = mianzhi;
                        }
                    }else if (list.get(adapter.getClickindex()).ticketType.equals("enough")){
                        // enough needs the amount to reach the threshold; threshold 100 with
                        // amount 80 shows a toast, and break leaves the page open with no result
                        // set.
                        if(xiane>paymoney){
                            Util.getInstance().showToast("您选择的优惠券不满足使用条件");
                            break;
                        }else {
                            if (mianzhi>paymoney){
                                jiane = paymoney;
                            }else{
                                jiane = mianzhi;
                            }
                        }
                    }else if (list.get(adapter.getClickindex()).ticketType.equals("cost")){
                        // cost needs the amount strictly above the threshold and caps the discount
                        // at the part above it: threshold 50, face 20, amount 60 gives min(20, 10)
                        // = 10, while amount 50 is rejected.
                        if(xiane>=paymoney){
                            Util.getInstance().showToast("您选择的优惠券不满足使用条件");
                            break;
                        }else {
                            if ((paymoney-xiane)>mianzhi){
                                jiane = mianzhi;
                            }else{
                                jiane = (paymoney-xiane);
                            }
                        }
                    }
                    // A ticket type matching none of the three falls through with a discount of 0
                    // but still returns the coupon id.
                    Intent intent = new Intent();
                    intent.putExtra("jiane", jiane);
                    intent.putExtra("id",list.get(adapter.getClickindex()).id);
                    setResult(100, intent);
                }else {
                    setResult(100);
                }

                finish();
                break;
            default:
                break;
        }
    }


    @Event(type = AdapterView.OnItemClickListener.class,value = R.id.usercoupon_lv)
    private  void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // A tap only moves the highlight; nothing is returned until confirm is pressed.
        adapter.setClickindex(position);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getData();
    }
}
