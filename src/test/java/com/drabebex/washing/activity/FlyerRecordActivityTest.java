/*
 * Checks the points history screen: the balance it shows, and a list fetched ten rows at a time,
 * with a pull-up at the end for the next page. Each of the all, income and outlay tabs refetches
 * the list. The second test fires a refresh and then a tab change before the first answer arrives.
 * It checks that the later tab's rows stay shown and that a late answer neither switches the tab
 * nor replaces the adapter.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Date;

public class FlyerRecordActivityTest extends WalletTestCase {

	@Test
	public void showsThePointsAndTheirHistoryOnThreeTabsAPageAtATimeAndOpensTheRules() {
		String mdn = newUser();
		server.userByMdn(mdn).integral = 95;
		long t = System.currentTimeMillis() - 3600000L;
		// Eleven charge records plus one consume record make twelve, so the first page holds ten
		// and the second the other two; income alone also fills a full page of ten.
		for (int i = 0; i < 11; i++) {
			server.addIntegralRecord(mdn, "每日签到", "charge", 10, new Date(t + i * 1000L));
		}
		// Dated a minute after the first charge and so later than all eleven, which are a second
		// apart, so it heads the list as the row check below expects.
		server.addIntegralRecord(mdn, "订单抵扣", "consume", 15, new Date(t + 60000L));

		HomeActivity home = openHome();
		home.rb_oneself.performClick();
		waitFor(() -> home.findViewById(R.id.tv_score) != null && ((TextView) home.findViewById(R.id.tv_score)).getText().toString().equals("95"));
		// Empties the queue of started intents, so the next one read is the start that the click
		// below makes.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// what Home asked for before: the permission requests
		}
		home.findViewById(R.id.ll_flyer).performClick();
		FlyerRecordActivity flyer = follow(home, FlyerRecordActivity.class);
		assertEquals("95", ((TextView) flyer.findViewById(R.id.tv_flyer_count)).getText().toString());
		ListView list = flyer.findViewById(R.id.slv_flyer_item);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals(10, list.getAdapter().getCount());
		// The day is formatted here the way the row is expected to show it.
		assertEquals("订单抵扣\n" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(t + 60000L)) + "\n- 15\n", texts(list.getChildAt(0)));

		pullUpAtTheEnd(list, flyer.findViewById(R.id.refresh));
		waitFor(() -> list.getAdapter().getCount() == 12);

		flyer.findViewById(R.id.rb_income).performClick();
		waitFor(() -> list.getAdapter().getCount() == 10 && texts(list).startsWith("每日签到\n"));
		flyer.findViewById(R.id.rb_outlay).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);

		assertEquals("积分规则\n", texts(flyer.findViewById(R.id.tv_right)));
		flyer.findViewById(R.id.tv_right).performClick();
		follow(flyer, IntegralActivity.class);
	}

	@Test
	public void aTabChosenBeforeTheLastAnswerStaysChosen() throws InterruptedException {
		String mdn = newUser();
		server.addIntegralRecord(mdn, "每日签到", "charge", 10, new Date(System.currentTimeMillis() - 60000L));
		server.addIntegralRecord(mdn, "订单抵扣", "consume", 15, new Date());
		FlyerRecordActivity flyer = Robolectric.buildActivity(FlyerRecordActivity.class).setup().get();
		ListView list = flyer.findViewById(R.id.slv_flyer_item);
		waitFor(() -> list.getAdapter() != null && texts(list).startsWith("订单抵扣\n"));
		flyer.onRefresh(SwipyRefreshLayoutDirection.TOP); // a pull on 全部
		RadioButton income = flyer.findViewById(R.id.rb_income);
		income.performClick(); // then 收入, before the answer for 全部 is in
		Thread.sleep(1000); // both answers are back
		// Idling the main looper runs what the answers posted, so the adapter captured next is the
		// one they left.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter shown = list.getAdapter();
		Thread.sleep(1000); // and so is any fetch that a late answer set off
		// A short idle runs anything a late answer queued; the tab and the adapter must still be
		// the same afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertTrue(income.isChecked());
		assertSame(shown, list.getAdapter());
		assertTrue(texts(list).startsWith("每日签到\n"));
	}
}
