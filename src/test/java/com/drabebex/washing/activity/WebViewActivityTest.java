/*
 * Tests the page opened from a home banner. bannerPage sets the district, opens home through
 * MoreFragmentTest's helpers and taps the first banner. The tests then check the loaded address
 * and its content, the progress dialog around a page load, reload on pull-down, and the JavaScript
 * bridge's buttons. The bridge tests call WebAppInterface, registered as AndroidFunction, as the
 * page's script would. They depend on the static LocInfo.LOC_DISTRICT, so it is restored to empty
 * in a finally block.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.fragment.MoreFragmentTest;
import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebViewActivityTest extends AppTestCase {

	/** Home's banner for Nanshan tapped: its page in WebViewActivity. */
	private static WebViewActivity bannerPage() {
		SharedPreferencesUtils.setString("user_district_no", "440305");
		HomeActivity home = MoreFragmentTest.home();
		ViewPager pager = MoreFragmentTest.bannerPager(home);
		// The pager holds one page for each banner the server has for that district.
		assertEquals(server.banners("440305").size(), pager.getAdapter().getCount());
		waitFor(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		return follow(home, WebViewActivity.class);
	}

	@Test
	public void bannerOpensItsPageWhichReloadsOnPull() throws Exception {
		WebViewActivity page = bannerPage();
		WebView web = (WebView) page.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://api.washing.example:8088/news/1.html", url);
		// The served page must call the bridge with 'register', which ties the HTML to the
		// interface tested below.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("AndroidFunction.OnClickDetail('register')"));
		}

		// the page loads: no progress dialog is left on screen
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client is driven by hand because Robolectric's WebView does not load pages; starting
		// shows the dialog, and finishing must dismiss it.
		client.onPageStarted(web, url, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(web, url);
		assertFalse(progress.isShowing());

		// A pull-down on the refresh layout must reload the WebView exactly once.
		MessageActivityTest.pull(page.findViewById(R.id.refresh), 10, 600);
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void pageButtonsGoHomeOrToRegistration() {
		WebViewActivity page = bannerPage();
		WebViewActivity.WebAppInterface js = (WebViewActivity.WebAppInterface)
				shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("AndroidFunction");

		// With no located district, the register button first asks for a city, with type 1.
		LocInfo.LOC_DISTRICT = ""; // no located district
		js.OnClickDetail("register");
		Intent city = next(page);
		assertEquals(CitySelectActivity.class.getName(), city.getComponent().getClassName());
		assertEquals(1, city.getIntExtra("type", 0));

		LocInfo.LOC_DISTRICT = "南山区";
		try {
			js.OnClickDetail("register");
			assertEquals(RegisterActivity.class.getName(), next(page).getComponent().getClassName());
		} finally {
			LocInfo.LOC_DISTRICT = "";
		}

		js.OnClickDetail("home");
		waitFor(page::isFinishing);
	}

	private static Intent next(WebViewActivity page) {
		Intent[] next = new Intent[1];
		// next[0] keeps the intent once found so the condition stays true on later polls;
		// getNextStartedActivity removes the intent from the queue, so a second call would return
		// null.
		waitFor(() -> next[0] != null || (next[0] = shadowOf(page).getNextStartedActivity()) != null);
		return next[0];
	}
}
