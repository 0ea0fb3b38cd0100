/*
 * Tests ShoppingCarActivity, the basket reached from the clothes choosing screen. Each test logs
 * in the seeded user and sets the district preference that the choosing screen uses. Pieces added
 * with plus show up as one row each, with a count and total. Removal goes through the edit mode's
 * delete mark and a confirmation popup, and an empty basket swaps the list panel for the empty
 * panel.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.activity.ChooseClothesActivityTest.open;
import static com.drabebex.washing.activity.ChooseClothesActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShoppingCarActivityTest extends AppTestCase {

	@Before
	public void inServedDistrict() {
		logIn(Seed.USER_MDN, Seed.USER_PASSWORD);
		SharedPreferencesUtils.setString("user_district_no", "440305");
	}

	/** The basket as the choosing screen's basket icon opens it. */
	private ShoppingCarActivity basketOf(ChooseClothesActivity choose) {
		choose.findViewById(R.id.iv_shop_icon).performClick();
		ShoppingCarActivity basket = follow(choose, ShoppingCarActivity.class);
		// The rows are filled after the screen opens.
		waitFor(() -> ((ViewGroup) basket.findViewById(R.id.shopping_lv)).getChildCount() > 0);
		return basket;
	}

	/** 编辑, then the delete mark of the row-th piece and the popup's 确定. */
	private static void remove(ShoppingCarActivity basket, int row) {
		// Edit mode reveals each row's delete mark, so the test waits for the chosen row's mark
		// before clicking it.
		basket.findViewById(R.id.tv_right).performClick();
		waitFor(() -> ((ViewGroup) basket.findViewById(R.id.shopping_lv)).getChildAt(row).findViewById(R.id.delete).getVisibility() == View.VISIBLE);
		((ViewGroup) basket.findViewById(R.id.shopping_lv)).getChildAt(row).findViewById(R.id.delete).performClick();
		// The confirmation is the latest popup window that the application shadow saw.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
	}

	@Test
	public void showsThePiecesWithTheirTotalsAndRemovesOne() {
		ChooseClothesActivity choose = open("21", "T恤");
		row(choose, "衬衫").findViewById(R.id.plus).performClick();
		row(choose, "衬衫").findViewById(R.id.plus).performClick();
		row(choose, "T恤").findViewById(R.id.plus).performClick();
		ShoppingCarActivity basket = basketOf(choose);
		// Each plus click adds its own row at 10.00: two shirts and a T-shirt give three rows.
		assertEquals("衬衫\n ¥ 10.00\n衬衫\n ¥ 10.00\nT恤\n ¥ 10.00\n", texts(basket.findViewById(R.id.shopping_lv)));
		// Three pieces at 10.00 give a total of 30.00.
		assertTrue(texts(basket.findViewById(R.id.shopping_has_ll)).contains("共 3 件 ， 合计\n ¥ 30.00\n"));

		// Row 2 is the T-shirt, so two shirts remain at 20.00. The summary text is matched as
		// displayed, spacing included.
		remove(basket, 2);
		waitFor(() -> texts(basket.findViewById(R.id.shopping_lv)).equals("衬衫\n ¥ 10.00\n衬衫\n ¥ 10.00\n"));
		assertTrue(texts(basket.findViewById(R.id.shopping_has_ll)).contains("共 2 件  合计\n ¥ 20.00\n"));
	}

	@Test
	public void removingTheLastPieceLeavesAnEmptyBasket() {
		ChooseClothesActivity choose = open("21", "衬衫");
		row(choose, "衬衫").findViewById(R.id.plus).performClick();
		ShoppingCarActivity basket = basketOf(choose);
		remove(basket, 0);
		// Removing the only piece shows the empty panel and hides the panel with the list.
		waitFor(() -> basket.findViewById(R.id.shopping_none_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, basket.findViewById(R.id.shopping_has_ll).getVisibility());
	}

	@Test
	public void emptyBasketSaysSo() {
		// Opened with nothing chosen, the basket shows only the empty panel and its link back to
		// choosing.
		ShoppingCarActivity basket = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		assertEquals(View.GONE, basket.findViewById(R.id.shopping_has_ll).getVisibility());
		assertEquals("洗衣篮是空的\n去选衣物\n", texts(basket.findViewById(R.id.shopping_none_ll)));
	}
}
