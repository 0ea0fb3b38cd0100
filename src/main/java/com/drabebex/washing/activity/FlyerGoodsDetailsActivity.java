/*
 * Shows one product with a quantity stepper and a checkbox that switches payment between cash and
 * points. Quantity stays between 1 and the remaining stock. Each change redraws the total, and in
 * points mode compares quantity times exchangeFlyer with the balance from UserConfig to give the
 * button either its normal look or a gray "not enough points" look. The exchange button checks the
 * balance again and, if allowed, hands the goods, quantity and payment mode to
 * FlyerExchangeGoodsActivity and closes this screen.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.FlyerGoodsBean;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlyerGoodsDetailsActivity extends BaseActivity {
    @ViewInject(R.id.cb_flyer_exchange)
    private CheckBox cb_flyer_exchange;

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.tv_cut)
    private TextView tv_cut;
    @ViewInject(R.id.tv_exchange_count)
    private TextView tv_exchange_count;
    @ViewInject(R.id.tv_good_name)
    private TextView tv_good_name;
    @ViewInject(R.id.rl_noExchange)
    private RelativeLayout rl_noExchange;

    @ViewInject(R.id.rl_exchange)
    private RelativeLayout rl_exchange;
    @ViewInject(R.id.tv_flyer_number)
    private TextView tv_flyer_number;
    @ViewInject(R.id.tv_goods_price)
    private TextView tv_goods_price;
    @ViewInject(R.id.tv_goods_money)
    private TextView tv_goods_money;
    @ViewInject(R.id.tv_goods_flyer)
    private TextView tv_goods_flyer;
    @ViewInject(R.id.tv_money_number)
    private TextView tv_money_number;
    @ViewInject(R.id.ll_info)
    private LinearLayout ll_info;

    @ViewInject(R.id.rl_flyer_lack)
    private RelativeLayout rl_flyer_lack;
    @ViewInject(R.id.btn_exchange)
    private Button btn_exchange;
    private FlyerGoodsBean goods;
    /**
     * Starts at 1; the stepper keeps it between 1 and goods.goodSurplusCount.
     */
    private int currentNumber = 1;
    private UserConfig userConfig;

    @Override
    protected void init() {
        setContentView(R.layout.activity_flyer_goods_details);
        x.view().inject(this);
        // The balance is read from this object at each comparison, not copied once.
        userConfig = application.getUserConfig();
        Intent intentView = getIntent();
        // The goods arrive here under the key "good"; the next screen expects them under "bean".
        goods = (FlyerGoodsBean) intentView.getSerializableExtra("good");
    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "商品详情", null);

        // Stock of zero or less shows only the no-exchange layout; the points-shortage layout
        // stays hidden in both branches.
        if (goods.goodSurplusCount <= 0) {
            rl_noExchange.setVisibility(View.VISIBLE);
            rl_exchange.setVisibility(View.GONE);
            rl_flyer_lack.setVisibility(View.GONE);
        } else {
            rl_noExchange.setVisibility(View.GONE);
            rl_exchange.setVisibility(View.VISIBLE);
            rl_flyer_lack.setVisibility(View.GONE);

        }
        tv_exchange_count.setText(currentNumber + "");
        tv_good_name.setText(goods.goodsName);
        tv_goods_price.setText("¥" + goods.goodsPrice);
        // The opening state is cash mode for one item, so the total equals one item's price.
        tv_goods_money.setText("¥" + 0.0f);
        tv_goods_flyer.setText(goods.exchangeFlyer + "");
        tv_money_number.setText("合计:¥" + goods.goodsPrice);

    }

    @Event(value = {R.id.tv_add, R.id.tv_cut, R.id.btn_exchange})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cut:
                // On a decrease the button is only ever restored, once the points needed fall to
                // the balance or below. For example, at 300 each with an 800 balance, going from 3
                // to 2 needs 600 and brings back the normal look.
                if (currentNumber > 1) {
                    currentNumber--;
                    tv_exchange_count.setText(currentNumber + "");
                    if (cb_flyer_exchange.isChecked()) {
                        tv_money_number.setText("合计:¥" + 0.0 + "+");
                        tv_flyer_number.setText((goods.exchangeFlyer * currentNumber) + "积分");
                        if (goods.exchangeFlyer * currentNumber <= userConfig.getUserAccountIntegral()) {
                            btn_exchange.setText("立即兑换");
                            btn_exchange.setBackgroundResource(R.drawable.fillet_solid_background);

                        }
                    } else {
                        tv_money_number.setText("合计:¥" + Util.getInstance().mul(goods.goodsPrice, currentNumber));
                        tv_flyer_number.setText(null);

                    }

                }
                break;
            case R.id.tv_add:
                // With stock at zero or less, 1 < stock fails and the quantity stays at 1.
                if (currentNumber < goods.goodSurplusCount) {
                    currentNumber++;
                    tv_exchange_count.setText(currentNumber + "");
                    if (cb_flyer_exchange.isChecked()) {
                        tv_money_number.setText("合计:¥" + 0.0 + "+");
                        tv_flyer_number.setText((goods.exchangeFlyer * currentNumber) + "积分");
                        // On an increase only the gray look is set. For example, at 300 each with
                        // an 800 balance, going from 2 to 3 needs 900 and turns the button gray.
                        if (goods.exchangeFlyer * currentNumber > userConfig.getUserAccountIntegral()) {
                            btn_exchange.setText("积分不足");
                            btn_exchange.setBackgroundResource(R.drawable.btn_gray_background);

                        }
                    } else {

                        tv_money_number.setText("合计:¥" + Util.getInstance().mul(goods.goodsPrice, currentNumber));
                        tv_flyer_number.setText(null);
                    }
                }
                break;

            case R.id.btn_exchange:
                // The gray look does not block clicks, so the shortage is checked again here; in
                // cash mode the exchange always proceeds.
                if ((currentNumber * goods.exchangeFlyer) > userConfig.getUserAccountIntegral() && cb_flyer_exchange.isChecked()) {
                    Util.getInstance().showToast("你的积分不足,不可以兑换本商品。");
                } else {
                    Intent intent = new Intent(this, FlyerExchangeGoodsActivity.class);
                    intent.putExtra("currentNumber", currentNumber);
                    intent.putExtra("bean", goods);
                    intent.putExtra("isFlyer", cb_flyer_exchange.isChecked());
                    UIUtils.startActivity(this, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Checking switches to points: the cash part shows zero plus the points total. Unchecking
     * returns to cash, where no balance limit applies, so the button is restored unconditionally.
     */
    @Event(value = R.id.cb_flyer_exchange, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            ll_info.setVisibility(View.VISIBLE);

            tv_money_number.setText("合计:¥" + 0.0 + "+");
            tv_flyer_number.setText((goods.exchangeFlyer * currentNumber) + "积分");
            // Only the gray look is set here; a later decrease within the balance, or unchecking,
            // restores it.
            if (goods.exchangeFlyer * currentNumber > userConfig.getUserAccountIntegral()) {
                btn_exchange.setText("积分不足");
                btn_exchange.setBackgroundResource(R.drawable.btn_gray_background);
            }


        } else {
            ll_info.setVisibility(View.GONE);

            tv_money_number.setText("合计:¥" + Util.getInstance().mul(goods.goodsPrice, currentNumber));
            tv_flyer_number.setText(null);
            btn_exchange.setText("立即兑换");
            btn_exchange.setBackgroundResource(R.drawable.fillet_solid_background);

        }


    }


}
