/*
 * Shows the priced items of one clothing category, reached with the category id in the Intent
 * extra "id", and counts what the user has already put in the local basket. getData posts the
 * category, the chosen sub-category and the area id. Its reply rebuilds the sub-category tabs and
 * refills the shared price list. The list is then merged with the rows ClothesDao keeps.
 * getSqliteData must run before getLocClothes, because it fills list_sqlite and list_id, whose
 * indices line up. The adapter reports quantity changes through handler, which moves the count
 * badge by the reported amount.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.ChooseClothesAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.GeJiaBean;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.StringUtils;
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
 * 点击之后的衣物选择界面
 *
 */
public class ChooseClothesActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.top_title)
    TopTitleView head_view;
    @ViewInject(R.id.listview)
    ExpandableListView listview;
    @ViewInject(R.id.chooseclothes_rg)
    RadioGroup chooseclothes_rg;
    @ViewInject(R.id.hengxian)
    View hengxian;
    @ViewInject(R.id.clothes_num)
    TextView clothes_num;// 衣服的件数
    @ViewInject(R.id.wash_order)
    TextView wash_order;//洗衣下单
    @ViewInject(R.id.null_ll)
    LinearLayout null_ll;
    @ViewInject(R.id.sll_view)
    ScrollView sll_view;
    @ViewInject(R.id.iv_shop_icon)
    RelativeLayout iv_shop_icon;//点击进入购物车
    @ViewInject(R.id.refresh)
    SwipyRefreshLayout refresh;
    /**
     * The same list object is handed to the adapter in initView, so a reply refreshes the view
     * through notifyDataSetChanged instead of a new adapter.
     */
    private List<PriceBean> list;
    /**
     * Kept parallel to list_sqlite: slot i holds the price_id of stored row i, or the placeholder
     * "aaa" once that row is deleted or already merged.
     */
    private List<String> list_id;
    public List<PriceBean> list_sqlite;// 从数据库中获取的数据
    public ClothesDao dao;
    ChooseClothesAdapter adapter;
    private String typeid = "";// 衣服大类的ID
    /**
     * Stays empty until a tab is picked, so the first request goes out without a sub-category.
     */
    private String secondid = "";// 衣服二级分类的ID
    private int position;
    LayoutInflater inflater;
    int screenWidth = 1280;
    /**
     * Set only when a tab is switched; the next successful reply then scrolls to the top, and
     * onFinished clears it again.
     */
    boolean isFirstload = false;

    @Override
    protected void init() {
        setContentView(R.layout.activity_chooseclothes);
        // Must follow setContentView, so the annotated views exist when they are injected.
        x.view().inject(this);
    }

    @Override
    protected void initView() {
        initPb("");

        refresh.setDirection(SwipyRefreshLayoutDirection.TOP);
        refresh.setOnRefreshListener(this);

        // Replaces the default width; addTopRadioButton divides this value among the tabs.
        screenWidth = UIUtils.getScreenSize(this).x;

        dao = new ClothesDao(this);
        Intent intent = getIntent();
        typeid = intent.getStringExtra("id");
        setTopTitle(head_view, this, MyConfig.getInstance().getXiYiName(typeid), null);

        list = new ArrayList<>();
        // Removes the expand arrow; groups are kept open by expandGroup in getData and by
        // onGroupClick.
        listview.setGroupIndicator(null);
        adapter = new ChooseClothesAdapter(this, list);
        // Lets the adapter post CLOTHES_NUM messages with a quantity change, which handler adds to
        // the badge.
        adapter.setHandler(handler);
        listview.setAdapter(adapter);
    }

    private void getData() {
        String url = "http://api.washing.example:8088/api/price/list.json";
        RequestParams params = XUtilParams.getRequestParams(url,
                HttpConfig.KEY_GETJIAGETIXI, typeid, secondid, MyApplication.getInstance().getAreaID());
        XUtil.Post(params, new MyCallBack<GeJiaBean>() {

            @Override
            public void onSuccess(GeJiaBean result) {
                super.onSuccess(result);
                if (result != null) {
                    // On "ok" the order is: rebuild the tabs, refill list from pricesVO, read the
                    // basket rows, then copy stored quantities onto the new items before notifying
                    // the adapter.
                    if (result.result.equals("ok")) {
                        addTopRadioButton(result.responseBody.categoryVO);
                        MyConfig.getInstance().changePriceList(result.responseBody.pricesVO, list);
                        getSqliteData();
                        getLocClothes(list);
                        adapter.notifyDataSetChanged();
                        if (list.size() == 0) {
                            null_ll.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            if (isFirstload) {
                                sll_view.fullScroll(View.FOCUS_UP);
                            }

                            null_ll.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        }
                        // Every group is opened after each load, because the groups are new.
                        for (int i = 0; i < list.size(); i++) {
                            listview.expandGroup(i);
                        }
                    } else {// 数据请求失败

                        // On a failed reply, an already filled list stays visible and only the
                        // message is shown.
                        if (list.size() == 0) {
                            null_ll.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }
                        Util.getInstance().showToast(result.response.msg);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (list.size() == 0) {
                    null_ll.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success and after error alike, so the spinner and the pull-to-refresh
                // indicator always stop.
                isFirstload = false;
                cancelPb();
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Removes the old tabs and builds a fresh one for each category. Three or more categories each
     * get a third of the screen width, and fewer share the whole width. For example, a 1080-pixel
     * screen gives 360 per tab for five categories and 540 each for two.
     */
    private void addTopRadioButton(List<GeJiaBean.CategoryVO> list) {
        if (list != null && list.size() > 0) {
            hengxian.setVisibility(View.VISIBLE);
            chooseclothes_rg.removeAllViews();
            if (inflater == null) {
                inflater = LayoutInflater.from(this);
            }
            int totalWidth = screenWidth;

            // This starting value is always overwritten, because list.size() is above zero on this
            // path.
            int buttonWidth = 1208;

            if (list.size() >= 3) {
                buttonWidth = totalWidth / 3;
            } else if (list.size() > 0) {
                buttonWidth = totalWidth / list.size();
            }
            RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(buttonWidth,
                    RadioGroup.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < list.size(); i++) {
                RadioButton rb = (RadioButton) inflater.inflate(
                        R.layout.item_radiobutton, null);
                // The shown tab (the first one on the first load) is checked before its listener is
                // attached, so building the tabs does not start another request.
                if (secondid.equals(list.get(i).id) || i == 0 && StringUtils.isEmpty(secondid))
                    rb.setChecked(true);

                rb.setText(list.get(i).name);
                rb.setId(i + 10);
                // The tag carries the category id, which the listener reads back when the tab is
                // checked.
                rb.setTag(list.get(i).id);
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            secondid = "" + buttonView.getTag().toString();
                            isFirstload = true;
                            // Each newly checked tab triggers a new request with its id as
                            // secondid, and that reply rebuilds these tabs.
                            getData();
                        }
                    }
                });
                rb.setLayoutParams(params_rb);
                chooseclothes_rg.addView(rb);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        showPb();
        getData();
    }

    /**
     * 分组点击事件，返回true使分组不能折叠
     */
    @Event(value = R.id.listview, type = ExpandableListView.OnGroupClickListener.class)
    private boolean onGroupClick(final ExpandableListView parent, final View v,
                                 int groupPosition, long id) {
        // Returning true consumes the click, so a group can never be collapsed.
        return true;
    }





    /**
     * 获取数据库数据
     */
    public void getSqliteData() {
        list_sqlite = dao.selectAll();
        numOfClothes();
    }

    /**
     * 计算购物车中的数量
     */
    public void numOfClothes() {
        // Reused across loads and cleared, so slots from an earlier load never survive.
        if (list_id == null) {
            list_id = new ArrayList<>();
        }
        list_id.clear();

        int num = 0;

        // A row with pay_method "1" adds one to the badge whatever its num, and any other row adds
        // num. For example, rows (method "0", num "3") and (method "1", num "2") show 4.
        for (PriceBean bean : list_sqlite) {
            list_id.add(bean.price_id);
            MyLog.e("购物车", bean.num + "");
            // Assumes num is always numeric text; a non-numeric value makes parseInt throw.
            int numClothes = Integer.parseInt(bean.num);

            // Rows left at zero are deleted here, and their place in list_id takes the placeholder,
            // so getLocClothes does not match them.
            if (numClothes == 0) {
                dao.deleteClothes(bean.id);
                list_id.set(list_id.size() - 1, "aaa");
                continue;
            }

            if (bean.pay_method.equals("1")) {
                num += 1;
            } else {
                num += numClothes;
            }
        }

        clothes_num.setText(num + "");

        if (num > 0) {
            clothes_num.setVisibility(View.VISIBLE);
        } else {
            clothes_num.setVisibility(View.GONE);
        }
    }


    /**
     * 拿出本地已经选好的衣物
     */
    public void getLocClothes(List<PriceBean> list) {

        // For each price item found in list_id, a pay_method "0" item takes id and num from the
        // first matching stored row. Any other item takes every matching row: each one becomes an
        // InfoListBean whose size is that row's num, and the item's num grows by one per row. For
        // example, two stored rows with num 2 and 5 add two entries and raise num by 2.
        for (int i = 0; i < list.size(); i++) {
            if (list_id.contains(list.get(i).price_id)) {
                if (list.get(i).pay_method.equals("0")) {// 按件计价

                    int index = list_id.indexOf(list.get(i).price_id);
                    list.get(i).id = list_sqlite.get(index).id;
                    list.get(i).num = list_sqlite.get(index).num;

                } else {

                    while (list_id.contains(list.get(i).price_id)) {

                        int index = list_id.indexOf(list.get(i).price_id);

                        PriceBean.InfoListBean infoBean = list.get(i).new InfoListBean();

                        infoBean.size = Integer.parseInt(list_sqlite.get(index).num);

                        infoBean.id = list_sqlite.get(index).id;

                        if (list.get(i).infolist == null) {
                            list.get(i).infolist = new ArrayList<>();
                        }

                        // Counts up from the num the server sent, not from zero.
                        int num = Integer.parseInt(list.get(i).num);
                        num = num + 1;

                        list.get(i).num = num + "";
                        list.get(i).infolist.add(infoBean);

                        // The slot is overwritten in place instead of dropped, so later indices
                        // still match list_sqlite and the while loop stops once no slot holds this
                        // price_id.
                        list_id.remove(index);
                        list_id.add(index, "aaa");

                    }
                }
            }
        }
    }

    public Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MyConfig.CLOTHES_NUM) {
                // Starts from the number on the badge, so the badge text must already hold a
                // number, as numOfClothes leaves it.
                int num = Integer.parseInt(clothes_num.getText().toString().trim());
                num += (int) msg.obj;
                clothes_num.setText(num + "");

                if (num > 0) {
                    clothes_num.setVisibility(View.VISIBLE);
                } else {
                    clothes_num.setVisibility(View.GONE);
                }

            }
        }
    };


    @Event({R.id.iv_shop_icon, R.id.wash_order})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop_icon:
                UIUtils.startActivityForResult(this, ShoppingCarActivity.class, 1001);
                break;

            case R.id.wash_order:
                MyLog.e("VVVVV", chooseclothes_rg.getChildCount() + "___-");

                boolean isChoose = true;
                try {
                    // A hidden badge, a count of zero or less, or text that cannot be parsed all
                    // count as an empty basket.
                    if (clothes_num.getVisibility() == View.GONE || Integer.parseInt(clothes_num.getText().toString().trim()) <= 0) {
                        isChoose = false;
                    }
                } catch (Exception e) {
                    isChoose = false;
                }
                // A logged-in user with items goes to ordering, and a logged-in user without items
                // gets a toast. A user who is not logged in goes to login whatever the basket
                // holds.
                if (isChoose && MyApplication.getInstance().getUserConfig().isLogin()) {

                    UIUtils.startActivityForResult(this, ShoppingOrderActivity.class, 1001);

                } else if (MyApplication.getInstance().getUserConfig().isLogin()) {

                    Util.getInstance().showToast("洗衣篮是空的，请先选择衣物");

                } else {
                    UIUtils.startActivity(this, LoginActivity.class);
                }
                break;

            default:
                break;
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the basket or order screen ends with 1001, this activity passes the same code to
        // its caller and closes.
        if (requestCode == 1001 && resultCode == 1001) {
            setResult(1001);
            finish();
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getData();
    }


}
