/*
 * Shows the user's coupons in three tabs (unused, used and expired), each backed by its own list
 * filled from the ticket list endpoint. init loads the unused tab first. Switching tabs redraws
 * from the cached list, or posts a request when that list is empty; the request's state string
 * ("normal", "use" or "expired") picks the tab. The response handler stores the list and calls
 * setCouponAdapter, which switches between the list view and the empty-state layout and tells the
 * shared adapter, by a flag of 0, 1 or -1, which tab it draws.
 */
package com.drabebex.washing.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.CouponAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.CouponInfo;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.CouponsPop;
import com.drabebex.washing.view.ListHeight;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CouponActivity extends BaseActivity {


    @ViewInject(R.id.lv_coupon)
    private ListHeight lv_coupon;//可用优惠券
    @ViewInject(R.id.rb_unused_coupon)
    private RadioButton rb_unused_coupon;//未使用优惠券
    @ViewInject(R.id.rb_used_coupon)
    private RadioButton rb_used_coupon;//已使用优惠券
    @ViewInject(R.id.rb_past)
    private RadioButton rb_past;//过期优惠券
    @ViewInject(R.id.rg_group)
    private RadioGroup rg_group;//标签
    @ViewInject(R.id.rl_coupon_none)
    private RelativeLayout rl_coupon_none;//优惠券状态为空
    @ViewInject(R.id.top_title)
    private TopTitleView top_title;


    private CouponAdapter adapter;

    @ViewInject(R.id.null_tv)
    TextView null_tv;
    private float requestFlags;
    private TextView tvRight;

    /**
     * Per-tab caches: each starts empty in init and is replaced by the server list after a
     * successful request for that state.
     */
    private ArrayList<CouponInfo.TicketsVOs> normalCouponList;
    private ArrayList<CouponInfo.TicketsVOs> usedCouponList;
    private ArrayList<CouponInfo.TicketsVOs> expiredCouponList;


    @Override
    protected void init() {
        setContentView(R.layout.activity_coupon);
        x.view().inject(this);
        normalCouponList = new ArrayList<>();
        usedCouponList = new ArrayList<>();
        expiredCouponList = new ArrayList<>();
        // The progress indicator is shown only here; the request's onFinished hides it.
        showPb();
        getTicketData("normal");
    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "我的优惠券", "使用说明");
        tvRight = top_title.getTvRight();
    }

    @Event(value = R.id.rg_group, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChange(RadioGroup radioGroup, int id) {
        if (adapter == null) {
            adapter = new CouponAdapter();
        }
        switch (id) {
            case R.id.rb_unused_coupon:
                // An empty cache counts as not yet loaded, so a tab whose server list is empty
                // requests again each time it is selected.
                if (normalCouponList.size() == 0) {
                    getTicketData("normal");
                } else {
                    setCouponAdapter(normalCouponList, 0);
                }
                break;
            case R.id.rb_used_coupon:
                if (usedCouponList.size() == 0) {
                    getTicketData("use");
                } else {
                    setCouponAdapter(usedCouponList, 1);
                }
                break;
            case R.id.rb_past:
                if (expiredCouponList.size() == 0) {
                    getTicketData("expired");
                } else {
                    setCouponAdapter(expiredCouponList, -1);
                }

                break;
        }

    }

    /**
     * currFlags is 0 for unused, 1 for used and -1 for expired; it picks the empty-state text
     * below and is passed to the adapter. One adapter instance is refilled and reattached on every
     * tab switch.
     */
    private void setCouponAdapter(List<CouponInfo.TicketsVOs> list, int currFlags) {
        if (adapter == null) {
            adapter = new CouponAdapter();
        }
        if (!list.isEmpty() && list.size() > 0) {
            rl_coupon_none.setVisibility(View.GONE);
            lv_coupon.setVisibility(View.VISIBLE);
            adapter.setApapterInfo(list, currFlags);
            lv_coupon.setAdapter(adapter);
        } else {
            //优惠券状态为空
            rl_coupon_none.setVisibility(View.VISIBLE);
            lv_coupon.setVisibility(View.GONE);
            // Any other flag value leaves the previous text in null_tv.
            if (currFlags == 0) {
                null_tv.setText("暂无未使用优惠券");
            } else if (currFlags == 1) {
                null_tv.setText("暂无已使用优惠券");
            } else if (currFlags == -1) {
                null_tv.setText("暂无已过期优惠券");
            }
        }
    }

    /**
     * Opens the usage-instructions popup, passing it the title bar's right-hand text view stored
     * in initView.
     */
    @Event(R.id.tv_right)
    private void OnClick(View v) {
        CouponsPop pop = new CouponsPop(this);
        pop.show(tvRight);
    }

    /**
     * Posts the session id from shared preferences with the state string; the callback sends the
     * result to the cache and tab matching state, so only "normal", "use" or "expired" lead to
     * anything being shown.
     */
    public void getTicketData(final String state) {
        RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/ticket/list.json",
                HttpConfig.TICKET_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), state);
        XUtil.Post(params, new MyCallBack<CouponInfo>() {
            @Override
            public void onSuccess(CouponInfo result) {
                super.onSuccess(result);
                System.out.println(result);
                if (result != null) {
                    // Only "ok" and "fail" are handled; any other result value leaves the screen
                    // unchanged.
                    if (result.result.equals("ok")) {
                        if (state.equals("normal")) {
                            //未使用可用优惠券
                            normalCouponList = result.responseBody.ticketsVO;
                            setCouponAdapter(normalCouponList, 0);
                            // Marks the unused tab as selected after its load; if this changes the
                            // checked tab, onCheckedChange runs and redraws from the list just
                            // stored.
                            rb_unused_coupon.setChecked(true);
                        } else if (state.equals("use")) {
                            usedCouponList = result.responseBody.ticketsVO;
                            setCouponAdapter(usedCouponList, 1);
                        } else if (state.equals("expired")) {
                            expiredCouponList = result.responseBody.ticketsVO;
                            setCouponAdapter(expiredCouponList, -1);
                        }


                    } else if (result.result.equals("fail")) {
                        //提示
                        Util.getInstance().showToast(result.response.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            // onFinished runs after either success or error, so the progress indicator shown in
            // init is hidden in both cases.
            @Override
            public void onFinished() {
                super.onFinished();
                cancelPb();
            }

        });
    }

}
