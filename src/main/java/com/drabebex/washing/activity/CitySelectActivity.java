/*
 * Lets the user pick a city, either for registration (Intent extra "type" 1) or for the app's own
 * area choice (default 0). The list comes from CityDao: areas for the registration path, or cities
 * otherwise. When the area table is empty, the server's service cities are fetched instead.
 * Entries get a pinyin first letter, are sorted with PinyinComparator and can be jumped to from
 * the side bar. The current location comes from LocInfo.LOC_CITY, and locAddress updates it after
 * startLoc. chooseFinish either forwards the choice to RegisterActivity, or checks it against the
 * service areas, records it in the history and returns it to the caller.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.PopCitySelectAdapter;
import com.drabebex.washing.adapter.SortGroupMemberAdapter;
import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.CityBean;
import com.drabebex.washing.bean.CityChooseBean;
import com.drabebex.washing.bean.HistoryCityBean;
import com.drabebex.washing.bean.ServerCityBean;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.CityDao;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.BDLocListener;
import com.drabebex.washing.utils.CharacterParser;
import com.drabebex.washing.utils.PinyinComparator;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.GridViewHeight;
import com.drabebex.washing.view.SideBar;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 城市选择
 *
 */
public class CitySelectActivity extends BaseActivity implements BDLocListener {

    // 标题栏
    @ViewInject(R.id.top_title)
    private TopTitleView top_title;

    @ViewInject(R.id.tv_current_city)
    private TextView tv_current_city;// 再次获取当前城市

    @ViewInject(R.id.lv_city)
    private ListView lv_city; // 选择城市

    @ViewInject(R.id.locate_info)
    private TextView locate_info;

    @ViewInject(R.id.history_city_gv)
    private GridViewHeight history_city_gv;

    @ViewInject(R.id.history_city_ll)
    private LinearLayout history_city_ll;

    private List<CityChooseBean> list_city;// 城市列表信息
    private List<CityBean> list_city_gv;// 历史信息
    private SortGroupMemberAdapter adapter;   // 城市列表的适配器
    private PopCitySelectAdapter adapter_history;

    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    @ViewInject(R.id.sidrbar)
    SideBar sidrbar;
    @ViewInject(R.id.dialog)
    TextView dialog;

    private CityDao dao;
    /**
     * Read in init with default 0. Only 1 takes the registration branches, although initView loads
     * areas for any value other than 0.
     */
    private int type;// 从注册还是登陆中进入

    /**
     * An empty value means the location is unknown; checkCity and onMyClick both test for that.
     */
    private String locCity = "";

