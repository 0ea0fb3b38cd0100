/*
 * Tests the message list against the fake server. It covers the unread badge on the More tab,
 * pages of ten fetched by pulling up at the bottom, and the marking of fetched messages as read.
 * It also covers pulling down to reload the first page, failed loads that keep what is shown, the
 * empty view, and opening from a push notification through the splash. The pull helper draws a
 * finger between two heights, so each direction can be tested.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.bean.PushMsgInfo;
import com.drabebex.washing.fragment.MoreFragmentTest;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class MessageActivityTest extends AppTestCase {
	/** A new account with n messages, logged in. */
	private static String userWithMessages(int n) {
		// Starts at 13700000000 and stays below 13800000000, a range apart from the points mall
		// test's accounts.
		String mdn = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
		server.addUser(mdn, "123456");
		for (int i = 1; i <= n; i++) {
			// Message i is dated (n - i) minutes back, so the last one is newest and heads the
			// list.
			server.addMessage(mdn, "订单通知" + i, "您的订单已送达" + i, "order", new Date(System.currentTimeMillis() - (n - i) * 60000L));
		}
		logIn(mdn, "123456");
		return mdn;
	}

	private static ListView list(MessageActivity activity) {
		return (ListView) activity.findViewById(R.id.lv_message);
	}

	@Test
	public void moreShowsUnreadCountAndTheListPagesAndMarksThemRead() {
		String mdn = userWithMessages(12);
		HomeActivity home = MoreFragmentTest.more();
		TextView badge = (TextView) home.findViewById(R.id.tv_msg_num);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("12", badge.getText().toString());

		home.findViewById(R.id.spd_info).performClick();
		MessageActivity messages = follow(home, MessageActivity.class);
		waitFor(() -> list(messages).getAdapter() != null);
		assertEquals(10, list(messages).getCount());
		assertEquals("订单通知12", ((PushMsgInfo.PushMsgVOs) list(messages).getItemAtPosition(0)).title);
		// Showing the first page of ten marks those read, leaving the other two of twelve unread.
		assertEquals(2, server.unreadCount(mdn));

		list(messages).setSelection(9);
		waitFor(() -> !list(messages).canScrollVertically(1));
		// Dragging from 600 up to 10 with the list at its bottom asks for the next page.
		pull(messages.findViewById(R.id.refresh), 600, 10);
		waitFor(() -> list(messages).getCount() == 12);
		assertEquals(0, server.unreadCount(mdn));

		server.addMessage(mdn, "新消息", "优惠活动开始了", "system", new Date());
		list(messages).setSelection(0);
		waitFor(() -> !list(messages).canScrollVertically(-1));
		// Dragging down from 10 at the top reloads, leaving a single page of ten headed by the new
		// message.
		pull(messages.findViewById(R.id.refresh), 10, 600);
		waitFor(() -> list(messages).getCount() == 10 && "新消息".equals(
				((PushMsgInfo.PushMsgVOs) list(messages).getItemAtPosition(0)).title));
	}

	@Test
	public void aFailedLoadMoreOrRefreshKeepsTheMessagesShown() {
		userWithMessages(12);
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		waitFor(() -> list(messages).getCount() == 10);
		list(messages).setSelection(9);
		waitFor(() -> !list(messages).canScrollVertically(1));
		// Both pulls run inside offline so their loads fail; the refresh layout and the ten rows
		// must stay.
		offline(() -> pull(messages.findViewById(R.id.refresh), 600, 10));
		assertEquals(View.VISIBLE, messages.findViewById(R.id.refresh).getVisibility());
		list(messages).setSelection(0);
		waitFor(() -> !list(messages).canScrollVertically(-1));
		offline(() -> pull(messages.findViewById(R.id.refresh), 10, 600));
		assertEquals(View.VISIBLE, messages.findViewById(R.id.refresh).getVisibility());
		assertEquals(10, list(messages).getCount());
	}

	@Test
	public void noMessagesShowsTheEmptyView() {
		userWithMessages(0);
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		waitFor(() -> messages.findViewById(R.id.rl_message_none).getVisibility() == View.VISIBLE);
		// With no messages the refresh layout is hidden and the empty view shows.
		assertEquals(View.GONE, messages.findViewById(R.id.refresh).getVisibility());
	}

	@Test
	public void openedFromAPushNotificationTheSplashShowsTheMessages() {
		userWithMessages(1);
		// Marks a notification as clicked, so the splash forwards to the messages and finishes.
		XGPushManager.clickNotificationForTest();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MessageActivity messages = follow(splash, MessageActivity.class);
		assertTrue(splash.isFinishing());
		waitFor(() -> list(messages).getCount() == 1);
	}

	/** A finger drawn from y0 to y1 over v. */
	static void pull(View v, int y0, int y1) {
		long t = System.currentTimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 50 ms apart cover the distance in tenths; from 600 to 10 each step moves
			// by 59. The finger lifts at 600 ms.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, y1, 0));
	}
}
