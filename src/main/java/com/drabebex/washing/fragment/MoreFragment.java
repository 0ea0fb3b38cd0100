/*
 * Builds the settings screen: it shows the app version and, on each resume, toggles the logout row
 * by login state and fetches the unread message count for the badge. Taps open information
 * screens, ask for login where a session is needed, check the server for a newer version, or raise
 * a confirm popup. One popup instance serves both the service call and logout; the type set before
 * each show tells onMyClick which to do, and a logout confirm clears local clothes data, user
 * fields, stored preferences and push registration before restarting at login.
 */
package com.drabebex.washing.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.AboutActivity;
import com.drabebex.washing.activity.AgreementActivity;
import com.drabebex.washing.activity.LoginActivity;
import com.drabebex.washing.activity.MessageActivity;
import com.drabebex.washing.activity.PresentationActivity;
import com.drabebex.washing.activity.PrivacyActivity;
import com.drabebex.washing.activity.ShareActivity;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.bean.MsgNoReadInfo;
import com.drabebex.washing.bean.VersionUpdateInfo;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.MyClickListener;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.HintPopUpWindow;
import com.drabebex.washing.view.SettingPersonalDataView;
import com.drabebex.washing.view.ToastUpdate;
import com.tencent.android.tpush.XGPushManager;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**更多页面*/
public class MoreFragment extends BaseFragment implements MyClickListener{

	@ViewInject(R.id.spd_info)
	private RelativeLayout spd_info;
	
	@ViewInject(R.id.spd_share)
	private SettingPersonalDataView spd_share;
	
	@ViewInject(R.id.spd_presentation)
	private SettingPersonalDataView spd_presentation;
	
	@ViewInject(R.id.spd_telephone)
	private SettingPersonalDataView spd_telephone;
	
	@ViewInject(R.id.spd_versions)
	private SettingPersonalDataView spd_versions;
	
	@ViewInject(R.id.spd_about)
	private SettingPersonalDataView spd_about;
	
	@ViewInject(R.id.spd_agreement)
	private SettingPersonalDataView spd_agreement;
	
	@ViewInject(R.id.spd_privacy)
	private SettingPersonalDataView spd_privacy;
		
	@ViewInject(R.id.ll_exit)
	private LinearLayout ll_exit;
	
	@ViewInject(R.id.tv_msg_num)
	private TextView tv_msg_num;
	
	/**
	 * Shared by the phone and logout prompts; type 1 means call and type 0 means logout.
	 */
	private HintPopUpWindow pop;
	
	/**
	 * Set in intViews; onResume reads it, so it relies on intViews having run first.
	 */
	private UserConfig userConfig ;
	
	@ViewInject(R.id.exit_xian)
	private View exit_xian;
	
	@ViewInject(R.id.view_exit)
	private View view_exit;
	
	private MyApplication application;
	
	@Override
	public int getLayoutId() 
	{
		return R.layout.fragment_more;
	}

	@Override
	public void intViews() 
	{
		application = MyApplication.getInstance();
		spd_versions.getTvDesc().setText("V "+MyApplication.getInstance().getVersionName());
		
		userConfig = application.getUserConfig();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// The logout row and its two separator views are shown or hidden together, refreshed on
		// every return to this screen.
		if(userConfig.isLogin()){	
		   ll_exit.setVisibility(View.VISIBLE);
		   exit_xian.setVisibility(View.VISIBLE);
		   view_exit.setVisibility(View.VISIBLE);
		}else{
		   ll_exit.setVisibility(View.GONE);
		   exit_xian.setVisibility(View.GONE);
		   view_exit.setVisibility(View.GONE);
		}
		
		// The unread count is requested again on each resume.
		getMesData();
	}
	
	
	/**
	 * 获取消息条数
	 */
	private void getMesData(){
		   
		// The stored session id is sent as is; an empty one is passed when none has been stored.
		RequestParams pushMsgParams = XUtilParams.getRequestParams("http://api.washing.example:8088/api/pushMsg/noReadNum.json",
					HttpConfig.PUSHMSG_PARAMS, SharedPreferencesUtils.getString("sessionId", ""));
		
		   XUtil.Post(pushMsgParams, new MyCallBack<MsgNoReadInfo>() 
			{		
				@Override
				public void onSuccess(MsgNoReadInfo result) 
				{
					super.onSuccess(result);
					System.out.println(result);
				
					if(result != null) 
					{
					if(result.result.equals("ok")) 
					{
					 // A positive count shows the badge with its number; zero or less makes it
					 // INVISIBLE, which keeps its layout space.
					 if(result.responseBody.num >0){
						 tv_msg_num.setVisibility(View.VISIBLE);
						 tv_msg_num.setText(String.valueOf(result.responseBody.num));
					 }else{
						 tv_msg_num.setVisibility(View.INVISIBLE);
					 }					
					 
					}else if(result.result.equals("fail")){
						
					}
				  }
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) 
				{
					super.onError(ex, isOnCallback);
			
				}
							
				@Override
				public void onFinished() 
				{
					super.onFinished();
				}
			});
		}

	@Event(value = { R.id.spd_share,
						R.id.spd_info,
			            R.id.spd_presentation,
			            R.id.spd_telephone,
			            R.id.spd_versions,
			            R.id.spd_about,
			            R.id.spd_agreement,
			            R.id.spd_privacy})
	private void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.spd_info:
			// Messages need a stored session id; without one the user is sent to login.
			if(!StringUtils.isEmpty(SharedPreferencesUtils.getString("sessionId", ""))){
				UIUtils.startActivity(mActivity, MessageActivity.class);
			}else{
				intoLoginPage();
	    		}
			break;
		case R.id.spd_share:
			UIUtils.startActivity(mActivity, ShareActivity.class);
			break;
		case R.id.spd_presentation:
			UIUtils.startActivity(mActivity, PresentationActivity.class);
			break;
		case R.id.spd_telephone:
			if(pop == null) 
			{
				pop = new HintPopUpWindow( this, "", "", 
						UIUtils.getString(R.string.cancle), 
						UIUtils.getString(R.string.sure));
			}
			// Title, content and type are set on every show because the same popup may last have
			// been set up for logout.
			pop.setTitle("即将进行通话");
			pop.setContent("确定拨打"+ UIUtils.getString(R.string.spd_telephone_num));
			// Type 1 makes onMyClick dial the service number on confirm.
			pop.setType(1);
			pop.show(spd_telephone);
			break;
			
