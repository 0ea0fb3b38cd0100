/*
 * Tests the Mine tab of HomeActivity against the test server. Each test creates a fresh account
 * with newUser, logs it in, opens Home directly rather than through the splash, and switches to
 * the tab. The account text, balance, score, coupon count and avatar are checked against values
 * set on the server's user. A pull must reload them, sign-in must add points only once, and
 * leaving the tab early must still close its progress dialog.
 */
package com.drabebex.washing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.activity.HomeActivity;
import com.drabebex.washing.activity.HomeActivityTest;
import com.drabebex.washing.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

public class OneselfFragmentTest extends AppTestCase {
	/**
	 * The counter is static, so each newUser call in the process gets a distinct number.
	 */
	private static int next = 1000;

	/** A new account on the server, logged in, with Home open on the Mine tab. */
	private static HomeActivity mineTab(ServerState.User user) {
		logIn(user.mdn, user.password);
		HomeActivity home = home();
		home.findViewById(R.id.rb_oneself).performClick();
		// The masked account text shows that the fragment has received the account from the
		// server, not just inflated its view.
		waitFor(() -> home.findViewById(R.id.tv_account) != null && text(home, R.id.tv_account).contains("****"));
		return home;
	}

	/** Home as the user sees it once the Home tab has its banners (a tab switched before then loses their answer). */
	static HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> ((ViewPager) ((ViewGroup) home.findViewById(R.id.home_slide)).getChildAt(0)).getAdapter() != null);
		return home;
	}

	private static ServerState.User newUser() {
		// "1350000" plus the counter gives eleven digits; for example, 13500001000 is expected to
		// show as 135****1000 (first three characters, then everything from index 7).
		return server.addUser("1350000" + (next++), "123456");
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** A PNG of the given size, as the server would serve a picture. */
	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An empty RGB image of the given size; the avatar check recognises the decoded bitmap by
		// its width of 7.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void showsTheAccountAndAPullReloadsIt() throws Exception {
		ServerState.User user = newUser();
		user.balance = new BigDecimal("88.5");
		user.integral = 40;
		user.ticketNum = 3;
		server.putFile("/images/avatar_" + user.mdn + ".png", png(7, 5));
		user.avatarUrl = "http://api.washing.example:8088/images/avatar_" + user.mdn + ".png";
		HomeActivity home = mineTab(user);
		assertEquals(user.mdn.substring(0, 3) + "****" + user.mdn.substring(7), text(home, R.id.tv_account));
		// 88.5 on the server is expected with two decimals and the currency sign.
		assertEquals("¥88.50", text(home, R.id.tv_surplus));
		assertEquals("40", text(home, R.id.tv_score));
		assertTrue(texts(home.findViewById(R.id.spd_coupon)).contains("3张"));
		waitFor(() -> {
			Drawable avatar = ((android.widget.ImageView) home.findViewById(R.id.iv_login_icon)).getDrawable();
			return avatar instanceof BitmapDrawable && ((BitmapDrawable) avatar).getBitmap().getWidth() == 7;
		});

		user.integral = 60;
		// Only integral changes on the server, so a score of 60 proves that the pull re-fetched
		// the account.
		HomeActivityTest.pull(home.findViewById(R.id.refresh));
		waitFor(() -> "60".equals(text(home, R.id.tv_score)));
	}

	@Test
	public void signsInOnceADay() {
		ServerState.User user = newUser();
		user.integral = 40;
		HomeActivity home = mineTab(user);
		home.findViewById(R.id.tv_sign).performClick();
		waitFor(() -> "45".equals(text(home, R.id.tv_score)));
		assertEquals("签到成功 +5积分", ShadowToast.getTextOfLatestToast());
		assertEquals("已签到", text(home, R.id.tv_sign));

		home.findViewById(R.id.tv_sign).performClick();
		waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		// The second tap must leave the server's integral at 45, which is 40 plus the single +5
		// from the first sign-in.
		assertEquals(45, user.integral);
	}

	@Test
	public void leavingTheTabBeforeTheAccountComesClosesItsProgress() {
		logIn(newUser().mdn, "123456");
		HomeActivity home = home();
		home.findViewById(R.id.rb_oneself).performClick();
		// Executing the pending transactions makes each tab switch take effect at once, so the
		// account view exists before the request answers.
		home.getSupportFragmentManager().executePendingTransactions();
		TextView account = home.findViewById(R.id.tv_account);
		home.findViewById(R.id.rb_home).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		// The account still arrives after the tab is left; by then the progress dialog must no
		// longer be showing.
		waitFor(() -> account.getText().toString().contains("****"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
