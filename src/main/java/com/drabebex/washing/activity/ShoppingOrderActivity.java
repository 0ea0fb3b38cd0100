/*
 * Builds the order confirmation screen from the clothes saved in the local cart table, prices it
 * with an optional promotion, a rapid-service switch and shipping, and submits the order. initView
 * loads the cart rows, expands and sorts them into list_clothes and shares that list with the list
 * adapter. On every resume, getData asks the server for the default address, the promotions on
 * offer and the shipping thresholds. It then calls showmoney, which every price-affecting event
 * (switch toggle, promotion pick, item deletion through the handler) also reruns. Checkout copies
 * the computed totals into createOrderBean, posts it, clears the cart table and hands the order id
 * to the payment screen.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.ShoppingCarAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.AddressDetailedBean;
import com.drabebex.washing.bean.CreateOrderBean;
import com.drabebex.washing.bean.CreateOrderResultBean;
import com.drabebex.washing.bean.OrderQueRenBean;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.bean.SelectActivityBean;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.MyClickListener;
import com.drabebex.washing.interfaces.ReturnStringListener;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.ChooseTimeDialog;
import com.drabebex.washing.view.ListHeight;
import com.drabebex.washing.view.SelectListviewPopupWindow;
import com.drabebex.washing.view.SwitchButton;
import com.drabebex.washing.view.TopTitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingOrderActivity extends BaseActivity implements MyClickListener, ReturnStringListener {

    @ViewInject(R.id.top_title)
    private TopTitleView top_title; //设置顶部标题控件
    @ViewInject(R.id.tb_is_fast)
    private SwitchButton tb_is_fast;
    @ViewInject(R.id.lv_order_info)
    ListHeight lv_order_info;
    @ViewInject(R.id.set_address)
    TextView set_address;
    @ViewInject(R.id.order_num)
    TextView order_num;
    @ViewInject(R.id.order_money)
    TextView order_money;
    @ViewInject(R.id.yiwuzongjia_price)
    TextView yiwuzongjia_price;

    @ViewInject(R.id.order_chooseactivity)
    RelativeLayout order_chooseactivity;
    @ViewInject(R.id.order_activity)
    TextView order_activity;
    @ViewInject(R.id.huodongyouhui_price)
    TextView huodongyouhui_price;
    @ViewInject(R.id.huodongyouhui_rl)
    RelativeLayout huodongyouhui_rl;

    @ViewInject(R.id.order_edit)
    TextView order_edit;
    @ViewInject(R.id.order_yunfei_hint)
    TextView order_yunfei_hint;
    @ViewInject(R.id.order_mianyunfeimoney)
    TextView order_mianyunfeimoney;
    @ViewInject(R.id.order_yunfei)
    TextView order_yunfei;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_user_phone)
    TextView tv_user_phone;
    @ViewInject(R.id.tv_address_details)
    TextView tv_address_details;
    @ViewInject(R.id.user_address_ll)
    LinearLayout user_address_ll;
    @ViewInject(R.id.order_time)
    TextView order_time;

    public ClothesDao dao;
    /**
     * 存储从数据库查询出来的衣物
     */
    public List<PriceBean> list_sqlite;
    /**
     * 用来存放 分了件数的数据，在设置订单那里显示
     */
    public List<PriceBean> list_clothes;
    /**
     * 存放参与这次洗衣活动的衣物
     */
    List<PriceBean> list_activity_clothes;
    private ShoppingCarAdapter adapter;
    private Util util;
    /**
     * Piece count shown in the summary: one per expanded copy for pay_method "0" rows, one per row
     * for any other pay method.
     */
    private int clothesnum = 0;
    /**
     * Running cart total; showmoney overwrites it with the discounted, rapid-adjusted goods total,
     * which checkout then sends as discountAmount.
     */
    private float clothesmoney = 0;
    /**
     * Rapid-service flag from tb_is_fast; when set, showmoney doubles the goods total. Choosing a
     * promotion forces it back to false.
     */
    private boolean isjiaji = false;
    /**
     * Set by handler message 0 so that checkout refuses an emptied cart.
     */
    private boolean isCleared = false;//购物车是否已被清空

    private ChooseTimeDialog dialog_choosetime;//时间选择

    CreateOrderBean createOrderBean;
    List<CreateOrderBean.ClothesVO> list_orderclothes;
    /**
     * Id of the address last shown; an empty string means none, and it is sent with each confirm
     * request and with the order.
     */
    String addressID = "";
    String orderID = "";
    /**
     * Id of the chosen promotion; an empty string is the "不参加活动" entry, which ActivityPrice also
     * falls back to when it rejects a promotion.
     */
    String activityID = "";
    /**
     * Per-promotion amount filled in by ActivityPrice: the fixed price for "quantity", the capped
     * coupon for "send", the discounted value for "discount", and the tier value for "give" and
     * "cut".
     */
    float activity_price = 0;//活动优惠的价格
    float yunfei = 0;
    /**
     * True when the chosen promotion's isPost is "1", which makes showmoney waive shipping.
     */
    boolean activity_baoyou = false;
    /**
     * Amount actually deducted from the goods total; it stays 0 for coupon-style promotions
     * ("send", "give").
     */
    float youhuimoney = 0;

    @Override
    protected void init() {
        setContentView(R.layout.activity_shoppingorder);
        x.view().inject(this);
        util = Util.getInstance();
        createOrderBean = new CreateOrderBean();
    }

    @Override
    protected void initView() {
        // list_activity is created here so that it exists before getData's callback fills it
        // through getActivityList.
        initPb("");
        list_activity_clothes = new ArrayList<>();
        list_activity = new ArrayList<>();
        setTopTitle(top_title, ShoppingOrderActivity.this, "确认订单", null);
        tb_is_fast.setChecked(false);
        dao = new ClothesDao(ShoppingOrderActivity.this);
        // 读取数据库的信息
        list_sqlite = dao.selectAll();
        list_clothes = new ArrayList<>();
        // getClothesList fills list_clothes in place, and the adapter below receives that same
        // list, so later sorting and recomputation work on the rows the list view shows.
        getClothesList();
        adapter = new ShoppingCarAdapter(ShoppingOrderActivity.this, list_clothes);
        adapter.setHandler(handler);
        lv_order_info.setAdapter(adapter);

        showPb();
        // Session and area are set once here; checkout adds the remaining fields just before it
        // posts the bean.
        createOrderBean.sessionId = SharedPreferencesUtils.getString("sessionId", "");
        createOrderBean.cityNo = MyApplication.getInstance().getAreaID();

        MyApplication.getInstance().startLoc(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads address, promotions and shipping rules on every resume, including the return
        // from the address picker, so the server's view replaces any stale state.
        getData();
    }

    OrderQueRenBean querenBean;

    private void getData() {
        // Cleared first, so any showmoney that runs before the response arrives uses the built-in
        // 50/20 shipping rule instead of outdated server thresholds.
        querenBean = null;
        RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/user/confirm.json", HttpConfig.KEY_ORDERQUEREN, SharedPreferencesUtils.getString("sessionId", ""), MyApplication.getInstance().getAreaID(), addressID);
        XUtil.Post(params, new MyCallBack<OrderQueRenBean>() {
            @Override
            public void onSuccess(OrderQueRenBean result) {
                super.onSuccess(result);
                if (result != null) {
                    if (result.result.equals("ok")) {
                        querenBean = result;
                        // A missing address or an empty id shows the "set address" prompt instead
                        // and resets addressID, so the next confirm request carries no address.
                        if (result.responseBody.addressVO != null && !StringUtils.isEmpty(result.responseBody.addressVO.id)) {
                            set_address.setVisibility(View.GONE);
                            user_address_ll.setVisibility(View.VISIBLE);
                            tv_name.setText(result.responseBody.addressVO.name);
                            tv_user_phone.setText(result.responseBody.addressVO.mdn);
                            String provinceName = MyApplication.getInstance().getCityDao().getNameByAreaID(result.responseBody.addressVO.provinceNo);
                            String cityName = MyApplication.getInstance().getCityDao().getNameByAreaID(result.responseBody.addressVO.cityNo);
                            String countyName = MyApplication.getInstance().getCityDao().getNameByAreaID(result.responseBody.addressVO.countyNo);
                            // Area numbers are turned into names through the city table and joined
                            // with the street part into one line.
                            tv_address_details.setText(provinceName + cityName + countyName + result.responseBody.addressVO.address);
                            addressID = result.responseBody.addressVO.id;
                        } else {
                            addressID = "";
                            set_address.setVisibility(View.VISIBLE);
                            user_address_ll.setVisibility(View.GONE);
                        }
                        // The popup list is rebuilt in both cases so that its first entry is
                        // always the "no promotion" row; with no promotions the chooser row is
                        // disabled.
                        if (result.responseBody.activitysVO == null || result.responseBody.activitysVO.size() == 0) {
                            order_activity.setText("暂无活动");
                            order_chooseactivity.setEnabled(false);
                            getActivityList(null);
                        } else {
                            order_activity.setText("");
                            order_chooseactivity.setEnabled(true);
                            getActivityList(result.responseBody.activitysVO);
                        }
                        // Recomputed because shipping thresholds and promotion data may have
                        // changed.
                        showmoney();
                    } else {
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
                super.onFinished();
                // Hides the progress indicator shown in initView, whether the request succeeded or
                // failed.
                cancelPb();
            }
        });
    }

    private void getClothesList() {
        clothesnum = 0;
        clothesmoney = 0;
        list_clothes.clear();
        // Rows with pay_method "0" are priced per piece and expanded into one list entry per
        // piece, built with count 1; other rows stay as a single entry priced as xianjia × num and
        // count as one piece. Example: a "0" row with num "3" and xianjia "10" gives 3 entries, 3
        // pieces and 30; a row of another pay method with num "2" and xianjia "5" gives 1 entry, 1
        // piece and 10.
        for (int i = 0; i < list_sqlite.size(); i++) {
            PriceBean bean = list_sqlite.get(i);
            if (bean.pay_method.equals("0")) {
                for (int m = 0; m < Integer.parseInt(bean.num); m++) {
                    clothesnum++;
                    clothesmoney = clothesmoney + Float.parseFloat(bean.xianjia);

                    PriceBean newBean = dao.changeBean(bean, bean.id, 1);
                    list_clothes.add(newBean);
                }
            } else {
                // Rows of other pay methods with a count of 0 or less are left out completely.
                if (Integer.parseInt(bean.num) > 0) {
                    clothesmoney = clothesmoney + Float.parseFloat(bean.xianjia) * Integer.parseInt(bean.num);
                    clothesnum++;
                    list_clothes.add(bean);
                }

            }
        }


        order_num.setText("共 " + clothesnum + " 件  合计");
        // Sorting by price before any promotion runs means that trimming a "quantity" promotion's
        // entries later keeps the most expensive pieces.
        sort();
        showmoney();
    }

    /**
     * Derives the discount, the rapid surcharge, shipping and the displayed total from
     * list_clothes and the current selection, using the goods total as num × xianjia summed over
     * list_clothes.
     */
    private void showmoney() {
        youhuimoney = 0;
        activity_baoyou = false;
        float clothesprice_all = getActivityClothesPrice(list_clothes);
        yiwuzongjia_price.setText("¥" + StringUtils.getPrice(clothesprice_all));
        // activitychoose_index > 0 skips the "no promotion" row at position 0. A promotion and
        // rapid service are mutually exclusive, so the switch is locked off while one is active.
        if (!StringUtils.isEmpty(activityID) && activitychoose_index > 0) {
            tb_is_fast.setEnabled(false);
            tb_is_fast.setChecked(false);
            isjiaji = false;

            // ActivityPrice may reject the choice and reset activityID to the empty sentinel id,
            // which the check below detects.
            ActivityPrice(activitychoose_index);
            if (StringUtils.isEmpty(activityID)) {
                huodongyouhui_rl.setVisibility(View.GONE);
                youhuimoney = 0;
                tb_is_fast.setEnabled(true);
                activity_baoyou = false;
            } else {
                huodongyouhui_rl.setVisibility(View.VISIBLE);
                // Popup position n maps to activitysVO[n - 1], because getActivityList puts the
                // sentinel row at position 0.
                String activityType = querenBean.responseBody.activitysVO.get(activitychoose_index - 1).type;
                activity_baoyou = querenBean.responseBody.activitysVO.get(activitychoose_index - 1).isPost.equals("1");
                // For "quantity" the deduction is the normal price of the capped pieces minus the
                // fixed promotion price. Example: three pieces at 30, 25 and 20 with amount "50"
                // give 75 - 50 = 25 off.
                if (activityType.equals("quantity")) {
                    float price = getActivityClothesPrice(list_activity_clothes);
                    huodongyouhui_price.setText("优惠 ¥" + StringUtils.getPrice(price - activity_price));
                    youhuimoney = price - activity_price;
                } else if (activityType.equals("send")) {
                    huodongyouhui_price.setText("赠送 ¥" + StringUtils.getPrice(activity_price)+"优惠券");
                    youhuimoney = 0;
                } else if (activityType.equals("discount")) {
                    huodongyouhui_price.setText("优惠 ¥" + StringUtils.getPrice(activity_price));
                    youhuimoney = activity_price;
                } else if (activityType.equals("give")) {
                    huodongyouhui_price.setText("赠送 ¥" + StringUtils.getPrice(activity_price)+"优惠券");
                    youhuimoney = 0;
                } else if (activityType.equals("cut")) {
                    huodongyouhui_price.setText("优惠 ¥" + StringUtils.getPrice(activity_price));
                    youhuimoney = activity_price;
                }
            }
        } else {
            youhuimoney = 0;
            tb_is_fast.setEnabled(true);
            huodongyouhui_rl.setVisibility(View.GONE);
        }
        // Discount is subtracted before doubling for rapid service; in practice rapid is always
        // off when a discount applies, so the order never matters.
        clothesmoney = clothesprice_all - youhuimoney;
        clothesmoney = clothesmoney * (isjiaji ? 2 : 1);
        if (activity_baoyou) {
            order_mianyunfeimoney.setVisibility(View.GONE);
            yunfei = 0;
            order_yunfei.setText("¥0.00");
        } else {
            // The server thresholds apply once a confirm response has arrived; until then a
            // built-in rule of free shipping from 50 and a fee of 20 applies.
            if (querenBean != null) {
                if (clothesmoney >= Float.parseFloat(querenBean.responseBody.freePostAmount)) {
                    order_mianyunfeimoney.setVisibility(View.GONE);
                    yunfei = 0;
                    order_yunfei.setText("¥0.00");
                } else {
                    order_mianyunfeimoney.setVisibility(View.VISIBLE);
                    yunfei = Float.parseFloat(querenBean.responseBody.postAmount);
                    order_yunfei.setText("¥" + StringUtils.getPrice(yunfei));
                    // Shows the remaining amount to reach free shipping. Example: freePostAmount
                    // "60" and clothesmoney 45 show "还差¥15".
                    order_mianyunfeimoney.setText("还差¥" + StringUtils.getPrice(Float.parseFloat(querenBean.responseBody.freePostAmount) - clothesmoney) + "可免运费");
                }
            } else {
                if (clothesmoney >= 50) {
                    order_mianyunfeimoney.setVisibility(View.GONE);
                    yunfei = 0;
                    order_yunfei.setText("¥0.00");
                } else {
                    order_mianyunfeimoney.setVisibility(View.VISIBLE);
                    yunfei = 20;
                    order_yunfei.setText("¥" + StringUtils.getPrice(yunfei));
                    // Example for the built-in rule: clothesmoney 35 gives yunfei 20 and "还差¥15".
                    order_mianyunfeimoney.setText("还差¥" + StringUtils.getPrice(50 - clothesmoney) + "可免运费");
                }
            }
        }

        order_money.setText(" ¥ " + StringUtils.getPrice(clothesmoney + yunfei));
    }

    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.tb_is_fast)
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rapid service is applied only when showmoney runs, which doubles the goods total.
        isjiaji = isChecked;
        showmoney();
    }

    @Event({R.id.order_choosetime, R.id.set_address, R.id.order_chooseactivity, R.id.order_jiesuan, R.id.user_address_ll, R.id.order_edit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_choosetime:
                // The dialog is created on first use and reused, and it reports the chosen time
                // back through returnstring.
                if (dialog_choosetime == null) {
                    dialog_choosetime = new ChooseTimeDialog(ShoppingOrderActivity.this, top_title, this);
                }
                dialog_choosetime.setIshowHintPop(false);
                dialog_choosetime.show();
                break;
            case R.id.user_address_ll:
            case R.id.set_address:
                // Both the address block and the "set address" prompt open the address manager in
                // order mode; the result comes back in onActivityResult under ADDRESS_TYPE.
                UIUtils.startActivityForResult(ShoppingOrderActivity.this, new Intent(ShoppingOrderActivity.this, AddressManageActivity.class).putExtra("type", "order"), GlobalContants.ADDRESS_TYPE);
                break;
            case R.id.order_chooseactivity:
                // The popup is built once around list_activity, which getActivityList later
                // refills in place, and it opens at the current choice.
                if (pop_chooseactivity == null) {
                    pop_chooseactivity = new SelectListviewPopupWindow(ShoppingOrderActivity.this, list_activity, this);
                }
                pop_chooseactivity.show(order_chooseactivity, activitychoose_index);
                break;
            case R.id.order_edit:
                // The button label doubles as the state: "编辑" turns the adapter's delete mode on
                // and "完成" turns it off.
                if (order_edit.getText().toString().equals("编辑")) {
                    order_edit.setText("完成");
                    adapter.setIsdelete(true);
                } else {
                    order_edit.setText("编辑");
                    adapter.setIsdelete(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.order_jiesuan:
                // Checkout requires a visible, fully filled address, a pickup time and a non-empty
                // cart; each failure shows a toast and stops without sending anything.
                if (user_address_ll.getVisibility() == View.GONE || StringUtils.isEmpty(tv_name.getText().toString()) || StringUtils.isEmpty(tv_user_phone.getText().toString()) || StringUtils.isEmpty(tv_address_details.getText().toString())) {
                    util.showToast("请输入收件地址");
                    break;
                }
                if (StringUtils.isEmpty(order_time.getText().toString())) {
                    util.showToast("请选择物流取衣时间");
                    break;
                }
                if (isCleared) {//如果购物车被清空，不能提交订单
                    util.showToast("衣物全部删除，请重新选择订单");
                    break;
                }
                createOrderBean.isRapid = isjiaji ? "1" : "0";
                createOrderBean.takeDate = order_time.getText().toString();
                createOrderBean.latitude = MyApplication.getInstance().getLat();
                createOrderBean.longitude = MyApplication.getInstance().getLon();
                // The list is reused across attempts, so it is cleared first to avoid sending
                // pieces twice.
                if (list_orderclothes == null) {
                    list_orderclothes = new ArrayList<>();
                } else {
                    list_orderclothes.clear();
                }
                // One entry per list_clothes row, so pieces expanded from pay_method "0" rows are
                // sent as separate entries, each with its own num.
                for (int i = 0; i < list_clothes.size(); i++) {
                    CreateOrderBean.ClothesVO bean = createOrderBean.new ClothesVO();
                    bean.id = list_clothes.get(i).price_id;

                    bean.payMethod = list_clothes.get(i).pay_method;
                    bean.itemNum = list_clothes.get(i).num;
                    list_orderclothes.add(bean);
                }
                createOrderBean.clothesVO = list_orderclothes;
                // amount is goods after discount and rapid plus shipping; original is the
                // undiscounted goods total with the rapid factor; discountAmount is goods after
                // discount without shipping.
                createOrderBean.amount = clothesmoney + yunfei + "";
                createOrderBean.postAmount = yunfei + "";
                createOrderBean.clothesnum = clothesnum + "";
                createOrderBean.original = getActivityClothesPrice(list_clothes) * (isjiaji ? 2 : 1) + "";
                createOrderBean.discountAmount = clothesmoney + "";
                createOrderBean.activityId = activityID;
                createOrderBean.addressId = addressID;
                createOrderBean.activityAmount = youhuimoney + "";
                showPb();
                RequestParams params = XUtilParams.getRequestParamsJSON("http://api.laundry.example:8088/api/order/order.json", new Gson().toJson(createOrderBean));
                XUtil.Post(params, new MyCallBack<CreateOrderResultBean>() {
                    @Override
                    public void onSuccess(CreateOrderResultBean result) {
                        super.onSuccess(result);
                        if (result != null) {
                            if (result.result.equals("ok")) {
                                orderID = result.responseBody.orderId;
                                // The payment screen gets the amount rounded through
                                // StringUtils.getPrice and the new order id; the cart table is
                                // then cleared and this screen finishes with result 1001.
                                UIUtils.startActivityForResult(ShoppingOrderActivity.this, new Intent(ShoppingOrderActivity.this, OrderPayActivity.class).putExtra("money", Float.parseFloat(StringUtils.getPrice(createOrderBean.amount))).putExtra("orderid", orderID), 1001);
                                //清空数据库的衣物数据
                                ClothesDao dao = new ClothesDao(ShoppingOrderActivity.this);
                                dao.deleteAllClothes();
                                setResult(1001);
                                finish();
                            } else {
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
                        super.onFinished();
                        cancelPb();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers this result before onResume, so the getData call made on resume sends
        // the addressID stored here.
        if (requestCode == GlobalContants.ADDRESS_TYPE && resultCode == GlobalContants.ADDRESS_TYPE && data != null) {
            //添加或选择地址
            if (data.getStringExtra("type").equals("order")) {
                set_address.setVisibility(View.GONE);
                user_address_ll.setVisibility(View.VISIBLE);
                AddressDetailedBean.AddressVOs bean = (AddressDetailedBean.AddressVOs) data.getSerializableExtra("bean");
                tv_name.setText(bean.name);
                tv_user_phone.setText(bean.mdn);
                String provinceName = MyApplication.getInstance().getCityDao().getNameByAreaID(bean.provinceNo);
                String cityName = MyApplication.getInstance().getCityDao().getNameByAreaID(bean.cityNo);
                String countyName = MyApplication.getInstance().getCityDao().getNameByAreaID(bean.countyNo);
                tv_address_details.setText(provinceName + cityName + countyName + bean.address);
                // If the same address came back, the previous id is still current, so the confirm
                // data and prices are refreshed right away.
                if (bean.id.equals(addressID)) {//地址未变，重新查询价格
                    getData();
                }
                addressID = bean.id;

            } else {
                addressID = "";
                set_address.setVisibility(View.VISIBLE);
                user_address_ll.setVisibility(View.GONE);
            }

        } else if (requestCode == 1001 && resultCode == 1001 && data == null) {
            setResult(1001);
            UIUtils.finishActivity(this);
        }
    }

    //活动选择
    SelectListviewPopupWindow pop_chooseactivity;
    List<SelectActivityBean> list_activity;//可选活动列表

    /**
     * Rebuilds the popup rows in place: position 0 is a "no promotion" sentinel with an empty id,
     * followed by the server promotions in their received order.
     */
    public void getActivityList(List<OrderQueRenBean.ActivitysVO> list) {
        list_activity.clear();
        SelectActivityBean beannull = new SelectActivityBean();
        beannull.name = "不参加活动";
        beannull.id = "";
        beannull.content = "";
        list_activity.add(beannull);
        if (list != null) {
            for (OrderQueRenBean.ActivitysVO bean : list) {
                SelectActivityBean beanactivity = new SelectActivityBean();
                beanactivity.name = bean.name;
                beanactivity.id = bean.id;
                beanactivity.content = bean.content;
                list_activity.add(beanactivity);
            }
        }
    }

    /**
     * Popup position of the chosen promotion; 0 means none, and any position n refers to
     * activitysVO[n - 1].
     */
    int activitychoose_index = 0;

    @Override
    public void onMyClick(int index, int type) {
        // The name and id are set before validation; if showmoney, through ActivityPrice, rejects
        // the promotion, it resets them to the sentinel row.
        activityID = list_activity.get(index).id;
        order_activity.setText(list_activity.get(index).name);
        // Cleared so that a value left over from the last promotion cannot leak into the new
        // calculation.
        activity_price = 0;
        if (index == 0) {
            huodongyouhui_rl.setVisibility(View.GONE);
        }
        activitychoose_index = index;
        showmoney();
    }

    /**
     * 取衣时间选择回调
     */
    @Override
    public void returnstring(String text) {
        // An empty choice is ignored, so an unset time keeps checkout blocked.
        if (!StringUtils.isEmpty(text)) {
            order_time.setText(text);
        }
    }


    /**
     * Checks the promotion at popup position index against the cart and fills
     * list_activity_clothes and activity_price. Each rejection resets the choice to the sentinel
     * row, and that empty activityID tells showmoney to hide the discount row.
     */
    private void ActivityPrice(int index) {
        list_activity_clothes.clear();
        if (index >= 1) {
            // Guards against a popup position that no longer matches the latest confirm response,
            // for example after getData replaced the promotions.
            if (querenBean == null || querenBean.responseBody.activitysVO == null || index > querenBean.responseBody.activitysVO.size()) {
                activitychoose_index = 0;
                activityID = list_activity.get(0).id;
                order_activity.setText(list_activity.get(0).name);
                return;
            }
            OrderQueRenBean.ActivitysVO activityVoBean = querenBean.responseBody.activitysVO.get(index - 1);
            // A missing leftTimes is treated as the full allowance. A times of 0 disables the
            // usage limit, because only times > 0 with no uses left is rejected.
            if (activityVoBean.leftTimes == null) {
                activityVoBean.leftTimes = activityVoBean.times;
            }
            if (Integer.parseInt(activityVoBean.times) > 0 && Integer.parseInt(activityVoBean.leftTimes) == 0) {
                activitychoose_index = 0;
                Util.getInstance().showToast("您已参加此活动" + activityVoBean.times + "次，已达到参加活动次数上限,不能再参加洗活动了！");
                activityID = list_activity.get(0).id;
                order_activity.setText(list_activity.get(0).name);
            } else {
                getActivityClothes(activityVoBean);
                // An empty selection means no cart piece matches the promotion's target.
                if (list_activity_clothes.size() == 0) {//如果衣物的选择，在活动里面找不到，就说明没进过活动
                    activitychoose_index = 0;
                    Util.getInstance().showToast("您选择的衣物不满足当前活动");
                    activityID = list_activity.get(0).id;
                    order_activity.setText(list_activity.get(0).name);
                    list_activity_clothes.clear();
                    activity_price = 0;
                } else {//说明参加活动了
                    if (activityVoBean.type.equals("quantity")) {
                        int activity_clothesnum = Integer.parseInt(activityVoBean.quantity);
                        // Needs at least quantity matching entries. Entries past that count are
                        // dropped from the end, and because the list follows the price-descending
                        // sort, the cheapest are the ones removed.
                        if (list_activity_clothes.size() < activity_clothesnum) {
                            activitychoose_index = 0;
                            Util.getInstance().showToast("您选择的衣物不满足当前活动");
                            activityID = list_activity.get(0).id;
                            order_activity.setText(list_activity.get(0).name);
                            list_activity_clothes.clear();
                            activity_price = 0;
                        } else {
                            for (int i = list_activity_clothes.size() - 1; i >= activity_clothesnum; i--) {
                                list_activity_clothes.remove(i);
                            }
                            activity_price = Float.parseFloat(activityVoBean.amount);
                        }
                    } else if (activityVoBean.type.equals("send")) {
                        activity_price = 0;
                        float price = getActivityClothesPrice(list_activity_clothes);

                        // activity_price is the smaller of the matching goods price and amount.
                        // Example: price 40 with amount "30" gives 30; price 20 gives 20.
                        if (price > Float.parseFloat(activityVoBean.amount)) {
                            activity_price = Float.parseFloat(activityVoBean.amount);
                        } else {
                            activity_price = price;
                        }
                    } else if (activityVoBean.type.equals("discount")) {
                        float price = getActivityClothesPrice(list_activity_clothes);
                        int indexLadder = -1;
                        // Picks the highest tier reached, stopping at the first tier whose
                        // costAmount exceeds price. Example: costAmounts 50, 100 and 200 with
                        // price 120 stop at the third tier and give indexLadder 1. A price below
                        // the first tier leaves -1, which is a rejection.
                        for (int i = 0; i < activityVoBean.laddersVO.size(); i++) {
                            if (price < Float.parseFloat(activityVoBean.laddersVO.get(i).costAmount)) {
                                break;
                            }
                            indexLadder = i;
                        }
                        if (indexLadder < 0) {
                            activitychoose_index = 0;
                            Util.getInstance().showToast("您选择的衣物不满足当前活动");
                            activityID = list_activity.get(0).id;
                            order_activity.setText(list_activity.get(0).name);
                            list_activity_clothes.clear();
                            activity_price = 0;
                        } else {
                            // The tier's discount is read as a percentage of price. Example:
                            // discount "80" with price 120 passes 96 as the second argument to
                            // util.JiSuanMinus.
                            activity_price = util.JiSuanMinus(price, Float.parseFloat(activityVoBean.laddersVO.get(indexLadder).discount) / 100 * price);
                        }
                    } else if (activityVoBean.type.equals("give")) {
                        float price = getActivityClothesPrice(list_activity_clothes);
                        int indexLadder = -1;
                        for (int i = 0; i < activityVoBean.laddersVO.size(); i++) {
                            if (price < Float.parseFloat(activityVoBean.laddersVO.get(i).costAmount)) {
                                break;
                            }
                            indexLadder = i;
                        }
                        if (indexLadder < 0) {
                            activitychoose_index = 0;
                            Util.getInstance().showToast("您选择的衣物不满足当前活动");
                            activityID = list_activity.get(0).id;
                            order_activity.setText(list_activity.get(0).name);
                            list_activity_clothes.clear();
                            activity_price = 0;
                        } else {
                            // For "give" the tier's discount is a coupon value; showmoney displays
                            // it but deducts nothing.
                            activity_price = Float.parseFloat(activityVoBean.laddersVO.get(indexLadder).discount);
                        }
                    } else if (activityVoBean.type.equals("cut")) {
                        float price = getActivityClothesPrice(list_activity_clothes);
                        int indexLadder = -1;
                        for (int i = 0; i < activityVoBean.laddersVO.size(); i++) {
                            if (price < Float.parseFloat(activityVoBean.laddersVO.get(i).costAmount)) {
                                break;
                            }
                            indexLadder = i;
                        }
                        if (indexLadder < 0) {
                            activitychoose_index = 0;
                            Util.getInstance().showToast("您选择的衣物不满足当前活动");
                            activityID = list_activity.get(0).id;
                            order_activity.setText(list_activity.get(0).name);
                            list_activity_clothes.clear();
                            activity_price = 0;
                        } else {
                            // For "cut" the tier's discount is a flat amount that showmoney
                            // subtracts from the goods total.
                            activity_price = Float.parseFloat(activityVoBean.laddersVO.get(indexLadder).discount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sums num × xianjia over the given list. Used for the whole cart, for the promotion subset
     * and for the original amount sent at checkout.
     */
    private float getActivityClothesPrice(List<PriceBean> list) {
        float price = 0;
        for (int i = 0; i < list.size(); i++) {
            float clothesPrice = Float.parseFloat(list.get(i).xianjia);
            price = price + (Float.parseFloat(list.get(i).num) * clothesPrice);
        }
        return price;
    }

    /**
     * 筛选出符合活动对象的衣物
     *
     * @param activityVoBean
     */
    private void getActivityClothes(OrderQueRenBean.ActivitysVO activityVoBean) {
        // Appends to list_activity_clothes, which ActivityPrice clears first, keeping list_clothes
        // order. "category" matches on categoryId and "clothes" on price_id; any other targetType
        // matches nothing, so the promotion gets rejected.
        if (activityVoBean.targetType.equals("all")) {
            for (int i = 0; i < list_clothes.size(); i++) {
                list_activity_clothes.add(list_clothes.get(i));
            }
        } else if (activityVoBean.targetType.equals("category")) {
            for (int i = 0; i < list_clothes.size(); i++) {
                if (activityVoBean.categorys.contains(list_clothes.get(i).categoryId)) {
                    list_activity_clothes.add(list_clothes.get(i));
                }
            }

        } else if (activityVoBean.targetType.equals("clothes")) {
            for (int i = 0; i < list_clothes.size(); i++) {
                if (activityVoBean.clothes.contains(list_clothes.get(i).price_id)) {
                    list_activity_clothes.add(list_clothes.get(i));
                }
            }

        }

    }

    /**
     * Messages come from the adapter, which received this handler in initView.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj carries the deleted piece's price as a string. showmoney then recomputes
                // the totals from list_clothes.
                case 1002://删除一件衣物
                    clothesnum--;
                    clothesmoney = clothesmoney - Float.parseFloat((String) msg.obj);
                    order_num.setText("共 " + clothesnum + " 件  合计");
                    showmoney();
                    break;
                case 0:
                    // Message 0 means the cart is now empty; the flag blocks checkout while the
                    // screen closes.
                    isCleared = true;
                    util.showToast("您的购物车已清空，请重新选择衣物");
                    UIUtils.finishActivity(ShoppingOrderActivity.this);
                    break;
            }
        }
    };

    /**
     * Selection sort of list_clothes by xianjia, highest first. On a tie the earlier entry stays,
     * because only a strictly higher price replaces the current maximum.
     */
    public void sort() {
        if (list_clothes == null) {
            list_clothes = new ArrayList<>();
            return;
        }
        for (int i = 0; i < list_clothes.size(); i++) {
            PriceBean beanMax = list_clothes.get(i);
            int indexmax = i;
            for (int index = i; index < list_clothes.size(); index++) {
                if (Float.parseFloat(beanMax.xianjia) < Float.parseFloat(list_clothes.get(index).xianjia)) {
                    beanMax = list_clothes.get(index);
                    indexmax = index;
                }
            }
            // indexmax is always after i, so removing and reinserting at i leaves indexmax
            // pointing at the maximum, which is then replaced by the entry that was at i. Example:
            // prices [10, 30, 20] at i 0 become [30, 10, 20].
            if (indexmax != i) {
                PriceBean beanchange = list_clothes.get(i);
                list_clothes.remove(i);
                list_clothes.add(i, beanMax);
                list_clothes.remove(indexmax);
                list_clothes.add(indexmax, beanchange);
            }
        }


    }

}
