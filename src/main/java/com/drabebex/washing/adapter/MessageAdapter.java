/*
 * Binds push messages into list_message_item rows with title, content and a relative time label.
 * Rows are recycled through a MessageHolder stored in the view's tag.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.PushMsgInfo;
import com.drabebex.washing.utils.Util;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageAdapter extends MyBaseAdapter<PushMsgInfo.PushMsgVOs>{

	public MessageAdapter(Activity mActivity,List mList) {
		super(mActivity, mList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MessageHolder holder;
		
		if (convertView == null) {
			holder = new MessageHolder();
			convertView = inflater.inflate(R.layout.list_message_item, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		
		PushMsgInfo.PushMsgVOs pushMsgVOs = getItem(position);
		
		// 前10位为日期，第11位之后为时间
		if (pushMsgVOs.createDate.length()>11) {
			// The first 10 characters go to dayBetween: a result of 0 shows only the part from
			// index 11 on, 1 prefixes that part with "昨天", and any other result shows the full
			// string.
			int daysAgo = Util.getInstance().dayBetween(pushMsgVOs.createDate.substring(0,10));
			if (daysAgo==0) {
				holder.tv_message_time.setText(pushMsgVOs.createDate.substring(11));
			}else if (daysAgo==1) {
				holder.tv_message_time.setText("昨天"+pushMsgVOs.createDate.substring(11));
			}else {
				holder.tv_message_time.setText(pushMsgVOs.createDate);
			}
		}
		
		holder.tv_message_title.setText(pushMsgVOs.title);
		
		holder.tv_message_content.setText(pushMsgVOs.message);
			
		return convertView;
	}
	
	/**
	 * Public fields let getView read the injected views directly.
	 */
	class MessageHolder{
		
		/** 消息标题 */
		@ViewInject(R.id.tv_message_title)
		public TextView tv_message_title;

		/** 消息内容 */
		@ViewInject(R.id.tv_message_content)
		public TextView tv_message_content;
		
		/** 消息时间 */
		@ViewInject(R.id.tv_message_time)
		public TextView tv_message_time;
		
	}
}
