/*
 * Builds the home screen: a top slideshow of banners, a two-by-three grid of washing categories
 * and shortcut buttons for city choice, scanning, sharing, partners, payment and a service call.
 * intViews lays out the grid and banner sizing and starts a progress indicator. getData then posts
 * the stored district number and feeds the reply into the slideshow, and its onFinished closes
 * that indicator and any pull-to-refresh spinner. Pulling down or picking a located district
 * reruns getData, and several actions check login and service area through the application
 * singleton first.
 */
package com.drabebex.washing.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.ChooseClothesActivity;
import com.drabebex.washing.activity.LoginActivity;
import com.drabebex.washing.activity.PartnerActivity;
import com.drabebex.washing.activity.PayActivity;
import com.drabebex.washing.activity.ShareActivity;
import com.drabebex.washing.adapter.PopCitySelectAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.bean.HomeBannerBean;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.CityChooseListener;
import com.drabebex.washing.interfaces.MyClickListener;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.CitySelectPop;
import com.drabebex.washing.view.HintPopUpWindow;
import com.drabebex.washing.view.SlideShowView;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 应用主界面 */
public class HomeFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener, MyClickListener, CityChooseListener
{

	@ViewInject(R.id.refresh)
	SwipyRefreshLayout refresh;
	
	@ViewInject(R.id.ib_scan)
	ImageView ib_scan;
	
	@ViewInject(R.id.tv_address_name)
	TextView tv_address_name;
	
	@ViewInject(R.id.home_slide)
	SlideShowView home_slide;
	
// 表示广告栏数据的数组
	private List<HomeBannerBean.Banner> list_banner;	
	
	@ViewInject(R.id.gv_home)
	private LinearLayout gv_home;
	
	@ViewInject(R.id.ll_service)
	private RelativeLayout ll_service;
	
	private PopCitySelectAdapter adapter;
	
	private CitySelectPop pop_city;
	
	private HintPopUpWindow pop;
		
	/**
	 * Six icon resources, read together with the name and type id arrays in the config by position
	 * 0 to 5.
	 */
	private int[] category_icons;
	
