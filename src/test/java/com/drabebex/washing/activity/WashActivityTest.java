/*
 * Tests the washing-category screen and the home grid. A category opens ChooseClothesActivity for
 * a result with its type id, and the screen closes when that child reports an order. A logged-out
 * tap goes to login, and a district with no service toasts instead. The home grid's entries open
 * the same chooser with their ids. washFromHome reaches WashActivity the way the app does, from
 * splash through home and its wash button.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WashActivityTest extends AppTestCase {

	/** 我要洗衣, as Home's button opens it. */
	private WashActivity washFromHome() {
		HomeActivity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
		home.findViewById(R.id.btn_wash).performClick();
		// The intent home started is reused to build WashActivity, so any extras home set are
		// kept.
		return Robolectric.buildActivity(WashActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static void choose(WashActivity wash, int position) {
		ListView list = (ListView) wash.findViewById(R.id.lv_wash);
		// performItemClick needs a row view, so getView builds the row for that position and the
		// list's click listener sees the real item.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void categoryOpensChooseClothesWithItsTypeAndClosesOnceOrdered() {
		logIn(Seed.USER_MDN, Seed.USER_PASSWORD);
		SharedPreferencesUtils.setString("user_district_no", "440305");
		WashActivity wash = washFromHome();
		waitFor(() -> texts(wash.findViewById(R.id.lv_wash)).contains("皮具"));
		// The third row's chooser intent is expected to carry id "31".
		choose(wash, 2);
		ShadowActivity.IntentForResult next = shadowOf(wash).getNextStartedActivityForResult();
		assertEquals(ChooseClothesActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("31", next.intent.getStringExtra("id"));
		// ChooseClothesActivity passes 1001 up once an order is placed
		shadowOf(wash).receiveResult(next.intent, 1001, null);
		assertTrue(wash.isFinishing());
	}

	@Test
	public void loggedOutGoesToLoginAndUnservedDistrictToasts() {
		WashActivity wash = Robolectric.buildActivity(WashActivity.class).setup().get();
		// With no login, the same tap goes to LoginActivity before any district check.
		choose(wash, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(wash).getNextStartedActivity().getComponent().getClassName());

		logIn(Seed.USER_MDN, Seed.USER_PASSWORD);
		// An empty district counts as unserved, so the tap toasts instead of opening anything.
		SharedPreferencesUtils.setString("user_district_no", "");
		choose(wash, 0);
		assertEquals("您选择的城市暂不支持朵拉洗衣服务", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeCategoryGridOpensChooseClothesWithItsType() {
		logIn(Seed.USER_MDN, Seed.USER_PASSWORD);
		SharedPreferencesUtils.setString("user_district_no", "440305");
		HomeActivity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
		ViewGroup grid = (ViewGroup) home.findViewById(R.id.gv_home);
		// The grid fills asynchronously; two rows are expected, with the 家纺 entry first in the
		// second row.
		waitFor(() -> grid.getChildCount() == 2);
		View family = ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
		assertEquals("家纺\n", texts(family));
		family.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ChooseClothesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("33", next.getStringExtra("id"));
	}
}
