package com.drabebex.washing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.drabebex.washing.activity.HomeActivity;
import com.drabebex.washing.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the host's part only. It runs the app from its launcher against the stub server, lets the
 * main looper run until the app has moved on to Home, prints the texts on screen and saves a screenshot of each
 * screen it reached under target/. Run it with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Home is followed first, so the splash is shot after it has moved on.
		HomeActivity home = follow(splash, HomeActivity.class);
		show(splash, "splash");
		// Waits for the banner adapter, as openHome does, before the shot.
		waitFor(() -> ((ViewPager) ((ViewGroup) home.findViewById(R.id.home_slide)).getChildAt(0)).getAdapter() != null);
		show(home, "home");
	}

	private static void show(Activity screen, String name) throws Exception {
		View decor = screen.getWindow().getDecorView();
		// The width stays 0 until layout has run, and createBitmap does not accept a zero size.
		waitFor(() -> decor.getWidth() > 0);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + texts(decor));
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing real pixels needs the NATIVE graphics mode set on the class.
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen-" + name + ".png");
	}
}
