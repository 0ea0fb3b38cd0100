/*
 * Binds each saved address to a list row showing the region names looked up from area numbers, the
 * street, the contact name and phone, and a marker for the default address. Each row offers three
 * actions. Delete asks for confirmation, slides the row left, then posts a delete request and
 * removes the entry on "ok". The default toggle posts a request and on "ok" leaves only the tapped
 * entry with isDef 1. Edit opens AddressEditActivity for a result. The host must call setPage
 * before a delete can empty the list, because the success callback then swaps the list container
 * for the empty-state layout.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.AddressEditActivity;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.AddressDetailedBean;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.MyClickListener;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.HintPopUpWindow;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressManageAdapter extends MyBaseAdapter<AddressDetailedBean.AddressVOs> {
    /**
     * Moves a view from its own position to one full self-width to the left (x from 0 to -1.0),
     * with y unchanged. This one instance is used by the delete animation of every row.
     */
    private TranslateAnimation animLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * Set by setPage and hidden once a delete leaves no entries.
     */
    private RelativeLayout rl_address_manage;
    /**
     * Set by setPage and shown once a delete leaves no entries.
     */
    private LinearLayout ll_address_manage_none;
    /**
     * Holds the most recent confirmation popup; each tap on delete replaces it with a new one.
     */
    private HintPopUpWindow pop;
    /**
     * Forwarded unchanged to the edit screen as the "type" extra.
     */
    private String type;

    public AddressManageAdapter(Activity mActivity, List<AddressDetailedBean.AddressVOs> mList) {
        super(mActivity, mList);
        // Half-second slide; with fillBefore off, the start transform is not applied before the
        // animation begins.
        animLeft.setDuration(500);
        animLeft.setFillBefore(false);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Must be called before a delete can empty the list, since the delete callback uses both views
     * without a null check.
     */
    public void setPage(RelativeLayout rl_address_manage, LinearLayout ll_address_manage_none) {
        this.rl_address_manage = rl_address_manage;
        this.ll_address_manage_none = ll_address_manage_none;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressHolder holder;
        // A new row is inflated and xUtils fills the holder fields from their @ViewInject ids; the
        // holder is kept as the view tag so recycled rows skip inflation and lookup.
        if (convertView == null) {
            holder = new AddressHolder();
            convertView = inflater.inflate(R.layout.list_addres_item, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }
        final AddressDetailedBean.AddressVOs bean = mList.get(position);

        // Region names come from the city DAO keyed by area number and are joined to the street
        // with no separator. For example, province "A", city "B", county "C" and street "12 Road"
        // give "ABC12 Road".
        String provinceName = MyApplication.getInstance().getCityDao().getNameByAreaID(bean.provinceNo);
        String cityName = MyApplication.getInstance().getCityDao().getNameByAreaID(bean.cityNo);
        String countyName = MyApplication.getInstance().getCityDao().getNameByAreaID(bean.countyNo);
        holder.tv_user_address.setText(provinceName + cityName + countyName + bean.address);
        holder.tv_user_name.setText(bean.name);
        holder.tv_user_mobile_number.setText(bean.mdn);
        //bean.isDef为1是默认地址， =0时是普通地址
        if (bean.isDef == 1) {
            Drawable drawable= mActivity.getResources().getDrawable(R.mipmap.xuanze1);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.isOftenAddress.setCompoundDrawables(drawable, null,null, null);
        }else{
            Drawable drawable= mActivity.getResources().getDrawable(R.mipmap.xuanze);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.isOftenAddress.setCompoundDrawables(drawable, null,null, null);
            }

        // The label changes with the same isDef test as the icon, so both always agree.
        holder.isOftenAddress.setText(bean.isDef==1?"常用地址":"设为常用");


        // Captured as a final local so the listeners below can animate this particular row.
        final View view = convertView;
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only POP_OK is handled; the other button just closes the popup with no request
                // sent.
                pop = new HintPopUpWindow(new MyClickListener() {
                    @Override
                    public void onMyClick(int whichButton, int type) {
                        switch (whichButton) {
                            case MyConfig.POP_OK:
                                view.startAnimation(animLeft);
                                // The network delete waits for onAnimationEnd, so the row finishes
                                // sliding out before anything is posted.
                                animLeft.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Sends the session id from shared preferences (empty if
                                        // none is stored) and the id of the entry at the captured
                                        // position, arranged by DELETE_ADDRESS_PARAMS.
                                        RequestParams requestParams = XUtilParams.getRequestParams("http://api.shop.example:8088/api/address/delete.json",
                                                HttpConfig.DELETE_ADDRESS_PARAMS,
                                                SharedPreferencesUtils.getString("sessionId",""),
                                                mList.get(position).id);
                                        XUtil.Post(requestParams, new MyCallBack<AddressDetailedBean>(){
                                            @Override
                                            public void onSuccess(AddressDetailedBean result) {
                                                super.onSuccess(result);
                                                System.out.println(result);
                                                // On "ok" the entry is removed and the list redrawn.
                                                // On "fail" the server's message is shown. A null
                                                // result gives a generic failure toast. Any other
                                                // result string shows nothing.
                                                if(result!=null){
                                                    if(result.result.equals("ok")){
                                                        Util.getInstance().showToast("删除地址成功");
                                                        mList.remove(position);
                                                        notifyDataSetChanged();
                                                    }else if(result.result.equals("fail")){
                                                        Util.getInstance().showToast(result.response.msg);
                                                    }
                                                }else{
                                                    Util.getInstance().showToast("删除地址失败");
                                                }
                                                // Runs after every success callback whatever the
                                                // outcome; once no entries remain, the empty-state
                                                // layout replaces the list container.
                                                if (mList.size() <= 0) {
                                                    ll_address_manage_none.setVisibility(View.VISIBLE);
                                                    rl_address_manage.setVisibility(View.GONE);
                                                }
                                            }
                                            // Error and completion handling fall through to
                                            // MyCallBack's own behaviour.
                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                super.onError(ex, isOnCallback);
                                            }

                                            @Override
                                            public void onFinished() {
                                                super.onFinished();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                break;
                        }
                    }
                }, "确定删除此信息?", "", UIUtils.getString(R.string.cancle), UIUtils.getString(R.string.sure));
                pop.show(holder.tv_delete);
            }
        });

        //bean.isDef为1是默认地址， =0时是普通地址
        if (bean.isDef != 1) {
        }
        // Posts a set-default request with the session id and the id of this row's entry, arranged
        // by IS_OFTEN_ADDRESS_PARAMS.
        holder.isOftenAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改成常用地址
                RequestParams requestParams = XUtilParams.getRequestParams("http://api.shop.example:8088/api/address/setDef.json",
                        HttpConfig.IS_OFTEN_ADDRESS_PARAMS,
                        SharedPreferencesUtils.getString("sessionId",""),
                        mList.get(position).id);
                XUtil.Post(requestParams, new MyCallBack<AddressDetailedBean>(){
                    @Override
                    public void onSuccess(AddressDetailedBean result) {
                        super.onSuccess(result);
                        if(result!=null){
                            if(result.result.equals("ok")){
                                // Walks the whole list so only the entry equal to the tapped one
                                // keeps isDef 1. For example, with three entries and position 1
                                // tapped, the flags become 0, 1, 0 and every row redraws its icon
                                // and label.
                                for(AddressDetailedBean.AddressVOs bean:mList){
                                    if(bean.equals(mList.get(position))){
                                        bean.isDef=1;
                                    }else{
                                        bean.isDef=0;
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            // A "fail" result shows the server's message; a non-null result with
                            // any other string is silently ignored.
                            if(result.result.equals("fail")){
                                Util.getInstance().showToast(result.response.msg);
                            }
                        }else{
                            Util.getInstance().showToast("修改常用地址失败");
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
            }
        });
        holder.tv_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entry as a Serializable under "addressDetailed" plus the type. It
                // starts for a result with request code ADDRESS_TYPE, so the host activity
                // receives the edit outcome.
                Intent intent = new Intent(mActivity, AddressEditActivity.class).setFlags(1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("addressDetailed", mList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("type",type);
                UIUtils.startActivityForResult(mActivity, intent, GlobalContants.ADDRESS_TYPE);
            }
        });
        return convertView;
    }

    /**
     * Fields are filled by xUtils injection from the list_addres_item layout ids and cached in the
     * row tag.
     */
    class AddressHolder {
        @ViewInject(R.id.tv_user_name)
        TextView tv_user_name;
        @ViewInject(R.id.tv_user_address)
        TextView tv_user_address;
        @ViewInject(R.id.tv_user_mobile_number)
        TextView tv_user_mobile_number;
        @ViewInject(R.id.tv_often_address)
        TextView isOftenAddress;
        @ViewInject(R.id.tv_delete)
        TextView tv_delete;
        @ViewInject(R.id.tv_editor)
        TextView tv_editor;
    }

}
