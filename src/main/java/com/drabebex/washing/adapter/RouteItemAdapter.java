/*
 * Draws an order's progress timeline, one row per state with its text and time and with connector
 * lines above and below an icon. The first row hides its top line and the last row hides its
 * bottom line, which leaves the ends of the timeline open. Rows flagged isRed get the header color
 * and all others are grey.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.OrderScheduleInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RouteItemAdapter extends MyBaseAdapter<OrderScheduleInfo.StatesVOs>{

	public RouteItemAdapter(Activity mActivity,
			List<OrderScheduleInfo.StatesVOs> mList) {
		super(mActivity, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_route_item, null);
			x.view().inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		OrderScheduleInfo.StatesVOs itemData = getItem(position);
		// With a single item, position 0 takes this branch, so that row keeps its bottom line
		// visible.
		if(position==0){
			// The flag is written onto the data item itself, so the first state stays red on every
			// later redraw, and the check just below already sees it.
			itemData.isRed = true;
			holder.icon_top_line.setVisibility(View.INVISIBLE);
			holder.icon_bottom_line.setVisibility(View.VISIBLE);
		}else if(position==mList.size()-1){
			holder.icon_top_line.setVisibility(View.VISIBLE);
			holder.icon_bottom_line.setVisibility(View.INVISIBLE);
		}else{
			holder.icon_top_line.setVisibility(View.VISIBLE);
			holder.icon_bottom_line.setVisibility(View.VISIBLE);
		}
		
		if(itemData.isRed){
			holder.info.setTextColor(mActivity.getResources().getColor(R.color.headbg));
			holder.time.setTextColor(mActivity.getResources().getColor(R.color.headbg));
		}else{
			holder.info.setTextColor(mActivity.getResources().getColor(R.color.textcolorhui));
			holder.time.setTextColor(mActivity.getResources().getColor(R.color.textcolorhui));
		}

		OrderScheduleInfo.StatesVOs info = mList.get(position);
		holder.info.setText(info.state);
		holder.time.setText(info.createDate);
		
		return convertView;
	}
	private class ViewHolder{
		@ViewInject(R.id.iv_route_icon)
		private ImageView icon;
		@ViewInject(R.id.tv_route_info)
		private TextView info;
		@ViewInject(R.id.tv_route_time)
		private TextView time;
		@ViewInject(R.id.icon_top_line)
		private View icon_top_line;
		@ViewInject(R.id.icon_bottom_line)
		private View icon_bottom_line;
	}
}
