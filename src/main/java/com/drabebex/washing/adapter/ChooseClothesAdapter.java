/*
 * Shows a priced list of clothing items as an expandable list whose group rows carry plus and
 * minus counters, and saves each change through ClothesDao. Groups whose pay_method is "1" are
 * counted piece by piece: every plus adds an InfoListBean child with its own UUID and its own
 * stored record, and each child has its own size counter and a delete button. Other groups keep
 * one stored record and only a whole-group count. Each count change is also reported to an
 * optional Handler as a CLOTHES_NUM message carrying +1 or -1. Deleting a child goes through a
 * shared HintPopUpWindow, which calls back into onChildItem to run a slide-out animation before
 * the data is removed.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyImageLoader;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.interfaces.ChooseChildItemClickListener;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.view.HintPopUpWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseClothesAdapter extends BaseExpandableListAdapter implements ChooseChildItemClickListener {
    private List<PriceBean> mListParent;
    private LayoutInflater inflater;
    private ClothesDao dao;
    /**
     * Created on the first delete tap and then reused for every row; setPosition retargets it to
     * the group, entry and view of the latest tap.
     */
    private HintPopUpWindow pop;
    /**
     * Refilled from Message.obtain() before every send, so no Message is sent twice.
     */
    private Message msg;
    private Activity mActivity;
    ImageLoader mImageLoader = ImageLoader.getInstance();
    MyImageLoader mMyImageLoader;
    /**
     * Shared by every child row's delete; it is built once in the constructor and only started in
     * onChildItem.
     */
    private TranslateAnimation animLeft;
    /**
     * Stays null until setHandler is called, and while null no count messages are sent.
     */
    private Handler handler;

    public ChooseClothesAdapter(Activity mActivity, List<PriceBean> mList) {
        this.mListParent = mList;
        this.mActivity = mActivity;
        this.inflater = LayoutInflater.from(mActivity);
        dao = new ClothesDao(mActivity);
        // X moves from 0 to -1 times the view's own width with Y fixed, so the row slides fully
        // off to the left over the 500 ms set below.
        animLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animLeft.setDuration(500);
        // Its options are passed to every displayImage call in getGroupView.
        mMyImageLoader = new MyImageLoader(R.mipmap.clothes);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {
        return mListParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has children only when infolist is non-null and pay_method is "1", so per-piece
        // entries of other groups stay hidden. pay_method must be non-null whenever infolist is
        // set, because equals is called on it.
        return mListParent.get(groupPosition).infolist == null ? 0 : mListParent.get(groupPosition).pay_method.equals("1") ? mListParent.get(groupPosition).infolist.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null, so callers cannot read beans through the adapter; every handler below
        // reads mListParent directly by position.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ItemParent item;
        // Holder pattern: the xUtils injection fills the @ViewInject fields once per inflated row,
        // and later binds reuse them through the view tag.
        if (convertView == null) {
            item = new ItemParent();
            convertView = inflater.inflate(R.layout.item_choose_clothes_parent, null);
            x.view().inject(item, convertView);
            convertView.setTag(item);
        } else {
            item = (ItemParent) convertView.getTag();
        }
        PriceBean bean = mListParent.get(groupPosition);
        String imgurl = bean.icon_url;
        // A null icon URL is replaced with an empty string before it is handed to the image
        // loader.
        mImageLoader.displayImage(imgurl == null ? "" : imgurl, item.image, mMyImageLoader.options);
        // Per-piece groups hide the group-level minus, because pieces are removed one at a time
        // through each child's delete button.
        if (bean.pay_method.equals("1")) {
            item.left_view.setVisibility(View.GONE);
            item.lost.setVisibility(View.GONE);
        } else {
            item.left_view.setVisibility(View.VISIBLE);
            item.lost.setVisibility(View.VISIBLE);
        }
        // num is kept as a decimal string, and Integer.parseInt throws if it is not one. Both
        // branches set the state explicitly so a recycled row does not keep the previous group's
        // state.
        if (Integer.parseInt(bean.num) <= 0) {
            item.lost.setEnabled(false);
            item.lost.setTextColor(mActivity.getResources().getColor(R.color.textcolorhui));
        } else {
            item.lost.setEnabled(true);
            item.lost.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
        }
        item.remark.setText(bean.description);
        item.title.setText(bean.name);
        item.xianjia.setText("¥ " + StringUtils.getPrice(bean.xianjia));
        // With no discount (xianjia empty or equal to price), only the original price shows, with
        // no strike-through and in normal colour. Otherwise the original price is greyed and
        // struck through, and the current price is shown.
        if (StringUtils.isEmpty(bean.xianjia) || bean.xianjia.equals(bean.price)) {
            item.xianjia.setVisibility(View.GONE);
            item.yuanjia.getPaint().setFlags(0);
            item.yuanjia.setTextColor(ContextCompat.getColor(MyApplication.getInstance().getApplicationContext(), R.color.textcolor));
        } else {
            item.yuanjia.setTextColor(ContextCompat.getColor(MyApplication.getInstance().getApplicationContext(), R.color.textcolorhui));
            item.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
            item.xianjia.setVisibility(View.VISIBLE);
        }
        item.yuanjia.setText("原价：¥ " + StringUtils.getPrice(bean.price) + "/" + bean.unit);
        item.num.setText(bean.num + "");
        // Listeners are set again on every bind so they capture this bind's groupPosition and
        // holder. A count at 0 stays at 0.
        item.lost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int numCLothes = Integer.parseInt(mListParent.get(groupPosition).num);
                if (numCLothes > 0) {
                    numCLothes--;
                    mListParent.get(groupPosition).num = numCLothes + "";
                    item.num.setText(mListParent.get(groupPosition).num + "");
                    // Persists the decremented count by matching on "id".
                    dao.updateClothes(mListParent.get(groupPosition), "id");
                    if (handler != null) {
                        // obj -1 tells the handler that one item was taken away.
                        msg = Message.obtain();
                        msg.obj = -1;
                        msg.what = MyConfig.CLOTHES_NUM;
                        handler.sendMessage(msg);
                    }
                }
                // Runs even when the count was already 0, so the button ends up disabled either
                // way.
                if (numCLothes <= 0) {
                    item.lost.setEnabled(false);
                    item.lost.setTextColor(mActivity.getResources().getColor(R.color.textcolorhui));
                }
            }
        });
        // Unlike minus, plus has no upper bound. It updates the in-memory count and the handler
        // before choosing how to persist.
        item.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.lost.setEnabled(true);
                int numCLothes = Integer.parseInt(mListParent.get(groupPosition).num);
                numCLothes++;
                if (numCLothes > 0) {
                    item.lost.setEnabled(true);
                    item.lost.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
                }
                mListParent.get(groupPosition).num = numCLothes + "";
                item.num.setText(numCLothes + "");
                if (handler != null) {
                    msg = Message.obtain();
                    msg.obj = 1;
                    msg.what = MyConfig.CLOTHES_NUM;
                    handler.sendMessage(msg);
                }
                // For per-piece groups, num tracks how many entries plus has added, and each entry
                // holds its own size, starting at 1.
                if (mListParent.get(groupPosition).pay_method.equals("1")) {//衣服需要分为多个item赋值
                    PriceBean.InfoListBean beaninfo = mListParent.get(groupPosition).new InfoListBean();
                    // This random id links the in-memory entry to its own stored record for later
                    // ItemUpdate and delete calls.
                    beaninfo.id = UUID.randomUUID().toString();
                    if (mListParent.get(groupPosition).infolist == null) {
                        mListParent.get(groupPosition).infolist = new ArrayList<>();
                    }
                    mListParent.get(groupPosition).infolist.add(beaninfo);
                    //衣服因为需要分开来有多个item，所以要生成一个单独的bean，专门要分开
                    PriceBean insertBean = dao.changeBean(mListParent.get(groupPosition), beaninfo.id, 1);
                    dao.insertClothes(insertBean);
                    // Needed so the expandable list shows the new child row.
                    ChooseClothesAdapter.this.notifyDataSetChanged();
                } else {
                    // A group with no id has not been saved yet, so it gets a UUID and is
                    // inserted. Later taps update that same record.
                    if (StringUtils.isEmpty(mListParent.get(groupPosition).id)) {
                        mListParent.get(groupPosition).id = UUID.randomUUID().toString();
                        dao.insertClothes(mListParent.get(groupPosition));
                    } else {
                        dao.updateClothes(mListParent.get(groupPosition), "id");
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ItemChild item;
        if (convertView == null) {
            item = new ItemChild();
            convertView = inflater.inflate(R.layout.item_choose_clothes_child, null);
            x.view().inject(item, convertView);
            convertView.setTag(item);
        } else {
            item = (ItemChild) convertView.getTag();
        }
        // Children are shown newest first: child position p maps to infolist index size - p - 1.
        // For example, with 3 entries, child 0 is index 2.
        if (mListParent.get(groupPosition).infolist.get(mListParent.get(groupPosition).infolist.size() - childPosition - 1).size <= 1) {
            item.item_lost.setEnabled(false);
            item.item_lost.setTextColor(mActivity.getResources().getColor(R.color.textcolorhui));
        } else {
            item.item_lost.setEnabled(true);
            item.item_lost.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
        }
        item.title.setText(mListParent.get(groupPosition).name);
        item.item_num.setText(mListParent.get(groupPosition).infolist.get(mListParent.get(groupPosition).infolist.size() - childPosition - 1).size + "");
        item.item_lost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry's size never goes below 1 through this button. Removing an entry
                // requires the delete button.
                if (mListParent.get(groupPosition).infolist.get(mListParent.get(groupPosition).infolist.size() - childPosition - 1).size > 1) {
                    mListParent.get(groupPosition).infolist.get(mListParent.get(groupPosition).infolist.size() - childPosition - 1).size--;
                    item.item_num.setText(mListParent.get(groupPosition).infolist.get(mListParent.get(groupPosition).infolist.size() - childPosition - 1).size + "");
                    // Saves the new size of this one entry, leaving the group's num unchanged.
                    ItemUpdate(mListParent.get(groupPosition), mListParent.get(groupPosition).infolist.size() - childPosition - 1);
                }
                if (mListParent.get(groupPosition).infolist.get(mListParent.get(groupPosition).infolist.size() - childPosition - 1).size <= 1) {
                    item.item_lost.setEnabled(false);
                    item.item_lost.setTextColor(mActivity.getResources().getColor(R.color.textcolorhui));
                }
            }
        });
        item.item_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.item_lost.setEnabled(true);
                item.item_lost.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
                // Changes only this entry's size. The group count and the handler are not touched.
                mListParent.get(groupPosition).infolist.get(mListParent.get(groupPosition).infolist.size() - childPosition - 1).size++;
                item.item_num.setText(mListParent.get(groupPosition).infolist.get(mListParent.get(groupPosition).infolist.size() - childPosition - 1).size + "");
                ItemUpdate(mListParent.get(groupPosition), mListParent.get(groupPosition).infolist.size() - childPosition - 1);
            }
        });
        // Kept final so the delete listener can hand this exact row view to the popup for the
        // slide-out animation.
        final View mView = convertView;
        item.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop == null) {
                    pop = new HintPopUpWindow(ChooseClothesAdapter.this, "删除提醒", "您确定要删除该条信息？", UIUtils.getString(R.string.cancle), UIUtils.getString(R.string.sure));
                }
                // The second argument is already the reversed infolist index, not the display
                // position.
                pop.setPosition(groupPosition, mListParent.get(groupPosition).infolist.size() - childPosition - 1, mView);
                pop.show(item.delete);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onChildItem(int index, final int position, final int child, View mView) {
        // Only the POP_OK choice acts; any other index leaves the data alone. child is used
        // directly as an infolist index, matching the reversed index passed to setPosition.
        if (index == MyConfig.POP_OK) {
            mView.startAnimation(animLeft);
            // The listener is attached right after start, but the end callback arrives later, so
            // it still runs.
            animLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The entry's id is read for the database delete before the entry is removed
                    // from the list.
                    dao.deleteClothes(mListParent.get(position).infolist.get(child).id);
                    mListParent.get(position).infolist.remove(child);
                    // Deleting an entry lowers num by exactly one whatever its size, mirroring the
                    // single increment that created it.
                    int numCLothes = Integer.parseInt(mListParent.get(position).num);
                    numCLothes--;
                    mListParent.get(position).num = numCLothes + "";
                    if (handler != null) {
                        msg = Message.obtain();
                        msg.obj = -1;
                        msg.what = MyConfig.CLOTHES_NUM;
                        handler.sendMessage(msg);
                    }
                    // Rebinds the list so the removed row disappears and the remaining rows pick
                    // up their shifted reversed indices.
                    ChooseClothesAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * View holder for a group row, filled by xUtils injection.
     */
    private class ItemParent {
        @ViewInject(R.id.image)
        ImageView image;

        @ViewInject(R.id.left_view)
        View left_view;

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.remark)
        TextView remark;

        @ViewInject(R.id.xianjia)
        TextView xianjia;

        @ViewInject(R.id.yuanjia)
        TextView yuanjia;

        @ViewInject(R.id.lost)
        TextView lost;

        @ViewInject(R.id.num)
        TextView num;

        @ViewInject(R.id.plus)
        TextView plus;
    }

    /**
     * View holder for a per-piece child row, filled by xUtils injection.
     */
    private class ItemChild {
        @ViewInject(R.id.item_lost)
        TextView item_lost;

        @ViewInject(R.id.item_num)
        TextView item_num;

        @ViewInject(R.id.item_plus)
        TextView item_plus;

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.delete)
        ImageView delete;
    }

    /**
     * position is an infolist index. The entry's id and current size go through dao.changeBean,
     * the same call plus uses with size 1 before insertClothes, and the result is updated by
     * matching on "id".
     */
    private void ItemUpdate(PriceBean bean, int position) {
        PriceBean insertBean = dao.changeBean(bean, bean.infolist.get(position).id, bean.infolist.get(position).size);
        MyLog.e("ID", bean.infolist.get(position).id + "");
        dao.updateClothes(insertBean, "id");
    }
}
