/*
 * Opens the wash type screen at category position 2 for a logged-in user and checks the price rows
 * it lists. It then adds one piece from each of the first two rows and checks the basket badge,
 * the rows stored through ClothesDao and the basket screen's total.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.server.Seed;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HomeWashTypeActivityTest extends AppTestCase {

	@Test
	public void categoryTabShowsItsPricesAndPiecesFillTheBasket() {
		logIn(Seed.USER_MDN, Seed.USER_PASSWORD);
		HomeWashTypeActivity wash = Robolectric.buildActivity(HomeWashTypeActivity.class,
				new Intent().putExtra("position", "2")).setup().get();
		ViewGroup list = (ViewGroup) wash.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() > 1);
		assertTrue(texts(wash.findViewById(R.id.top_title)).contains("皮具"));
		// The top_ll bar is gone when the screen opens on a category.
		assertEquals(View.GONE, wash.findViewById(R.id.top_ll).getVisibility());
		assertEquals("衣服\n衣服洗衣服洗衣服洗衣服\n¥ 10.00\n原价：¥ 15.00/件\n－\n0\n＋\n", texts(list.getChildAt(0)));

		list.getChildAt(0).findViewById(R.id.plus).performClick();
		list.getChildAt(1).findViewById(R.id.plus).performClick();
		TextView badge = (TextView) wash.findViewById(R.id.clothes_num);
		waitFor(() -> badge.getText().toString().equals("2"));
		Set<String> chosen = new HashSet<>();
		// Each stored row becomes its price id and count; the rows are compared as a set, so the
		// DAO's order does not matter.
		for (PriceBean bean : new ClothesDao(wash).selectAll()) chosen.add(bean.price_id + "×" + bean.num);
		assertEquals(new HashSet<>(Arrays.asList("00×1", "11×1")), chosen);

		wash.findViewById(R.id.iv_shop_icon).performClick();
		ShoppingCarActivity basket = follow(wash, ShoppingCarActivity.class);
		// Two pieces at 10.00 each give a total of 20.00.
		assertTrue(texts(basket.findViewById(R.id.shopping_has_ll)).contains("共 2 件 ， 合计\n ¥ 20.00\n"));
	}
}
