package com.drabebex.washing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.activity.HomeActivity;
import com.drabebex.washing.activity.SplashActivity;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.db.DBManager;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.server.StubServer;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part for every test: the stub server, the app's data folder, and a main looper that runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Static, so one server is shared by every test in a class and started once per class.
	 */
	protected static ServerState server;

	@BeforeClass
	public static void startHost() throws Exception {
		server = StubServer.start();
		// Android makes the app's data folder at install; DBManager copies its database there.
		new File(DBManager.DB_PATH).mkdirs();
	}

	@Before
	public void frameByFrame() {
		// Frames come with the clock, as on a device: a view that asks for a new layout on every layout gets one per frame.
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void dropDatabase() {
		// Each test starts without the database copied by the one before. delete just returns
		// false when the file is absent.
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
	}

	/** A session for the account on the server, stored as LoginActivity stores it; returns the sessionId. */
	protected static String logIn(String mdn, String password) {
		String sessionId = server.login(mdn, password);
		SharedPreferencesUtils.setString("sessionId", sessionId);
		SharedPreferencesUtils.setString("account", mdn);
		SharedPreferencesUtils.setString("password", password);
		SharedPreferencesUtils.setString("mdn", mdn);
		SharedPreferencesUtils.setString("cityNo", server.userBySession(sessionId).cityNo);
		// The sessionId also serves as the user id in the in-memory user config.
		MyApplication.getInstance().getUserConfig().setUserId(sessionId);
		MyApplication.getInstance().getUserConfig().setUserAccount(mdn);
		return sessionId;
	}

	/** Runs the main looper (its clock too) while the server answers, until cond holds; fails after 10 s. */
	protected static void waitFor(BooleanSupplier cond) {
		// 500 rounds of 20 ms looper time make the 10 s limit in looper time. The real 10 ms sleep
		// gives the server and network threads time to answer.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more after the loop, so a condition met in the last round still passes.
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** The network is down while {@code asking} sends a request, until the app has logged that it failed. */
	protected static void offline(Runnable asking) {
		ShadowLog.clear();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			asking.run();
			// ShadowLog is cleared first so that an earlier failure does not count. The proxy
			// stays set until this request's failure is logged.
			waitFor(() -> !ShadowLog.getLogsForTag("请求错误").isEmpty());
		} finally {
			// Cleared in finally, so a timeout does not leave later tests offline.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** The texts that a view and its visible children show, one a line. */
	protected static String texts(View v) {
		// Both INVISIBLE and GONE views add nothing, and neither do their children.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// An empty TextView adds no line. Buttons and EditTexts are TextViews and count here
			// too.
			return t.length() > 0 ? t + "\n" : "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** The start as the user sees it: the splash, then Home once its banners are in (their answer needs Home's tab). */
	protected static HomeActivity openHome() {
		HomeActivity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
		ViewGroup slide = home.findViewById(R.id.home_slide);
		// The banner area's first child is a ViewPager; its adapter is set once the banners have
		// arrived.
		waitFor(() -> slide.getChildCount() > 0 && ((ViewPager) slide.getChildAt(0)).getAdapter() != null);
		return home;
	}

	/** Starts the screen that {@code from} asked for, as Android would, once it has asked for one of that class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			// Started intents are consumed until one for the wanted class appears; intents without
			// a component or for other classes are dropped.
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) next[0] = i;
			return next[0] != null;
		});
		// Built from that intent so its extras reach the new screen; setup runs create, start and
		// resume.
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}
}
