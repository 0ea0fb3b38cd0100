/*
 * Shows the laundry categories as a list and starts the clothes picker for the tapped one. The
 * names come from a string array and the icons from a fixed array of six, which the adapter pairs
 * by position; the same position indexes MyConfig.WASH_TYPEID to pick the type id sent on. When
 * the picker ends with result 1001, this page closes as well.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.WashAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WashActivity extends BaseActivity{
    private static final String FRAGMENT_WASH_TAG = "wash_fragment";
    @ViewInject(R.id.lv_wash)
    private ListView lv_wash;
    private int[] category_icons;
    private String[] category_names;
    @ViewInject(R.id.top_title)
    private TopTitleView top_title;

    @Override
    protected void init() {
        setContentView(R.layout.activity_wash);
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.startActivityTimes -= 1000 ;
    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "我要洗衣",null);
        category_names = UIUtils.getStringArray(R.array.category_names);
        category_icons = new int[]{R.mipmap.xiyi, R.mipmap.xiebao, R.mipmap.piju, R.mipmap.jiafang, R.mipmap.shechipin, R.mipmap.qita};
        lv_wash.setAdapter(new WashAdapter(category_names, category_icons));
    }

    @Event(type = AdapterView.OnItemClickListener.class,value = R.id.lv_wash)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Three outcomes: logged in with the area check passing opens the picker for request 1001,
        // not logged in opens login, and logged in with the area check failing shows a toast.
        if (MyApplication.getInstance().getUserConfig().isLogin()&&MyApplication.getInstance().CheckServerArea()){
            // position must be a valid index into WASH_TYPEID, so that array needs at least as
            // many entries as the category list.
            UIUtils.startActivityForResult(this,new Intent(this,ChooseClothesActivity.class).putExtra("id",""+MyConfig.WASH_TYPEID[position]),1001);
        }
        else if(!MyApplication.getInstance().getUserConfig().isLogin()){
            UIUtils.startActivity(this,LoginActivity.class);
        }else{
            Util.getInstance().showToast("您选择的城市暂不支持朵拉洗衣服务");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode, data);
        // Both codes must be 1001; any other return from the picker leaves this list open.
        if (requestCode == 1001 && resultCode == 1001) {
            finish();
        }
    }

}
