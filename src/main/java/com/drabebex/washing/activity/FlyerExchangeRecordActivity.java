/*
 * Lists the user's past exchanges. initView attaches an adapter over mList, and getData posts the
 * session id to the exchange-list endpoint, appends the returned records to mList and tells the
 * adapter to redraw.
 */
package com.drabebex.washing.activity;

import android.widget.ListView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.ExchangeRecordAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.FlyerExchangeInfo;
import com.drabebex.washing.bean.FlyerExchangeRecordBean;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyerExchangeRecordActivity extends BaseActivity {
    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
    /**
     * Shared with the adapter, which wraps this same list; records are only ever appended to it.
     */
    private List<FlyerExchangeRecordBean> mList = new ArrayList<>();
    @ViewInject(R.id.lv_exchange_record)
    private ListView lv_exchange_record;

    @Override
    protected void init() {
        setContentView(R.layout.activity_exchange_record);
        x.view().inject(this);

    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "兑换记录", null);
        // getData runs before the adapter is set, but its callback reads the adapter back from the
        // list view, and the next two lines set it before any response is handled.
        getData();
        ExchangeRecordAdapter adapter = new ExchangeRecordAdapter(this, mList);
        lv_exchange_record.setAdapter(adapter);
    }

    /**
     * 获取兑换记录
     */
    private void getData() {
        RequestParams params = XUtilParams.getRequestParams("http://api.washing.example:8088/api/integral/exchangeList.json", HttpConfig.KEY_FLYER_EXCHANGE_LIST,
                SharedPreferencesUtils.getString("sessionId", ""));
        XUtil.Post(params, new MyCallBack<FlyerExchangeInfo>() {
            @Override
            public void onSuccess(FlyerExchangeInfo result) {
                super.onSuccess(result);
                if (result != null && result.result.equals("ok")) {
                    // The adapter holds mList itself, so appending and notifying is enough to
                    // redraw.
                    mList.addAll(result.responseBody.exchangeVOs);
                    ((ExchangeRecordAdapter) lv_exchange_record.getAdapter()).notifyDataSetChanged();
                } else if (result != null) {
                    Util.getInstance().showToast(result.response.msg);
                }
            }
        });
    }
}
