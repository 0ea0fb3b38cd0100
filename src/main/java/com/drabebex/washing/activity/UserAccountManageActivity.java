/*
 * Shows and edits the signed-in user's profile. On startup it posts the stored session id and,
 * when a district name is known, its looked-up city id, then fills the avatar, nickname, masked
 * phone number and name from the reply. Taps on the rows open editor screens for a result, and
 * onActivityResult hands each result to three helpers that each check their own request and result
 * codes, so only the matching row is updated. getImageUri uploads a new image first and then sends
 * the returned picture URL to a second request that saves it as the user's avatar.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.base.MyImageLoader;
import com.drabebex.washing.bean.AvatarInfo;
import com.drabebex.washing.bean.PortraitInfo;
import com.drabebex.washing.bean.UserInfo;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.CircleImageView;
import com.drabebex.washing.view.SettingPersonalDataView;
import com.drabebex.washing.view.TopTitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserAccountManageActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	private TopTitleView top_title;

	@ViewInject(R.id.spd_nickname)
	private SettingPersonalDataView spd_nickname;
	@ViewInject(R.id.spd_name)
	private SettingPersonalDataView spd_name;
	@ViewInject(R.id.spd_iphone_number)
	private SettingPersonalDataView spd_iphone_number;

	@ViewInject(R.id.iv_head_icon)
	private CircleImageView iv_head_icon;

	/**
	 * Profile from the last successful info reply; it stays null until then, which is why the
	 * phone row checks it before reading the number.
	 */
	private UserInfo.UserVOs userVO;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options for the avatar, built in initView from a placeholder resource and a size
	 * value and read by the info callback when an avatar URL exists.
	 */
	private MyImageLoader myImageLoader = null;
	private String cityNo;

	/**
	 * Request codes for the editor screens; the nickname and name codes are also passed as the
	 * intent's flags value, so the shared editor receives the same number both ways.
	 */
	private final static int ALTER_NICKNAME_CODER = 101;
	private final static int ALTER_NAME_CODER = 102;
	private final static int ALTER_CELLPHONENUMBER_CODER = 103;

	@Override
	protected void init() {
		// The layout has to be set before x.view().inject, or the @ViewInject fields would find no
		// views and stay null.
		setContentView(R.layout.activity_useraccount_manage);
		x.view().inject(this);
		// A zero colour and zero width leave the round avatar without a visible border.
		iv_head_icon.setBorderColor(0);
		iv_head_icon.setBorderWidth(0);
		// The progress indicator stays up until the info request's onFinished calls cancelPb.
		showPb();
		getUserInfo();
	}

	public void getUserInfo(){
		String cityname = application.getInfoDistrict();
		// cityNo is only looked up when a district name is stored; otherwise it keeps its earlier
		// value, null on the first call, and is sent as it is.
		if (!StringUtils.isEmpty(cityname)) {
			cityNo = application.getCityDao().getIDByAreaName(cityname);
		}
		RequestParams userInfoParams = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/user/info.json",HttpConfig.USER_INFO_PARAMS, SharedPreferencesUtils.getString("sessionId", ""),cityNo);
		XUtil.Post(userInfoParams, new MyCallBack<UserInfo>() {

			@Override
			public void onSuccess(UserInfo result) {
				super.onSuccess(result);
				// The rows are filled only when the reply says ok; any other reply leaves them as
				// they were.
				if (result != null && result.result.equals("ok")) {
					userVO = result.responseBody.userVO;
					if (result.responseBody.userVO.avatarUrl != null) {
						imageLoader.displayImage(result.responseBody.userVO.avatarUrl, iv_head_icon, myImageLoader.options);
					}
					spd_nickname.setDesc(result.responseBody.userVO.nickname);
					// The phone row shows the number through getAsteriskPhoneNumber rather than in
					// full, both here and after a change.
					spd_iphone_number.setDesc(Util.getInstance().getAsteriskPhoneNumber(result.responseBody.userVO.mdn));
					spd_name.setDesc(result.responseBody.userVO.name);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				super.onCancelled(cex);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Dismissing the indicator in onFinished rather than in onSuccess clears it after
				// a failed request as well.
				cancelPb();
			}
		});
	}
	
	@Override
	protected void initView() {
		setTopTitle(top_title, this, "个人资料",null);
		
		myImageLoader = new MyImageLoader(R.mipmap.touxiang,45);
	}

	@Event({R.id.rl_head,R.id.spd_nickname,R.id.spd_name,R.id.spd_iphone_number,R.id.spd_alter_password,R.id.spd_pay_password})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_head:
				// The head row uses the base class's photo chooser for the avatar view.
				photoChoose(iv_head_icon, true);
				break;
			case  R.id.spd_nickname://修改昵称

				Intent intent = new Intent(this, AlterNicknameOrNameActivity.class);
				intent.setFlags(ALTER_NICKNAME_CODER);
				startActivityForResult(intent, ALTER_NICKNAME_CODER);
				break;
			case  R.id.spd_name:
				Intent nameIntent = new Intent(this, AlterNicknameOrNameActivity.class);
				nameIntent.setFlags(ALTER_NAME_CODER);
				startActivityForResult(nameIntent, ALTER_NAME_CODER);
				break;
			case  R.id.spd_iphone_number:
				Intent phoneIntent = new Intent(this, AlterCellphoneNumberActivity.class);
				// The current number is passed on only once the profile has loaded; before that
				// the extra is null.
				phoneIntent.putExtra("phoneNumber",userVO == null ? null : userVO.mdn);
				startActivityForResult(phoneIntent, ALTER_CELLPHONENUMBER_CODER);
				break;
			case  R.id.spd_alter_password:
				// Password screens are opened without a result because nothing on this page shows
				// them.
				UIUtils.startActivity(this, AlterPasswordActivity.class);
				break;
			case  R.id.spd_pay_password:
				UIUtils.startActivity(this, AlterPayActivity.class);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three helpers run for every result; each filters on its own request code, its
		// expected result code and a non-null intent, and since the request codes differ, at most
		// one of them acts.
		getNicknameData(requestCode, resultCode, data);
		getNameData(requestCode, resultCode, data);
		getBindPhoneNumber(requestCode, resultCode, data);
	}

	private void getBindPhoneNumber(int requestCode, int resultCode, Intent data) {
		if (requestCode == ALTER_CELLPHONENUMBER_CODER && resultCode == AlterCellphoneNumberActivity.ALTER_PHONE_NUMBER && data != null) {
			String newPhoneNumber = data.getStringExtra("newPhoneNumber");
			spd_iphone_number.setDesc(Util.getInstance().getAsteriskPhoneNumber(newPhoneNumber));
		}
	}

	@Override
	protected void getImageUri(String olduri, String newuri) {
		MyLog.e("AAAAAAAAAAAA", newuri+"___");
		// Only newuri is uploaded; olduri is not used by this override.
		RequestParams params = XUtilParams.getPicRequestParams("http://api.laundry.example:8088/api/upload/androidUploadpic.json",newuri);
		XUtil.Post(params, new MyCallBack<PortraitInfo>() {

			@Override
			public void onSuccess(PortraitInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result != null) {
					// ok goes on to save the returned URL, fail shows the server's message, and
					// any other result value is ignored.
					if (result.result.equals("ok"))
					{
						updateUserProtrait(result.responseBody.pictureVO.pictureUrl);
					}
					else if (result.result.equals("fail")){
						Util.getInstance().showToast(result.response.msg);
					}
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

	/**
	 * Saves picUrl as the avatar on the server; picUrl is final so the callback can read it.
	 */
	private void updateUserProtrait(final String picUrl) {
		RequestParams picParams = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/user/editAvatarUrl.json", HttpConfig.UPDATA_PIC_PARAMS, SharedPreferencesUtils.getString("sessionId", ""),picUrl);
		XUtil.Post(picParams, new MyCallBack<AvatarInfo>() {

			@Override
			public void onSuccess(AvatarInfo result) {
				super.onSuccess(result);
				if (result != null && result.result.equals("ok")) {
					Util.getInstance().showToast("修改头像成功");
					// The local user config takes the new URL only after the server accepts it, so
					// both stay in step.
					MyApplication.getInstance().getUserConfig().setUserPortrait(picUrl);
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

	private void getNameData(int requestCode, int resultCode, Intent data) {
		// A name result needs the name request code, the editor's name result code and an intent
		// carrying the new name.
		if (requestCode == ALTER_NAME_CODER && resultCode == AlterNicknameOrNameActivity.NAME_RESULT_CODE&& data !=null) {
			String name = data.getStringExtra("name");
			spd_name.setDesc(name);
		}
	}

	private void getNicknameData(int requestCode, int resultCode, Intent data) {
		// Same check as for the name, but with the nickname codes and the nickname extra.
		if (requestCode == ALTER_NICKNAME_CODER && resultCode == AlterNicknameOrNameActivity.NICKNAME_RESULT_CODE&& data !=null) {
			String nickname = data.getStringExtra("nickname");
			spd_nickname.setDesc(nickname);
		}
	}
}
