/*
 * Exercises the home screen against the fake server. It covers banners per district and their
 * reload on a pull, and the update dialog when the server reports a newer version. It also covers
 * which tab a click that needs a login leaves chosen, and the double back press that ends the app.
 * Each test opens Home with openHome and reads views, fragments by tag, toasts and dialogs through
 * Robolectric shadows.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class HomeActivityTest extends AppTestCase {

	private static ViewPager bannerPager(HomeActivity home) {
		// The banner pager is the first child of the slide view's group.
		return (ViewPager) ((ViewGroup) home.findViewById(R.id.home_slide)).getChildAt(0);
	}

	@Test
	public void homeTabShowsTheDistrictsBannersAndReloadsOnPull() {
		// The district code is stored in preferences before Home opens, so the banner request uses
		// it.
		SharedPreferencesUtils.setString("user_district_no", "440305");
		HomeActivity home = openHome();
		assertEquals("南山区", ((TextView) home.findViewById(R.id.tv_address_name)).getText().toString());
		assertEquals(2, bannerPager(home).getAdapter().getCount());

		server.addBanner("440305", "99", "http://api.washing.example:8088/images/new.jpg", "");
		View content = home.findViewById(R.id.refresh);
		pull(content);
		waitFor(() -> bannerPager(home).getAdapter().getCount() == 3);
	}

	@Test
	public void homeTabShowsOneBlankBannerWhenTheServerRefuses() {
		SharedPreferencesUtils.setString("user_district_no", "440303");
		HomeActivity home = openHome();
		assertEquals(1, bannerPager(home).getAdapter().getCount());
	}

	/**
	 * Simulates a drag from y 10 down to 600 in steps of 60, ending with the finger lifted at 700
	 * ms.
	 */
	public static void pull(View v) {
		long t = System.currentTimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 600; y += 60) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void newerServerVersionShowsTheUpdateRemark() {
		server.setVersion("android", 2, "http://api.washing.example:8088/download/washing.apk", "修复了下单的问题", false);
		// The version is put back to 1 in finally, even on failure, so tests that expect no update
		// dialog are not affected.
		try {
			openHome();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertNotNull(dialog);
			assertTrue(texts(dialog.getWindow().getDecorView()).contains("修复了下单的问题"));
		} finally {
			server.setVersion("android", 1, "http://api.washing.example:8088/download/washing.apk", "", false);
		}
	}

	@Test
	public void sameServerVersionShowsNoUpdate() {
		openHome();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void ordersTabLoggedOutAsksForLoginAndKeepsTheTab() {
		HomeActivity home = openHome();
		home.rb_more.performClick();
		home.rb_order.performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Login is started with type -1, which the login test shows sends the user back to the
		// caller instead of opening Home.
		assertEquals(-1, login.getIntExtra("type", 0));
		assertTrue(home.rb_more.isChecked());
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("more_fragment") != null);
	}

	@Test
	public void ordersTabLoggedInOpensOrdersAndIsTheTabToRestore() {
		SharedPreferencesUtils.setString("sessionId", server.login(Seed.USER_MDN, Seed.USER_PASSWORD));
		HomeActivity home = openHome();
		home.rb_order.performClick();
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("order_fragment") != null);
		// theChoose_rb records the tab to restore, and a logged-in click on orders must set it.
		assertSame(home.rb_order, home.theChoose_rb);
	}

	@Test
	public void mineTabOpensLoggedOut() {
		HomeActivity home = openHome();
		home.rb_oneself.performClick();
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("oneself_fragment") != null);
	}

	@Test
	public void secondBackWithinTwoSecondsEndsTheApp() {
		HomeActivity home = openHome();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次将退出程序!", ShadowToast.getTextOfLatestToast());
		// Ending the app goes through System.exit. A security manager that refuses checkExit turns
		// the exit into a SecurityException the test can catch, while checkPermission allows
		// everything else. The previous manager comes back in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the app did not end");
		} catch (SecurityException expected) {
			assertTrue(home.isFinishing());
		} finally {
			System.setSecurityManager(before);
		}
	}
}
