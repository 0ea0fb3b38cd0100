/*
 * Shows a single-choice list in which only the row at index click has a checked box, together with
 * a name and an optional content line. The host changes the choice through setClick and reads it
 * back with getClick. The default of 0 means the first row starts checked.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.SelectActivityBean;
import com.drabebex.washing.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectPopListviewAdapter extends MyBaseAdapter<SelectActivityBean>{
	private int click = 0;
	public SelectPopListviewAdapter(Activity context,
			List<SelectActivityBean> list) {
		super(context, list);
	}
	public void setClick(int click) {
		this.click = click;
	}
	public int getClick(){
		return click;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if(convertView == null){
			item = new Item();
			convertView = inflater.inflate(R.layout.pop_listview_item, null);
			x.view().inject(item,convertView);
			convertView.setTag(item);
		}else{
			item = (Item)convertView.getTag();
		}

			// The checkbox is set on every bind in both directions, so recycled rows never carry
			// over a stale check.
			if (click == position) {
				item.cb.setChecked(true);
			}else{
				item.cb.setChecked(false);
			}
		
		item.name.setText(mList.get(position).name);
		// An empty content string collapses its line with GONE instead of leaving a blank gap.
		if(StringUtils.isEmpty(mList.get(position).content)){
			item.content.setVisibility(View.GONE);
		}else{
			item.content.setVisibility(View.VISIBLE);	
			item.content.setText(mList.get(position).content);
		}
		
		
		return convertView;
	}
	
	public class Item{
		@ViewInject(R.id.cb)
		CheckBox cb;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.content)
		TextView content;
	}

}
