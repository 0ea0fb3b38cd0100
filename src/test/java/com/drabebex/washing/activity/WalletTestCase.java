package com.drabebex.washing.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabebex.washing.AppTestCase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** What the wallet screens' tests share: a fresh account of their own, a pull on a list, the latest toast. */
abstract class WalletTestCase extends AppTestCase {
	private static final Random RANDOM = new Random();

	/** A new account on the server, logged in; returns its phone number. */
	static String newUser() {
		// 135 plus a random number from 0 to 99999999, padded to 8 digits: 11 digits, e.g.
		// 13500004217.
		String mdn = String.format("135%08d", RANDOM.nextInt(100000000));
		server.addUser(mdn, "123456");
		logIn(mdn, "123456");
		return mdn;
	}

	/** Drags v down (from its top, to refresh) or up (from its bottom, for more), as a finger does. */
	static void pull(View v, boolean down) {
		long t = System.currentTimeMillis();
		// Starts 10 px inside the edge; nine moves of 60 px drag it 540 px, e.g. from 10 to 550
		// going down.
		int from = down ? 10 : v.getHeight() - 10, step = down ? 60 : -60;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 9; i++) {
			// Moves come 60 ms apart; the release follows at 700 ms, 160 ms after the last move.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, MotionEvent.ACTION_MOVE, 100, from + i * step, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, from + 9 * step, 0));
	}

	/** Scrolls list to its last row and pulls up there, for more. */
	static void pullUpAtTheEnd(ListView list, View refresh) {
		list.setSelection(list.getCount() - 1);
		// The selection may be applied later, so the pull waits until the list cannot scroll
		// further down.
		waitFor(() -> !list.canScrollVertically(1));
		pull(refresh, false);
	}

	/** The popup the app has shown, once it has shown one. */
	static PopupWindow popup() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
