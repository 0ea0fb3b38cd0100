/*
 * Exercises the More tab of HomeActivity and provides helpers that other tests use to reach Home.
 * home() starts from SplashActivity, takes the permission request as the next started activity and
 * waits for the banner pager's adapter; more() then switches to the More tab. Each test clicks one
 * entry and checks where it leads: a started activity, a WebView URL whose page is fetched, a
 * toast or dialog from a version check against the test server, a dial intent, or a log-out that
 * empties the basket and the session.
 */
package com.drabebex.washing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.activity.AboutActivity;
import com.drabebex.washing.activity.AgreementActivity;
import com.drabebex.washing.activity.HomeActivity;
import com.drabebex.washing.activity.LoginActivity;
import com.drabebex.washing.activity.PresentationActivity;
import com.drabebex.washing.activity.PrivacyActivity;
import com.drabebex.washing.activity.ShareActivity;
import com.drabebex.washing.activity.SplashActivity;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MoreFragmentTest extends AppTestCase {

	/** Home as the start leaves it (the splash first), its request for permissions answered and its banners in. */
	public static HomeActivity home() {
		HomeActivity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
		// getNextStartedActivity removes the permission request from the queue, so a test's later
		// call sees the intent its own click started.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
		// The wait ensures Home has answered its banner request before any caller clicks another
		// tab.
		waitFor(() -> bannerPager(home).getAdapter() != null);
		return home;
	}

	public static ViewPager bannerPager(HomeActivity home) {
		// The pager is taken as the first child of the home_slide container, so the cast depends
		// on that child order.
		return (ViewPager) ((ViewGroup) home.findViewById(R.id.home_slide)).getChildAt(0);
	}

	/** Home, then the 更多 tab, as the user reaches it. */
	public static HomeActivity more() {
		HomeActivity home = home();
		home.findViewById(R.id.rb_more).performClick();
		// spd_about appearing shows that the More fragment's view is inflated.
		waitFor(() -> home.findViewById(R.id.spd_about) != null);
		return home;
	}

	@Test
	public void aboutShowsTheVersionName() {
		HomeActivity home = more();
		home.findViewById(R.id.spd_about).performClick();
		AboutActivity about = follow(home, AboutActivity.class);
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.tv_versions)).getText().toString());
	}

	@Test
	public void agreementShowsTheServersAgreementPage() throws Exception {
		HomeActivity home = more();
		home.findViewById(R.id.spd_agreement).performClick();
		AgreementActivity agreement = follow(home, AgreementActivity.class);
		String url = shadowOf((WebView) agreement.findViewById(R.id.wv_web)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.laundryhost.example:8088/share/protocol?name="));
		// new URI(url).toASCIIString() percent-encodes any non-ASCII characters in the name
		// parameter before the same page is fetched from the test server.
		try (InputStream page = new URL(new URI(url).toASCIIString()).openStream()) { // as the WebView asks: encoded
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("朵拉洗衣服务协议"));
		}
	}

	@Test
	public void presentationPrivacyAndShareOpenFromMore() {
		HomeActivity home = more();
		home.findViewById(R.id.spd_presentation).performClick();
		assertTrue(texts(follow(home, PresentationActivity.class).getWindow().getDecorView()).contains("服务介绍"));
		home.findViewById(R.id.spd_privacy).performClick();
		assertTrue(texts(follow(home, PrivacyActivity.class).getWindow().getDecorView()).contains("隐私政策"));
		home.findViewById(R.id.spd_share).performClick();
		follow(home, ShareActivity.class);
	}

	@Test
	public void versionCheckSaysLatestOrOffersTheUpdate() {
		HomeActivity home = more();
		home.findViewById(R.id.spd_versions).performClick();
		waitFor(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// The latest dialog is kept so that the wait below ends only on a dialog opened by the
		// second click.
		Dialog before = ShadowDialog.getLatestDialog();
		// With version 2 on the server, the second check must offer an update whose dialog shows
		// the release note. The finally block restores version 1 so that later tests again see the
		// app as current.
		server.setVersion("android", 2, "http://api.washing.example:8088/download/washing.apk", "新增积分商城", false);
		try {
			home.findViewById(R.id.spd_versions).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
			assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新增积分商城"));
		} finally {
			server.setVersion("android", 1, "http://api.washing.example:8088/download/washing.apk", "", false);
		}
	}

	@Test
	public void hotlineConfirmedDialsTheNumber() {
		HomeActivity home = more();
		home.findViewById(R.id.spd_telephone).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(pop.getContentView()).contains("确定拨打400-000-0000"));
		pop.getContentView().findViewById(R.id.ok).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Here the dial URI keeps the dashes of the shown number.
		assertEquals(Uri.parse("tel:400-000-0000"), dial.getData());
	}

	@Test
	public void logOutClearsTheBasketAndTheSessionUnregistersPushAndOpensLogin() {
		// The log-in and a one-row basket give the log-out something to clear, and the size check
		// proves the row was stored before exit is tried.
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
		// The wait requires ll_exit to be shown as well as present, so the click lands on a
		// visible entry.
		waitFor(() -> home.findViewById(R.id.ll_exit) != null && home.findViewById(R.id.ll_exit).isShown());
		home.findViewById(R.id.ll_exit).performClick();
		PopupWindow confirm = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
		assertTrue(confirm.isShowing());
		// Logs are cleared just before confirming, so the first XGPush entry read below comes from
		// this log-out.
		ShadowLog.clear();
		confirm.getContentView().findViewById(R.id.ok).performClick();

		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so any extra flag on the login
		// intent fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
		assertTrue(home.isFinishing());
		assertEquals(0, basket.selectAll().size());
		assertEquals("", SharedPreferencesUtils.getString("sessionId", ""));
		assertTrue(!MyApplication.getInstance().getUserConfig().isLogin());
		assertTrue(ShadowLog.getLogsForTag("XGPush").get(0).msg.startsWith("unregister"));
	}
}
