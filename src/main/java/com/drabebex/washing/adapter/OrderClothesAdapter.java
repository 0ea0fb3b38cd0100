/*
 * Binds the clothing items of an order into item_order_clothes rows: name, price and an icon
 * loaded from a URL. Rows reuse an Item holder from the view tag, and each image request goes
 * through the shared Universal Image Loader instance with display options from a MyImageLoader
 * built on the clothes_small resource.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.base.MyImageLoader;
import com.drabebex.washing.bean.OrderDetailsInfo;
import com.drabebex.washing.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderClothesAdapter extends MyBaseAdapter<OrderDetailsInfo.OrderItemListVOs> {

    private MyImageLoader myImageLoader = null;
    /**
     * Process-wide singleton whose displayImage loads asynchronously and binds the result to the
     * given ImageView.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public OrderClothesAdapter(Activity mActivity, List<OrderDetailsInfo.OrderItemListVOs> mList) {
        super(mActivity, mList);
        myImageLoader = new MyImageLoader(R.mipmap.clothes_small);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Item item = null;
        if (convertView == null) {
            item = new Item();
            convertView = inflater.inflate(R.layout.item_order_clothes, null);
            x.view().inject(item, convertView);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        item.name.setText(mList.get(position).itemName);
        item.money.setText("¥ " + StringUtils.getPrice(mList.get(position).price));
        // The request is tied to the ImageView itself, so a recycled row ends up with this
        // position's icon rather than the one it was loading before.
        imageLoader.displayImage(mList.get(position).iconUrl, item.img, myImageLoader.options);

        return convertView;
    }

    /**
     * Private holder whose three views xUtils injects by id.
     */
    private class Item {
        @ViewInject(R.id.img)
        ImageView img;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.money)
        TextView money;
    }

}
