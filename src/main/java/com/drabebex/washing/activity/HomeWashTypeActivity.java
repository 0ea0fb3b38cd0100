/*
 * Shows one laundry category screen and tracks the count badge for the basket, which is saved in a
 * local database through ClothesDao. The "position" extra (0 to 5) picks both the category
 * fragment and its title from the category_names array. Fragments call getSqliteData to load saved
 * rows and refresh the badge, then getLocClothes to merge those rows into their price lists. They
 * post CLOTHES_NUM messages to the handler to change the badge by a delta. The basket icon and the
 * order button check login and a non-empty basket before opening the next screen.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.fragment.home.WashClothingTypeFragment;
import com.drabebex.washing.fragment.home.WashLeatherTypeFragment;
import com.drabebex.washing.fragment.home.WashLuxuryTypeFragment;
import com.drabebex.washing.fragment.home.WashOtherTypeFragment;
import com.drabebex.washing.fragment.home.WashShoesAndBagTypeFragment;
import com.drabebex.washing.fragment.home.WashTextilesTypeFragment;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.view.HintPopUpWindow;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeWashTypeActivity extends BaseActivity {

    @ViewInject(R.id.wash_order)
    private TextView wash_order;
    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
    @ViewInject(R.id.clothes_num)
    TextView clothes_num;
    //底部保存数据
    public List<PriceBean> list_sqlite;
    /**
     * Holds each saved row's price_id at the same index as list_sqlite. getLocClothes relies on
     * this alignment when it maps an index back to a row.
     */
    private List<String> list_id;
    public ClothesDao dao;
    private int position;

    /**
     * A CLOTHES_NUM message carries an Integer delta that is added to the shown count. For
     * example, a badge of 3 with obj -1 becomes 2. A result of 0 or less hides the badge. The
     * badge text must already be an integer, as numOfClothes sets it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MyConfig.CLOTHES_NUM) {
                int num = Integer.parseInt(clothes_num.getText().toString().trim()) + (int) msg.obj;
                clothes_num.setText(num + "");
                if (num > 0) {
                    clothes_num.setVisibility(View.VISIBLE);
                } else {
                    clothes_num.setVisibility(View.GONE);
                }
            }
        }
    };
    private BaseFragment baseFragment;
    private UserConfig userConfig;

    @Override
    protected void init() {
        setContentView(R.layout.activity_wash_type);
        x.view().inject(this);
        userConfig = application.getUserConfig();
        dao = new ClothesDao(this);
        Intent intent = getIntent();
        // The position arrives as a string extra and is parsed here. A missing or non-numeric
        // value throws before any fragment is chosen.
        position = Integer.parseInt(intent.getStringExtra("position"));
        String[] data = UIUtils.getStringArray(R.array.category_names);
        top_title.setActivity(this);
        switch (position) {
            //上装
            case 0:
                baseFragment = new WashClothingTypeFragment();
                break;
            case 1:
                //鞋包
                baseFragment = new WashShoesAndBagTypeFragment();
                break;
            case 2:
                //皮衣
                baseFragment = new WashLeatherTypeFragment();
                break;
            case 3:
                //床上用品
                baseFragment = new WashTextilesTypeFragment();
                break;
            case 4:
                //奢侈品
                baseFragment = new WashLuxuryTypeFragment();
                break;
            case 5:
                //其他
                baseFragment = new WashOtherTypeFragment();
                break;
        }
        // The same position indexes the category_names array, so the array order must match the
        // switch cases above.
        setTitleInfo(top_title, data[position]);
        replace(R.id.fl_wash_type,baseFragment,null);

    }

    public void setTitleInfo(TopTitleView top_title, String text) {
        top_title.setCentre(text);
    }


    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private HintPopUpWindow pop;

    @Event({R.id.iv_shop_icon, R.id.wash_order})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop_icon:
                //进入购物车
                if (!userConfig.isLogin()) {
                    UIUtils.startActivity(this, LoginActivity.class);
                } else if (clothes_num.getVisibility() == View.VISIBLE && Integer.parseInt(clothes_num.getText().toString()) > 0) {
                    UIUtils.startActivity(this, ShoppingCarActivity.class);
                } else {
                    if (pop == null)
                        pop = new HintPopUpWindow("洗衣篮是空的，请先选择衣物", "", UIUtils.getString(R.string.btn_sure));
                    pop.show(top_title);
                }
                break;
            case R.id.wash_order:
                MyLog.e("AAAAAAAAAAA", (clothes_num.getVisibility() == View.VISIBLE) + "____" + Integer.parseInt(clothes_num.getText().toString()));
                // Unlike the basket icon, this checks the count before login, but an empty basket
                // still sends a logged-out user to login first.
                if (clothes_num.getVisibility() == View.VISIBLE && Integer.parseInt(clothes_num.getText().toString()) > 0 && MyApplication.getInstance().getUserConfig().isLogin()) {
                    //提交订单
                    UIUtils.startActivity(this, ShoppingOrderActivity.class);
                } else if (!MyApplication.getInstance().getUserConfig().isLogin()) {
                    UIUtils.startActivity(this, LoginActivity.class);
                } else {
                    if (pop == null)
                        pop = new HintPopUpWindow("洗衣篮是空的，请先选择衣物", "", UIUtils.getString(R.string.btn_sure));
                    pop.show(top_title);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run before getLocClothes, because that method reads list_sqlite and list_id, which are
     * filled here.
     */
    public void getSqliteData() {
        list_sqlite = dao.selectAll();
        numOfClothes();
    }

    //计算数据库里面的衣服个数
    public void numOfClothes() {
        int num = 0;
        MyLog.e("AAAAAAAAA", list_sqlite + "__");
        list_id = new ArrayList<>();
        // Rows with a count of 0 are deleted from the database but stay in list_sqlite and
        // list_id, keeping the indices aligned. With pay_method "1" a row counts as one item,
        // otherwise its num is added. For example, rows (pay 0, num 3), (pay 1, num 5) and (pay 0,
        // num 0) give 3 + 1 = 4, and the third row is deleted.
        for (PriceBean bean : list_sqlite) {
            list_id.add(bean.price_id);
            MyLog.e("购物车", bean.num + "");
            int numClothes = Integer.parseInt(bean.num);
            //如果数据库里面衣服个数为0的话，就从数据库删除该条记录
            if (numClothes == 0) {
                dao.deleteClothes(bean.id);
                continue;
            }
            //0为个数，1为数量
            if (bean.pay_method.equals("1")) {
                num++;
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

    //把数据库里面的数据赋值给适配器的集合，往Fragment传
    public void getLocClothes(List<PriceBean> list) {
        // Fills the passed list in place. An item with pay_method "0" takes the id and num of its
        // first matching saved row.
        for (int i = 0; i < list.size(); i++) {
            if (list_id.contains(list.get(i).price_id)) {
                if (list.get(i).pay_method.equals("0")) {
                    int index = list_id.indexOf(list.get(i).price_id);
                    list.get(i).id = list_sqlite.get(index).id;
                    list.get(i).num = list_sqlite.get(index).num;
                } else {
                    // Other items gather every matching row as an InfoListBean whose size is that
                    // row's num, and the item's num goes up by one per row. For example, rows with
                    // nums 2 and 4 on an item at "0" give sizes [2, 4] and num "2".
                    while (list_id.contains(list.get(i).price_id)) {
                        int index = list_id.indexOf(list.get(i).price_id);
                        PriceBean.InfoListBean infoListBean = list.get(i).new InfoListBean();
                        infoListBean.size = Integer.parseInt(list_sqlite.get(index).num);
                        infoListBean.id = list_sqlite.get(index).id;
                        if (list.get(i).infolist == null) {
                            list.get(i).infolist = new ArrayList<PriceBean.InfoListBean>();
                        }
                        int num = Integer.parseInt(list.get(i).num) + 1;
                        list.get(i).num = "" + num;
                        list.get(i).infolist.add(infoListBean);
                        // Overwriting the matched entry with "aaa" instead of removing it keeps
                        // later indices aligned with list_sqlite and lets indexOf find the next
                        // match. The entry stays replaced until numOfClothes rebuilds list_id.
                        list_id.remove(index);
                        list_id.add(index, "aaa");
                    }
                }
            }
        }
    }
}