    @Override
    protected void init() {
        setContentView(R.layout.activity_city_select);
        x.view().inject(this);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        dao = new CityDao(this);

        // 删除历史城市信息
        dao.deleteHistoryCity();

        top_title.setCentre("切换城市");
        top_title.setActivity(this);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sidrbar.setTextView(dialog);
        if (type == 1) {
            history_city_ll.setVisibility(View.GONE);
        } else {
            // changeList moves each history city into the district fields, so the grid adapter can
            // show the history like any other city list.
            list_city_gv = changeList(dao.selectHistoryCity());
            if (list_city_gv.isEmpty()) {
                history_city_ll.setVisibility(View.GONE);
            } else {
                history_city_ll.setVisibility(View.VISIBLE);
                adapter_history = new PopCitySelectAdapter(this, list_city_gv);
                history_city_gv.setAdapter(adapter_history);
            }
        }

        // 定位城市
        MyApplication.getInstance().getLocInfo();
        // Read from a static field, which may still be empty until locAddress runs.
        locCity = LocInfo.LOC_CITY;
        checkCity();

        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no city starts with the touched letter, so the list is left where it
                // is.
                if (position != -1) {
                    lv_city.setSelection(position);
                }

            }
        });
        // 如果是从注册页面进来的，那么就直接获取区的全部信息
        //注释：如果type=0（指从其他页面进入当前页面），则从城市表中获取城市数据。因type默认为0，即把城市的全部信息从数据表中获取进来
        if (type == 0) {
            // 全部信息
            list_city = filledData(dao.selectCityAll());
        } else {
            list_city = filledData(dao.selectAreaAll());
            if (list_city.size() == 0) {
                // The list is built empty for now; the server reply replaces list_city and the
                // adapter when it arrives.
                getServerCity();
            }
        }
        // 根据a-z进行排序源数据
        Collections.sort(list_city, pinyinComparator);
        adapter = new SortGroupMemberAdapter(this, list_city);
        lv_city.setAdapter(adapter);
    }

    /**
     * 获取服务的城市信息
     */
    private void getServerCity() {
        showPb();
        String url = "http://api.washing.example:8088/api/city/serviceCityList.json";
        RequestParams requestParams = XUtilParams.getRequestParams(url, null, "");
        XUtil.Post(requestParams, new MyCallBack<ServerCityBean>() {
            @Override
            public void onSuccess(ServerCityBean result) {
                super.onSuccess(result);
                System.out.print(result);
                if (result != null) {
                    if (result.result.equals("ok")) {
                        // Saved through the application's city DAO, then read back through this
                        // activity's own dao with selectCityAll.
                        application.getCityDao().saveServerCity(result.responseBody.cityVOs);
                        list_city = filledData(dao.selectCityAll());
                        Collections.sort(list_city, pinyinComparator);
                        // A new adapter is needed, because list_city now points at a new list that
                        // the old adapter does not hold.
                        adapter = new SortGroupMemberAdapter(CitySelectActivity.this, list_city);
                        lv_city.setAdapter(adapter);
                    } else {
                        Util.getInstance().showToast("服务城市获取失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                cancelPb();
            }
        });
    }


    @Event({R.id.tv_current_city})
    private void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.tv_current_city:
                if (StringUtils.isEmpty(locCity)) {
                    // With no known city, tapping starts a new location request, and the result
                    // arrives in locAddress.
                    MyApplication.getInstance().startLoc(this);
                } else {
                    // The located city's number is looked up from the located place, so chooseFinish
                    // checks it against the service areas as it does a city from the list.
                    chooseFinish(locCity, dao.selectInfo(MyApplication.getInstance().getLocInfo()).cityNo);
                }
                break;
        }
    }

    @Event(
            value = {R.id.history_city_gv, R.id.lv_city},
            type = AdapterView.OnItemClickListener.class
    )
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.history_city_gv:
                // History items use the district fields, which changeList filled from the stored
                // city and cityNo.
                chooseFinish(list_city_gv.get(position).district, list_city_gv.get(position).districtNo);
                break;

            case R.id.lv_city:
                chooseFinish(list_city.get(position).city, list_city.get(position).cityNo);
                break;
        }
    }


    /**
     * 检测城市
     */
    private void checkCity() {
        // An empty location turns the button into a refresh action, which onMyClick then handles.
        if (StringUtils.isEmpty(locCity)) {
            locate_info.setText("当前城市定位失败");
            tv_current_city.setText("刷新");
        } else {
            locate_info.setText("当前定位城市");
            tv_current_city.setText(locCity);
        }
    }


    /**
     * 选择完成
     *
     * @param cityNo
     */
    private void chooseFinish(String city, String cityNo) {

        // The registration path skips the service-area check and the history, and passes city and
        // cityNo to RegisterActivity.
        if (type == 1) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("city", city);
            intent.putExtra("cityNo", cityNo);
            UIUtils.startActivity(this, intent);
            finish();
        } else {

            // A city outside the service areas stops here, with nothing recorded and no result
            // set.
            if (!dao.CheckServerArea(cityNo)) {
                Util.getInstance().showToastLong("您选择的城市暂不支持朵拉洗衣服务");
                return;
            }

            HistoryCityBean bean = new HistoryCityBean();
            bean.city = city;
            bean.cityNo = cityNo;
            bean.createtime = Util.getInstance().nowTimeStr();

            // Inserts when dao.checkHistoryCity does not find this cityNo, and otherwise updates
            // the row with the new bean and its fresh createtime.
            if (!dao.checkHistoryCity(cityNo)) {
                dao.insertHistoryCity(bean);
            } else {
                dao.updataHistoryCity(bean);
            }

            Intent intent = new Intent();
            intent.putExtra("city", city);
            intent.putExtra("cityNo", cityNo);
            // The caller receives city and cityNo under GlobalContants.CHOOSECITYCODE.
            setResult(GlobalContants.CHOOSECITYCODE, intent);
            UIUtils.finishActivity(this);
        }

    }

    /**
     * 为ListView填充数据
     *
     * @param list
     * @return
     */
    private List<CityChooseBean> filledData(List<CityChooseBean> list) {
        // Builds new beans holding only city, cityNo and sortLetters. The letter is the first
        // character of the pinyin, upper-cased, so a name whose pinyin starts with "b" gets "B". A
        // first character outside A to Z leaves sortLetters unset, and an empty pinyin string
        // makes substring throw.
        List<CityChooseBean> mSortList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            CityChooseBean sortModel = new CityChooseBean();
            sortModel.city = list.get(i).city;
            sortModel.cityNo = list.get(i).cityNo;
            //汉字转换成拼音
            String sortString = characterParser.getSelling(list.get(i).city).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.sortLetters = sortString.toUpperCase();
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * Copies only the name and number of each history row into CityBean's district fields.
     */
    private List<CityBean> changeList(List<HistoryCityBean> list) {
        List<CityBean> list_city = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CityBean bean = new CityBean();
            bean.district = list.get(i).city;
            bean.districtNo = list.get(i).cityNo;
            list_city.add(bean);
        }
        return list_city;
    }

    /**
     * 定位结果回调
     *
     * @param mLocInfo 定位bean
     */
    @Override
    public void locAddress(LocInfo mLocInfo) {
        // Called after startLoc; it reads the updated static city and refreshes both labels.
        locCity = LocInfo.LOC_CITY;
        checkCity();
    }


}
