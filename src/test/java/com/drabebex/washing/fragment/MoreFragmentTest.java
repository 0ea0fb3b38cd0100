package com.drabebex.washing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.activity.HomeActivity;
import com.drabebex.washing.activity.LoginActivity;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MoreFragmentTest extends AppTestCase {

	@Test
	public void logOutClearsTheBasketAndTheSessionUnregistersPushAndOpensLogin() {
		logIn(Seed.USER_MDN, Seed.USER_PASSWORD);
		HomeActivity home = OneselfFragmentTest.home();
		PriceBean shirt = new PriceBean();
		shirt.id = "1";
		shirt.price_id = "11";
		shirt.name = "衬衫";
		shirt.num = "2";
		ClothesDao basket = new ClothesDao(home);
		basket.insertClothes(shirt);
		assertEquals(1, basket.selectAll().size());

		home.findViewById(R.id.rb_more).performClick();
		waitFor(() -> home.findViewById(R.id.ll_exit) != null && home.findViewById(R.id.ll_exit).isShown());
		home.findViewById(R.id.ll_exit).performClick();
		PopupWindow confirm = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
		assertTrue(confirm.isShowing());
		ShadowLog.clear();
		confirm.getContentView().findViewById(R.id.ok).performClick();

		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
		assertTrue(home.isFinishing());
		assertEquals(0, basket.selectAll().size());
		assertEquals("", SharedPreferencesUtils.getString("sessionId", ""));
		assertTrue(!MyApplication.getInstance().getUserConfig().isLogin());
		assertTrue(ShadowLog.getLogsForTag("XGPush").get(0).msg.startsWith("unregister"));
	}
}