		case R.id.spd_versions:
			getVersionData();
			break;
		case R.id.spd_about:
			UIUtils.startActivity(mActivity, AboutActivity.class);
			break;
		case R.id.spd_agreement:
			UIUtils.startActivity(mActivity, AgreementActivity.class);
			break;
		case R.id.spd_privacy:
			UIUtils.startActivity(mActivity, PrivacyActivity.class);
			break;
		
		}
	}

	@Override
	public void onMyClick(int index, int type) 
	{
		// Only confirm presses act; the type set when the popup was shown picks between calling
		// and logging out.
		if(index == MyConfig.POP_OK && type == 1)
		{
			pop.dismiss();
			Util.getInstance().callPhone(getActivity(), UIUtils.getString(R.string.spd_telephone_num));
			
		} else if(index == MyConfig.POP_OK && type == 0)
		{
			pop.dismiss();
			// Logout clears the locally stored clothes, closes every activity held by the
			// application, and wipes user data before the login screen starts in a new task.
			ClothesDao dao = new ClothesDao(mActivity);
			dao.deleteAllClothes();
			MyApplication.getInstance().finishAll();
			Intent intent = new Intent(mActivity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			setUserParameter();
			UIUtils.startActivity(mActivity, intent);
		}
	}

	/**
	 * Resets each cached user field to null or zero, deletes the stored preferences and
	 * unregisters this device from push messages, all before the login screen is opened.
	 */
	private void setUserParameter()
	{
		//清空用户userNo
		UserConfig.getInstance().setUserId(null);
		//清空用户账号
		UserConfig.getInstance().setUserAccount(null);
		//清空用户姓名
		UserConfig.getInstance().setUserName(null);
		//清空用户昵称
		UserConfig.getInstance().setUserNickname(null);
		//清空用户金额
		UserConfig.getInstance().setUserAccountMoney(0.0f);
		//清空用户手机号码
		UserConfig.getInstance().setUserMdn(null);
		//清空用户头像
		UserConfig.getInstance().setUserPortrait(null);
		//清空用户积分
		UserConfig.getInstance().setUserAccountIntegral(0);
		SharedPreferencesUtils.deleteInfo();
		
		XGPushManager.unregisterPush(mActivity);
		
	}
	
	@Event(value = { R.id.ll_exit })
	private void exitApp(View v) 
{
	if(pop == null) 
	{
		pop = new HintPopUpWindow(this, "", "", 
				UIUtils.getString(R.string.cancle), 
				UIUtils.getString(R.string.sure));
	}
	pop.setTitle("确定退出当前账号？");
	pop.setContent("");
	// Type 0 marks this prompt as logout for onMyClick.
	pop.setType(0);
	pop.show(ll_exit);
}
	
	
	/**
	 * 检查版本更新
	 */
	public void getVersionData() {
		   
		// Sends the platform name "android" to ask for the latest release.
		RequestParams versionParams = XUtilParams.getRequestParams("http://api.washing.example:8088/api/version/update.json",
					HttpConfig.VERSION_PARAMS, "android");
		
		  XUtil.Post(versionParams, new MyCallBack<VersionUpdateInfo>() 
			{		
				@Override
				public void onSuccess(VersionUpdateInfo result) 
				{
					super.onSuccess(result);				
					if(result != null) 
					{
					  if(result.result.equals("ok")) 
					  {
					   if(result.responseBody.updateVO != null)
					   {
							
						    int version = application.getVersion();
						
						    // An update is offered only when the server version parses above the
						    // local integer version and an apk link is present; for example local
						    // 12 and server "13" shows the dialog, while "12" shows the up-to-date
						    // toast. A non-numeric version string makes parseInt throw.
						    if(result.responseBody!=null && result.responseBody.updateVO!=null && result.responseBody.updateVO.version !=null && version < Integer.parseInt(result.responseBody.updateVO.version) && !StringUtils.isEmpty(result.responseBody.updateVO.apkUrl))
							{
								// The update is forced when isForcibly is present and anything
								// other than "0".
								ToastUpdate.showUpdateDialog(getActivity(), result.responseBody.updateVO.apkUrl, result.responseBody.updateVO.remark, result.responseBody.updateVO.isForcibly!=null && !result.responseBody.updateVO.isForcibly.equals("0"));
							}else
							{
								Util.getInstance().showToast("当前为最新版本");;
							}
					   }
					  }else if(result.result.equals("fail")){
						   // A fail result shows the server's own message.
						   Util.getInstance().showToast(result.response.msg);
					  }	
				}else{
				  
					Util.getInstance().showToast("当前为最新版本");	
				}
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) 
				{
					super.onError(ex, isOnCallback);
				    // Request errors are also reported to the user as already up to date.
				    Util.getInstance().showToast("已是最新版本");
				}
							
				@Override
				public void onFinished() 
				{
					super.onFinished();
				}
			});
		}
	
	
	/**
	 * Type -1 matches what the home screen passes for a plain login.
	 */
	private void intoLoginPage(){
		
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("type", -1);
		UIUtils.startActivity(mActivity, intent);	
	}
	
}
