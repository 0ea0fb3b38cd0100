package com.drabebex.washing.activity;

import android.widget.ListView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.ExchangeRecordAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.FlyerExchangeRecordBean;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyerExchangeRecordActivity extends BaseActivity {
    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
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
        mList.add(new FlyerExchangeRecordBean("201606161428", 0, "超能植翠低泡洗衣液袋装1kg*8袋装组合16斤", "2016.06.16\t\t14:40:01", 1, 300));
        mList.add(new FlyerExchangeRecordBean("201606161428", 1, "超能植翠低泡洗衣液袋装1kg*8袋装组合16斤", "2016.06.16\t\t14:40:01", 1, 400));
        mList.add(new FlyerExchangeRecordBean("201606161428", 2, "超能植翠低泡洗衣液袋装1kg*8袋装组合16斤", "2016.06.16\t\t14:40:01", 1, 500));
        ExchangeRecordAdapter adapter = new ExchangeRecordAdapter(this, mList);
        lv_exchange_record.setAdapter(adapter);
    }
}
