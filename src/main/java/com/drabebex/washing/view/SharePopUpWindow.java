/*
 * An invite-sharing popup built on the YtTemplate share library. The constructor must run its
 * steps in order: it initializes the library, fills the general and SMS ShareData objects, creates
 * the template with both objects and the shared listener, and then lets initPop inflate the
 * full-screen layout. initPop also shows the activity's progress indicator and starts a request
 * whose reward figures fill the popup text; onFinished hides the indicator again. The share button
 * opens the template. The close text releases the library, deletes the share image and plays the
 * exit animation before dismissing.
 */
package com.drabebex.washing.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;
import cn.bidaround.ytcore.util.HttpUtils;
import cn.bidaround.ytcore.util.YtToast;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.GetRegisterJiFenBean;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SharePopUpWindow extends PopupWindow {
    private View mMenuView;
    private BaseActivity mActivity;

    private ShareData shareData;// 用于微信，微博，微信朋友圈，QQ，QQ空间，邮件
    private ShareData shareSmsData;// 用于短信分享

    private YtTemplate template;
    private String registTicketAmount;

    private Item item;

    /**
     * Read when the template is created in initTemplate and again on every showTemplate call.
     * Changing it later therefore only affects setHasAct.
     */
    private boolean usePointSys = false; // 是否使用优推积分系统

    /**
     * Read by onPreShare; while this is false, the template panel closes as soon as a platform is
     * picked.
     */
    private boolean isShowSharePop = false; // 是否显示分享弹窗

    private int mType = 0;

    public SharePopUpWindow(BaseActivity context) {
        mActivity = context;
        YtTemplate.init(mActivity);
        YtTemplate.checkConfig(true);
        initShareData();
        initShareSmsData();
        initTemplate();
        initPop();
    }

    /**
     * 设置分享内容（用于微信，微博等）
     */
    private void initShareData() {
        shareData = new ShareData();
        shareData.setAppShare(false); // 设置是否是应用宝分享
        shareData.setDescription("清新到家");
        shareData.setTitle("清新到家");
        shareData.setText("我请大家洗衣服喽！接受我的邀请，下载注册清新到家，快点行动吧");
        shareData.setImage(3, MyConfig.SHARE_IMAGE);
        shareData.setPublishTime(Util.getInstance().nowTimeStr());
        shareData.setTargetId(String.valueOf(101));
        // Only the general share carries a target link. The SMS share puts the link inside its
        // text instead.
        shareData.setTargetUrl("http://api.laundry.example:8088/download/index.html");
    }

    /**
     * 设置分享内容（用于短信）
     */
    private void initShareSmsData() {
        shareSmsData = new ShareData();
        shareSmsData.setShareType(2); // 短信分享
        shareSmsData.setAppShare(false);
        shareSmsData.setDescription("清新到家");
        shareSmsData.setTitle("清新到家");
        shareSmsData.setText("我请大家洗衣服喽！接受我的邀请，下载注册清新到家，快点行动吧。http://api.laundry.example:8088/download/index.html");
        shareSmsData.setPublishTime(Util.getInstance().nowTimeStr());
        shareSmsData.setTargetId(String.valueOf(101));
    }

    /**
     * 分享回调接口
     */
    YtShareListener listener = new YtShareListener() {

        public void onSuccess(YtPlatform platform, String result) { // 分享成功的回调接口
            YtToast.showS(mActivity, "分享成功");
        }

        public void onPreShare(YtPlatform platform) {
            if (!isShowSharePop) {
                YtTemplate.dismiss();
            }

        }

        public void onError(YtPlatform platform, String error) { // 分享失败的回调接口
            YtToast.showS(mActivity, "分享失败");
        }

        public void onCancel(YtPlatform platform) { // 取消分享的回调接口
            YtToast.showS(mActivity, "分享取消");
        }
    };

    /**
     * 初始化优推模版
     */
    private void initTemplate() {
        // Needs shareData and shareSmsData to be built already, which is why the constructor calls
        // the two init methods first.
        template = new YtTemplate(mActivity, 1, usePointSys);
        template.setShareData(shareData); // 用于微信，微博，微信朋友圈，QQ，QQ空间，邮件
        template.addData(YtPlatform.PLATFORM_SHORTMESSAGE, shareSmsData); // 短信
        template.addListeners(listener);
    }

    /**
     * 显示分享软件模版
     */
    private void showTemplate(int type) {
        // The share button passes 1. The template type and the point-system flag are set again on
        // every call before show.
        template.setTemplateType(type);
        template.setHasAct(usePointSys);
        //如果需要默认模板一直显示截屏，可在此设置为true
        template.setScreencapVisible(false);
        template.show();
    }

    private void initPop() {
        mMenuView = UIUtils.inflate(R.layout.activity_share_click);

        // Paired with cancelPb in the request's onFinished, which xUtils calls after either
        // success or error, so the indicator does not stay up.
        mActivity.showPb();
        getData();
        item = new Item();
        x.view().inject(item, mMenuView);

        // 导入布局
        this.setContentView(mMenuView);
        // 设置宽度
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置高度
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置可点击
        this.setFocusable(true);
        // 设置弹出窗口特征
        ColorDrawable dw = new ColorDrawable(0x20000000);// 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        item.tv_share_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing releases the library's resources and removes the share image file at the
                // path held by the share data, then animates out.
                YtTemplate.release(mActivity);
                HttpUtils.deleteImage(shareData.getImagePath());
                dismisspop();
            }
        });

        item.btn_share_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTemplate(1);
            }
        });
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        Animation anim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),
                R.anim.push_center_in);
        // Only the inner layout is animated; the window background stays the translucent color set
        // in initPop.
        item.rl_pop_layout.startAnimation(anim);
    }

    public void dismisspop() {
        Animation anim = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(),
                R.anim.push_center_out);
        // dismiss runs only from onAnimationEnd, so the window stays visible until the exit
        // animation finishes.
        item.rl_pop_layout.startAnimation(anim);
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

    private class Item {
        @ViewInject(R.id.tv_share_delete)
        TextView tv_share_delete;
        @ViewInject(R.id.tv_give_integral)
        TextView tv_give_integral;
        @ViewInject(R.id.btn_share_click)
        Button btn_share_click;
        @ViewInject(R.id.rl_pop_layout)
        RelativeLayout rl_pop_layout;

        @ViewInject(R.id.tv_share_info)
        TextView tv_share_info;
        @ViewInject(R.id.tv_share_info_1)
        private TextView tv_share_info_1;

    }

    private void getData() {
        String url = "http://api.laundry.example:8088/api/user/inviteIntegralNum.json";
        RequestParams params = XUtilParams.getRequestParams(url, null, "");
        XUtil.Post(params, new MyCallBack<GetRegisterJiFenBean>() {
            @Override
            public void onSuccess(GetRegisterJiFenBean result) {
                super.onSuccess(result);
                // Any result other than "ok" leaves both texts as the layout defines them. With
                // registTicketAmount 5 and quantity 20, the texts read "TA得5元优惠券" and "你得20积分,".
                if (result.result.equals("ok")) {
                    item.tv_share_info.setText("TA得" + result.responseBody.registTicketAmount + "元优惠券");
                    item.tv_share_info_1.setText("你得" + result.responseBody.quantity + "积分,");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mActivity.cancelPb();
            }
        });
    }
}
