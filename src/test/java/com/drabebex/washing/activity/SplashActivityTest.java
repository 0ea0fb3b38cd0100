/*
 * Drives the launch screen under Robolectric through to the home screen and checks what startup
 * does with the saved login. With no account it loads the served cities and lands on the home tab.
 * With a saved account and password it logs in and fetches the profile. With a refused password it
 * shows the error toast and clears both saved values. start() is the shared entry: it runs
 * SplashActivity through its full lifecycle and follows what it starts to HomeActivity.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestCase {

	private HomeActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return follow(splash, HomeActivity.class);
	}

	@Test
	public void withoutAccountFetchesServiceCitiesAndOpensHomeTab() {
		HomeActivity home = start();
		// The city list arrives asynchronously, so the test polls until district 440305 is known
		// before checking that 440303 is not.
		waitFor(() -> MyApplication.getInstance().getCityDao().CheckServerArea("440305"));
		assertFalse(MyApplication.getInstance().getCityDao().CheckServerArea("440303"));
		assertTrue(home.rb_home.isChecked());
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("home_fragment"));
	}

	@Test
	public void savedAccountLogsInAndLoadsUserInfo() {
		SharedPreferencesUtils.setString("account", Seed.USER_MDN);
		SharedPreferencesUtils.setString("password", Seed.USER_PASSWORD);
		start();
		UserConfig user = MyApplication.getInstance().getUserConfig();
		assertTrue(user.isLogin());
		// The session id the app saved must name a live session on the test server, so the login
		// reached the server and not just a local flag.
		assertNotNull(server.userBySession(SharedPreferencesUtils.getString("sessionId", "")));
		waitFor(() -> Seed.USER_MDN.equals(user.getUserMdn()) && "小张".equals(user.getUserNickname()));
	}

	@Test
	public void refusedPasswordToastsAndForgetsAccount() {
		SharedPreferencesUtils.setString("account", Seed.USER_MDN);
		SharedPreferencesUtils.setString("password", "wrong-password");
		start();
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(SharedPreferencesUtils.getString("account", null));
		assertNull(SharedPreferencesUtils.getString("password", null));
	}
}
