/*
 * Shows city districts as selectable chips and highlights either the clicked position or any
 * district whose name equals a remembered name. When getView draws the clicked position, it stores
 * that district through setDisName. Later draws then highlight every row with the same name. The
 * click index starts at -1 and the remembered name starts empty, so nothing is highlighted at
 * first.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.CityBean;
import com.drabebex.washing.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopCitySelectAdapter extends MyBaseAdapter<CityBean>{
	private int clickpos = -1;
	private String mDisName = "";
	
	public void setClickpos(int clickpos) {
		this.clickpos = clickpos;
	}


	public PopCitySelectAdapter(Activity mActivity,
			List<CityBean> mList) {
		super(mActivity, mList);
	}
	
	public void setDisName(String disName) {
		mDisName = disName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.item_pop_cityselect, null);
			x.view().inject(item, convertView);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Drawing the clicked row overwrites mDisName, so the name-based highlight follows the
		// latest click once that row has been rendered.
		if (clickpos == position) {
			item.district_name.setTextColor(ContextCompat.getColor(mActivity, R.color.headbg));
			item.district_name.setBackgroundResource(R.drawable.bg_ra_whitebg_radiusheadbg);
			setDisName(mList.get(position).district);
		} else {
			if (mList.get(position).district.equals(mDisName)) {
				item.district_name.setTextColor(ContextCompat.getColor(mActivity, R.color.headbg));
				item.district_name.setBackgroundResource(R.drawable.bg_ra_whitebg_radiusheadbg);
			} else {
				item.district_name.setTextColor(ContextCompat.getColor(mActivity, R.color.textcolor));
				item.district_name.setBackgroundResource(R.drawable.bg_ra_whitebg_radiushui);
			}
			
		}
		// Only the label is shortened by getStringLength4, while the name matching above uses the
		// full district string.
		item.district_name.setText(StringUtils.getStringLength4(mList.get(position).district));
		
		return convertView;
	}

	private class Item {
		@ViewInject(R.id.district_name)
		TextView district_name;
	}
}
