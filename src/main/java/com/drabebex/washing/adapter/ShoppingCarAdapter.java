/*
 * Drives a shopping cart list in which each row shows an image, a name and a line total of unit
 * price times quantity. In delete mode every row shows a delete icon, and tapping it opens one
 * shared confirmation popup. The popup reports back through onChildItem. On confirm, the row
 * slides out, the handler is notified, ClothesDao updates or deletes the stored record, and the
 * item leaves the list before the adapter refreshes. setHandler must be called first for the total
 * and empty-cart messages to be sent.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.base.MyImageLoader;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.interfaces.ChooseChildItemClickListener;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.view.HintPopUpWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingCarAdapter extends MyBaseAdapter<PriceBean> implements ChooseChildItemClickListener{
	/**
	 * Created on the first delete tap and reused afterwards, with setPosition retargeting it to
	 * the tapped row each time.
	 */
	private HintPopUpWindow pop;
	private Handler handler;
	private Message msg;
	ImageLoader mImageLoader = ImageLoader.getInstance(); 
	boolean isdelete = false;
	private ClothesDao dao;
	private TranslateAnimation animLeft;
	MyImageLoader mMyImageLoader;

	public ShoppingCarAdapter(Activity mActivity,
			List<PriceBean> mList) {
		super(mActivity, mList);
		dao = new ClothesDao(mActivity);
		animLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animLeft.setDuration(500);
		mMyImageLoader = new MyImageLoader(R.mipmap.clothes_small);
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}

	public boolean isdelete() {
		return isdelete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Item item;
		if(convertView == null){
			item = new Item();
			convertView = inflater.inflate(R.layout.item_shoppingcar, null);
			x.view().inject(item,convertView);
			convertView.setTag(item);
		}else{
			item = (Item)convertView.getTag();
		}
		// The delete icon is shown or hidden on every bind from isdelete, so the host toggles
		// delete mode with setIsdelete and then refreshes the list.
		if (isdelete) {
			item.delete.setVisibility(View.VISIBLE);
		}
		else{
			item.delete.setVisibility(View.GONE);
		}
		
	    final String imgurl = mList.get(position).icon_url;
	    // A null URL is passed to the loader as an empty string.
	    mImageLoader.displayImage(imgurl == null ? "" : imgurl, item.img, mMyImageLoader.options);
	    
	    String title = mList.get(position).name;
	    if (mList.get(position).pay_method.equals("1")) {
			// Only items with pay_method "1" get quantity and unit appended, so name "Shirt", num
			// "3" and unit "kg" show as "Shirt（3kg）".
			title += "（"+mList.get(position).num+mList.get(position).unit+"）";
		}
		item.name.setText(title);
		
		// For example, xianjia "12.5" and num "3" give 37.5, and a value that cannot be parsed
		// throws here.
		final float money = Float.parseFloat(mList.get(position).xianjia)*Integer.parseInt(mList.get(position).num);
	    item.money.setText(" ¥ "+StringUtils.getPrice(money));
		// The row view is captured so the popup can hand it back as contentView, which is the view
		// that gets animated.
		final View mView = convertView;
		item.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop == null) {
					pop = new HintPopUpWindow(ShoppingCarAdapter.this, "删除提醒", "确定删除此信息？", UIUtils.getString(R.string.cancle), UIUtils.getString(R.string.sure));
				}
				pop.setPosition(position, 0, mView);
				pop.show(mView);
			}
		});
		
		return convertView;
	}
	@Override
	public void onChildItem(int index, final int position, int child, final View contentView) {
		// Only the MyConfig.POP_OK index starts a removal, and every other choice does nothing.
		if (index==MyConfig.POP_OK) {
			contentView.startAnimation(animLeft);
			 // A new listener is attached on each confirm, so it captures the position that was
			 // just confirmed.
			 animLeft.setAnimationListener(new Animation.AnimationListener() {
				     
			    	@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Message 1002, whose obj is the removed line total as a string, is sent
						// only while more than one item exists before removal.
						if (handler != null&&mList.size()>1) {
							msg = Message.obtain();
							msg.obj = (Integer.parseInt(mList.get(position).num)*Float.parseFloat(mList.get(position).xianjia))+"";
							msg.what =1002;
							handler.sendMessage(msg);
						}
					  // Items with pay_method "0" are updated through updateClothesShopping, and
					  // all other items are deleted by id.
					  if (mList.get(position).pay_method.equals("0")) {
						  dao.updateClothesShopping(mList.get(position), "id");
					  }
					  else{
						  dao.deleteClothes(mList.get(position).id);
					  }
						// The item is removed only after the DAO call has read it, and
						// notifyDataSetChanged then redraws the list without that row.
						mList.remove(position);
						// Removing the last item sends the empty message 0 in place of 1002.
						if (handler != null&&mList.size()<=0) {
							handler.sendEmptyMessage(0);
						}
						notifyDataSetChanged();
					}
			 });
		}
		
	}

	@SuppressWarnings("unused")
	private class Item {
		@ViewInject(R.id.img)
		ImageView img;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.money)
		TextView money;
		@ViewInject(R.id.delete)
		ImageView delete;
	}
}
