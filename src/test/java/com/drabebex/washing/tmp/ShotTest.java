package com.drabebex.washing.tmp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.app.Activity;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.activity.ChooseClothesActivity;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import android.content.Intent;
import com.drabebex.washing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTest extends AppTestCase {
	public static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}

	@Test
	public void choose() throws Exception {
		logIn(Seed.USER_MDN, Seed.USER_PASSWORD);
		SharedPreferencesUtils.setString("user_district_no", "440305");
		ChooseClothesActivity choose = Robolectric.buildActivity(ChooseClothesActivity.class, new Intent().putExtra("id", "21")).setup().get();
		waitFor(() -> texts(choose.findViewById(R.id.listview)).contains("衬衫"));
		for (int i = 0; i < 20; i++) waitFor(() -> true);
		System.out.println("TEXTS " + texts(choose.findViewById(R.id.listview)).replace("\n", "|"));
		shot(choose, "shot-choose");
	}
}
