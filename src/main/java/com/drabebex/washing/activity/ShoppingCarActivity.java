/*
 * Shows the laundry basket: it loads the saved clothes from the local database, builds the list
 * and the count and total, and switches between the filled and empty layouts. Each onResume
 * reloads the data, rebuilds the list, and attaches a new ShoppingCarAdapter. The adapter sends
 * delete messages back through handler, which changes the count and total. clothesnum and
 * clothesmoney are shared by the loader, the handler and the checkout button. Checkout only opens
 * the order screen while clothesnum is above zero.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.ShoppingCarAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.view.HintPopUpWindow;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingCarActivity extends BaseActivity {
	@ViewInject(R.id.shopping_lv)
	ListView shopping_lv;
	@ViewInject(R.id.top_title)
	TopTitleView top_title;
	@ViewInject(R.id.shopping_order)
	TextView shopping_order;//去结算
	@ViewInject(R.id.shoping_num)
	TextView shoping_num;
	@ViewInject(R.id.shoping_money)
	TextView shoping_money;
	@ViewInject(R.id.shopping_none_ll)
	LinearLayout shopping_none_ll;
	@ViewInject(R.id.shopping_has_ll)
	RelativeLayout shopping_has_ll;
	@ViewInject(R.id.shopping_goshop)
	TextView shopping_goshop;
	
	/**
	 * Holds the database rows as stored; list_clothes holds the rows as shown, after items paid
	 * per piece are split into single-piece entries.
	 */
	public ClothesDao dao;
	public List<PriceBean> list_clothes;
	public List<PriceBean> list_sqlite;
	private ShoppingCarAdapter adapter;
	
	/**
	 * Running totals for the footer, shared by getClothesList and handler; clothesmoney is a
	 * decimal string that is parsed and rebuilt at each change.
	 */
	private int clothesnum = 0;
	private String clothesmoney = "0.00";
	@Override
	protected void init() {
		setContentView(R.layout.activity_shoppingcar);
		x.view().inject(this);
	}

	@Override
	protected void initView() {
		dao = new ClothesDao(this);
		list_clothes = new ArrayList<PriceBean>();
		list_sqlite = new ArrayList<PriceBean>();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		setTopTitle(top_title, this, "洗衣篮", "编辑");
		getSqliteData();
	}

	/**
	 * Runs on every resume, so edits made on other screens appear when the user returns; a new
	 * adapter is bound each time.
	 */
	private void getSqliteData(){
		//获取数据库中的衣物
		list_sqlite.clear();
		list_sqlite = dao.selectAll();
		if(list_sqlite.isEmpty()){
			top_title.getTvRight().setVisibility(View.INVISIBLE);
			shopping_has_ll.setVisibility(View.GONE);
			shopping_none_ll.setVisibility(View.VISIBLE);
		}else{
			top_title.getTvRight().setVisibility(View.VISIBLE);
			shopping_has_ll.setVisibility(View.VISIBLE);
			shopping_none_ll.setVisibility(View.GONE);
			getClothesList();
		}
		// The adapter is bound even when the basket is empty, so the list is emptied too, and it
		// gets the handler it reports deletions through.
		adapter = new ShoppingCarAdapter(this,list_clothes);
		adapter.setHandler(handler);
		shopping_lv.setAdapter(adapter);
	}
	
	/**
	 * Totals are reset first because this runs again on every resume and would otherwise add onto
	 * the old values.
	 */
	private void getClothesList(){
		clothesnum = 0;
		clothesmoney = "0.00";
		list_clothes.clear();
		//计算衣服价格
		for (int i = 0; i < list_sqlite.size(); i++) {
			PriceBean bean = list_sqlite.get(i);
			// Rows with pay_method "0" are split into one entry per piece. For num "3" and xianjia
			// "12.5" this adds three entries, clothesnum +3 and money +37.5. Any other pay_method
			// adds a single entry that counts as one item, with money num times xianjia (+37.5 for
			// the same row). Rows with num 0 are skipped.
			if(bean.pay_method.equals("0")){
				for (int m = 0; m < Integer.parseInt(bean.num); m++) {
					clothesnum++;
					clothesmoney = ""+(Float.parseFloat(clothesmoney)+Float.parseFloat(bean.xianjia));
					PriceBean newBean = dao.changeBean(bean, bean.id, 1);//转成 1件 的衣物
					list_clothes.add(newBean);
				}
			}else{
				if(Integer.parseInt(bean.num) > 0){
					clothesmoney = ""+(Float.parseFloat(clothesmoney)+Float.parseFloat(bean.xianjia)*Integer.parseInt(bean.num));
					clothesnum++;
					list_clothes.add(bean);
				}
			}
		}
		shoping_num.setText("共 "+clothesnum+" 件 ， 合计");
		shoping_money.setText(" ¥ "+StringUtils.getPrice(clothesmoney));
		checkClothesNum();
	}
	
	/**
	 * Handles messages from ShoppingCarAdapter. Both cases lower the item count by one and
	 * re-check for an empty basket. 1002 also subtracts the price string carried in msg.obj from
	 * the total.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				//删除衣物
				clothesnum = clothesnum-1;
				shoping_num.setText("共 "+clothesnum+" 件  合计");
				shoping_money.setText(" ¥ 0.00");
				checkClothesNum();
				break;
			case 1002:
				clothesnum = clothesnum-1;
				clothesmoney = ""+(Float.parseFloat(clothesmoney)-Float.parseFloat((String)msg.obj));
				shoping_num.setText("共 "+clothesnum+" 件  合计");
				shoping_money.setText(" ¥ "+StringUtils.getPrice(clothesmoney));
				checkClothesNum();
				break;
			}
		};
	};
	
	HintPopUpWindow pop;
	/**
	 * One method serves checkout, the empty-basket shop button and the title bar's right button.
	 */
	@Event(value={R.id.shopping_order,R.id.shopping_goshop,R.id.tv_right})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.shopping_order:
			if(clothesnum > 0){
				UIUtils.startActivityForResult(this, ShoppingOrderActivity.class, 1001);
			}else{
				// The hint popup is created once and reused on each later tap.
				if(pop == null){
					pop = new HintPopUpWindow("洗衣篮是空的，请先选择衣物", "", UIUtils.getString(R.string.btn_sure));
				}	
				pop.show(top_title);
			}
			break;
		case R.id.shopping_goshop:
			UIUtils.finishActivity(this);
			break;
		case R.id.tv_right:
			// The right button toggles between "编辑" and "完成", which turns the adapter's delete
			// mode on and off, then redraws the rows.
			if(top_title.getTvRight().getText().equals("编辑")){
				top_title.setRight("完成");
				adapter.setIsdelete(true);
			}else{
				top_title.setRight("编辑");
				adapter.setIsdelete(false);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Chooses the layout from clothesnum instead of the list, so it stays right after deletions
	 * made through handler.
	 */
	private void checkClothesNum(){
		if(clothesnum <= 0){
			top_title.getTvRight().setVisibility(View.INVISIBLE);
			shopping_has_ll.setVisibility(View.GONE);
			shopping_none_ll.setVisibility(View.VISIBLE);
		}else{
			top_title.getTvRight().setVisibility(View.VISIBLE);
			shopping_has_ll.setVisibility(View.VISIBLE);
			shopping_none_ll.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the order screen started with request 1001 returns result 1001, the same code is
		// passed on to this screen's caller and the basket closes.
		if(requestCode == 1001 && resultCode == 1001){
			setResult(1001);
			UIUtils.finishActivity(this);
		}
	}
}
