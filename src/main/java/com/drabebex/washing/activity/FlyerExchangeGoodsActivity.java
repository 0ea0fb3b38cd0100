/*
 * Confirms the exchange of a product chosen on the details screen. It reads the goods bean,
 * quantity and payment mode from the launching intent, shows the order total, lets the user pick a
 * delivery address and submits the exchange. The address comes back from AddressManageActivity
 * through onActivityResult, which fills the name, phone and address views; exchange later reads
 * those same views as request parameters. After a successful exchange it reloads the user's info
 * and closes.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.AddressDetailedBean;
import com.drabebex.washing.bean.FlyerExchangeInfo;
import com.drabebex.washing.bean.FlyerGoodsBean;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyerExchangeGoodsActivity extends BaseActivity {

    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;

    @ViewInject(R.id.tv_user_tel)
    private TextView tv_user_tel;


    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
    @ViewInject(R.id.tv_flyer_goods_info)
    private TextView tv_flyer_goods_info;

    @ViewInject(R.id.tv_flyer_goods_surplus)
    private TextView tv_flyer_goods_surplus;

    @ViewInject(R.id.tv_flyer_order)
    private TextView tv_flyer_order;

    /**
     * Quantity, goods and payment mode arrive from FlyerGoodsDetailsActivity under the extras
     * "currentNumber", "bean" and "isFlyer".
     */
    private int currentNumber;
    private FlyerGoodsBean goods;
    private Intent intent;
    private boolean isFlyer;

    @Override
    protected void init() {
        setContentView(R.layout.activity_flyer_exchange_goods);
        x.view().inject(this);
        Intent itentView = getIntent();
        goods = (FlyerGoodsBean) itentView.getSerializableExtra("bean");
        currentNumber = itentView.getIntExtra("currentNumber", 0);
        isFlyer = itentView.getBooleanExtra("isFlyer", false);
        // isFlyer true means payment in points: for example, 200 points per item and 3 items shows
        // 600 points. Otherwise the cash total is goodsPrice times the quantity, computed by
        // Util.mul.
        if (isFlyer) {
            tv_flyer_order.setText("共" + currentNumber + "件,合计" + goods.exchangeFlyer * currentNumber + "积分(免运费)");

        } else {
            tv_flyer_order.setText("共" + currentNumber + "件,合计¥" + Util.getInstance().mul(goods.goodsPrice, currentNumber) + "(免运费)");
        }
    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "产品兑换", null);
        tv_flyer_goods_info.setText(goods.goodsName);
        tv_flyer_goods_surplus.setText("剩余" + goods.goodSurplusCount + "件");

    }

    @Event(value = {R.id.rl_user_address, R.id.btn_submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_address:

                // The "goods" type is sent to the address screen and checked again on return, so
                // only results tagged "goods" fill the address fields.
                intent = new Intent(this, AddressManageActivity.class);
                intent.putExtra("type", "goods");
                // ADDRESS_TYPE is the request code; onActivityResult accepts a result only when
                // the result code is also ADDRESS_TYPE.
                UIUtils.startActivityForResult(this, intent, GlobalContants.ADDRESS_TYPE);
                break;
            case R.id.btn_submit:
                exchange();
                break;
        }

    }

    /**
     * 提交兑换，成功后刷新用户积分并关闭
     */
    private void exchange() {
        // Name, phone and address are taken from whatever the three text views show at submit
        // time, so if no address was picked, the layout's own text is sent.
        RequestParams params = XUtilParams.getRequestParams("http://api.washing.example:8088/api/integral/exchange.json", HttpConfig.KEY_FLYER_EXCHANGE,
                SharedPreferencesUtils.getString("sessionId", ""), String.valueOf(goods.goodsId), String.valueOf(currentNumber), String.valueOf(isFlyer),
                tv_user_name.getText().toString(), tv_user_tel.getText().toString(), tv_user_address.getText().toString());
        XUtil.Post(params, new MyCallBack<FlyerExchangeInfo>() {
            @Override
            public void onSuccess(FlyerExchangeInfo result) {
                super.onSuccess(result);
                if (result != null && result.result.equals("ok")) {
                    Util.getInstance().showToast("兑换成功");
                    // Reloads the user's info after a successful exchange, then closes this
                    // screen.
                    UserInfoHttpUtils.getUserInfo(application);
                    finish();
                } else if (result != null) {
                    Util.getInstance().showToast(result.response.msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data must be non-null and both codes must equal ADDRESS_TYPE; then the "bean" extra
        // holds the chosen AddressVOs.
        if (requestCode == GlobalContants.ADDRESS_TYPE && resultCode == GlobalContants.ADDRESS_TYPE && data != null) {
            String type = data.getStringExtra("type");
            if (type.equals("goods")) {
                AddressDetailedBean.AddressVOs vos = (AddressDetailedBean.AddressVOs) data.getSerializableExtra("bean");
                tv_user_name.setText(vos.name);
                tv_user_tel.setText(vos.mdn);
                tv_user_address.setText(vos.address);

            }
        }
    }
}
