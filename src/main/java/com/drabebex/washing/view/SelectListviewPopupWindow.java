/*
 * A centered popup that shows a selectable list and reports the chosen row when OK is pressed. The
 * constructor inflates pop_listview, lets xUtils fill the Item holder's fields by their
 * @ViewInject ids, and wires up the list, the OK button and touches outside the panel. The adapter
 * keeps the selected position; row clicks, ChangePosition and show all set it and then notify the
 * list to redraw. Both OK and an outside touch go through dismisspop, which plays the exit
 * animation and calls dismiss only when that animation ends.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.SelectPopListviewAdapter;
import com.drabebex.washing.bean.SelectActivityBean;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.interfaces.MyClickListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectListviewPopupWindow extends PopupWindow {

	private View mMenuView;
	SelectPopListviewAdapter adapter;
	Item item;

	private class Item {
		@ViewInject(R.id.vvvvvv)
		ScrollView vvvvvv;
		@ViewInject(R.id.ok)
		TextView ok;

		@ViewInject(R.id.pop_layout)
		LinearLayout pop_layout;
		@ViewInject(R.id.listview)
		ListHeight listview;

	}

	public SelectListviewPopupWindow(Activity context, List<SelectActivityBean> list,
			final MyClickListener listener) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_listview, null);
		item = new Item();
		// This must run before any Item field is used, because listview, ok and the layouts stay
		// null until injection.
		x.view().inject(item, mMenuView);

		adapter = new SelectPopListviewAdapter(context, list);
		item.listview.setAdapter(adapter);

		item.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setClick(position);
				adapter.notifyDataSetChanged();
			}
		});

		item.ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The second argument is always 0 here. The first is whatever position the
					// adapter last recorded.
					listener.onMyClick(adapter.getClick(), 0);
				}
				dismisspop();
			}
		});

		// 导入布局
		this.setContentView(mMenuView);
		// 设置宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置高度
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置可点击
		this.setFocusable(true);
		// 设置弹出窗口特征
		ColorDrawable dw = new ColorDrawable(0x70000000);// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = item.pop_layout.getTop();
				int left = item.pop_layout.getLeft();
				int right = item.pop_layout.getRight();
				int bottom = item.pop_layout.getBottom();
				// The touch coordinates are compared with pop_layout's edges. For a panel spanning
				// top 200 to bottom 800, an ACTION_UP at y 900 dismisses the window, while one at
				// y 500 does nothing. Returning true consumes every touch that reaches the root
				// view.
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom || x < left || x > right) {
						dismisspop();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Updates the highlighted row through the adapter without showing or moving the window.
	 */
	public void ChangePosition(int position) {
		adapter.setClick(position);
		adapter.notifyDataSetChanged();
	}

	public void show(View parent, int position) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		adapter.setClick(position);
		adapter.notifyDataSetChanged();
		// Only position 0 scrolls the enclosing ScrollView back to the top; any other position
		// keeps the current scroll.
		if (position == 0) {
			item.vvvvvv.fullScroll(ScrollView.FOCUS_UP);
		}
		Animation anim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),
				R.anim.push_center_in);
		item.pop_layout.startAnimation(anim);
	}

	public void dismisspop() {
		Animation anim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),
				R.anim.push_center_out);
		item.pop_layout.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
	}
}