	private boolean isLogin;
	
	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_home;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void intViews() 
	{
		((BaseActivity)getActivity()).initPb("");
		list_banner = new ArrayList<HomeBannerBean.Banner>();
        category_icons = new int[]{R.mipmap.pinlei_xiyi, R.mipmap.pinlei_xiebao,R.mipmap.pinlei_pijuhuli,
				R.mipmap.pinlei_jiafang, R.mipmap.pinlei_shechipin,R.mipmap.pinlei_qita};
        addItemView();
		refresh.setOnRefreshListener(this);
		refresh.setDirection(SwipyRefreshLayoutDirection.TOP);
		// 动态改变广告栏的高度
		ViewTreeObserver vto2 = home_slide.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) home_slide.getLayoutParams();
				// Keeps the banner at a fixed 2.46 to 1 aspect: a measured width of 1080 pixels
				// gives a height of 439.
				params.height = (int) (home_slide.getMeasuredWidth() / 2.46f);
				home_slide.setLayoutParams(params);
			}
		});
		
		MyApplication.getInstance().getInfoDistrict();
		// Shows the saved district name, or the placeholder 区域 when none has been saved yet.
		String  cityname=SharedPreferencesUtils.getString("user_district", "");
		if(StringUtils.isEmpty(cityname))
		{
			cityname="区域";
		}
		tv_address_name.setText( cityname);
				
	}
	
	@Override
	public void getData()
	{
		super.getData();
		// 获取区域编号
		String Cityno = SharedPreferencesUtils.getString("user_district_no", "");
		// An empty stored district number falls back to the fixed default code, so the request is
		// always sent with some district value.
		RequestParams params = XUtilParams.getRequestParams("http://api.washing.example:8088/api/home/list.json",
				HttpConfig.KEY_HOMEBANNER, StringUtils.isEmpty(Cityno) ? "123" : Cityno , "","aaaaa");
		XUtil.Post(params, new MyCallBack<HomeBannerBean>()
		{
			public void onSuccess(HomeBannerBean result)
			{
				// Clears the current list before deciding; on a non-ok result it is refilled with
				// one empty Banner so the slideshow still gets an item.
				list_banner.clear();
				if(result.result.equals("ok"))
				{
					// Takes the server list itself rather than copying it into the old one.
					list_banner = result.responseBody.newsVOList;
					home_slide.setImgUrl(getActivity(),list_banner);
				}else
				{
					HomeBannerBean.Banner  banner = result.new Banner() ;
					list_banner.add(banner);
					home_slide.setImgUrl(getActivity(),list_banner);
				}
			};
			public void onError(Throwable ex, boolean isOnCallback){
				super.onError(ex, isOnCallback);
				// Only an empty list gets the placeholder, so banners from an earlier successful
				// load stay visible after a failed refresh.
				if(list_banner.isEmpty()){
					list_banner.clear();
					HomeBannerBean result = new HomeBannerBean();
					HomeBannerBean.Banner  banner = result.new Banner() ;
					list_banner.add(banner);
					home_slide.setImgUrl(getActivity(),list_banner);
				}
			};
			public void onCancelled(Callback.CancelledException cex) {};
			public void onFinished() 
			{
				// Runs after success, error or cancel alike, ending both the pull spinner and the
				// progress indicator.
				refresh.setRefreshing(false);
				((BaseActivity)getActivity()).cancelPb();
			};
		});
	}
	
	/**
	 * 商品选择点击
	 */
	private void addItemView()
	{
        // Each cell takes a third of the screen width and the icon half of that: a 1080-pixel
        // screen gives 360-pixel cells and 180-pixel icons.
        Point screen = UIUtils.getScreenSize(getActivity());
	    final int viewWidth = screen.x/3;
		LinearLayout.LayoutParams paramsview = new LinearLayout.LayoutParams(viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		paramsview.bottomMargin = UIUtils.dip2px(10);
  	  	final LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(viewWidth/2, viewWidth/2);
		// Two rows of three cells; position i*3+m runs 0 to 5, so the icon, name and type id
		// arrays need at least six entries.
		for (int i = 0; i < 2; i++) 
		{
			LinearLayout layout = new LinearLayout(getActivity());
			gv_home.addView(layout);
			for (int m = 0; m < 3; m++) 
			{
				View view = View.inflate(mContext, R.layout.list_home_item, null);
				layout.addView(view, paramsview);
				final ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				ivIcon.setLayoutParams(paramsImage);
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				ivIcon.setImageResource(category_icons[i*3+m]);
				tvName.setText(MyConfig.WASH_NAME[i*3+m]);
				// The tag carries the category type id that the click handler later passes on as
				// the string extra "id".
				view.setTag(MyConfig.WASH_TYPEID[i*3+m]);
				ViewTreeObserver vto2 = ivIcon.getViewTreeObserver();
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() 
					{
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
						// Makes the icon square by matching its height to the width actually
						// measured after layout, which can differ from the initial half-cell size
						// because cells also carry weight 1.
						params.height = ivIcon.getMeasuredWidth() ;
						ivIcon.setLayoutParams(params);
					}
				});

				view.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v) 
					{
						// Opens clothes choice only for a logged-in user in a served area;
						// otherwise login wins over the area check, so an unserved area is
						// reported only once the user is logged in.
						if(MyApplication.getInstance().getUserConfig().isLogin() && MyApplication.getInstance().CheckServerArea())
						{
							UIUtils.startActivity(getActivity(), new Intent(getActivity(), ChooseClothesActivity.class).putExtra("id", v.getTag()+ "" ));
						} else if(!MyApplication.getInstance().getUserConfig().isLogin())
						{
							Intent intent = new Intent(mActivity, LoginActivity.class);
							// Type -1 is passed to the login screen here, while the pay shortcut
							// passes 1.
							intent.putExtra("type", -1);
							UIUtils.startActivity(mActivity, intent);
						} else if(!MyApplication.getInstance().CheckServerArea())
						{
							Util.getInstance().showToast("您选择的城市暂不支持示例洗衣服务");
						}
					}
				});
			}
		}
	}

	@Event(value = { R.id.address_ll,
			            R.id.ib_scan, 
			            R.id.ll_share, 
			            R.id.ll_partner, 
			            R.id.ll_pay,
			            R.id.ll_service})
	private void OnClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.address_ll:
			// The city popup is built once and reused for later taps and for setChooseCity.
			if(pop_city==null)
			{
				pop_city = new CitySelectPop(getActivity(),this);
			}
			pop_city.show(tv_address_name);
			break;
		case R.id.ib_scan:
			UIUtils.startActivity(mActivity, CaptureActivity.class);
			break;
		case R.id.ll_share:
			UIUtils.startActivity(mActivity, ShareActivity.class);
			break;
		case R.id.ll_partner:
			UIUtils.startActivity(mActivity, PartnerActivity.class);
			break;
		case R.id.ll_pay:
			// Login state is read fresh on each tap rather than cached at startup.
			isLogin = MyApplication.getInstance().getUserConfig().isLogin();
			if(isLogin)
			{
				UIUtils.startActivity(mActivity, PayActivity.class);
			}else
			{
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.putExtra("type", 1);
				UIUtils.startActivity(mActivity, intent);
			}
	
			break;
		case R.id.ll_service:
			if(pop == null) 
			{
				// This fragment is the popup's listener, so confirming reaches onMyClick below.
				pop = new HintPopUpWindow(this, "即将进行通话", 
						"确定拨打  400-000-0000", UIUtils.getString(R.string.cancle), 
						UIUtils.getString(R.string.sure));
			}
			pop.show(ll_service);
			break;
		}
	}


	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction)
	{
		getData();
	}

	@Override
	public void onMyClick(int index, int type)
	{
		// Any confirm from the service popup dials; the type argument is ignored here.
		if(index == MyConfig.POP_OK )
		{
			Util.getInstance().callPhone(getActivity(), "4000000000");
		}
	}

	@Override
	public void chooseLocInfo() {
		
		tv_address_name.setText(StringUtils.getStringLength4(MyApplication.getInstance().getLocInfo().LOC_DISTRICT));
		
		// Banners are reloaded only when the located district carries a number.
		if(!StringUtils.isEmpty(MyApplication.getInstance().getLocInfo().LOC_DISTRICTNO)){
			getData();
		}
		
	}

	public void setChooseCity(String city, String cityNo) {
		
		tv_address_name.setText(StringUtils.getStringLength4(city));
		SharedPreferencesUtils.setString("user_city", city);
		SharedPreferencesUtils.setString("user_city_no", cityNo);
		// 清空区域及区域编号
		SharedPreferencesUtils.setString("user_district","");
		SharedPreferencesUtils.setString("user_district_no", "");
		
		// For a non-empty city the popup is shown again on the address label; an empty city only
		// updates the label and stored values.
		if(!StringUtils.isEmpty(city)){
		    if(pop_city==null)
			{
				pop_city = new CitySelectPop(getActivity(),this);
			}
			pop_city.show(tv_address_name);
		}
		
	}

}
