/*
 * Tests the clothes catalogue screen that WashActivity opens for a category id. Before each test
 * it logs in as the seeded user and sets a stored district number. Helpers find rows by their
 * title and switch tabs, and each waits for a known first item so later lookups see the loaded
 * list. The tests check prices, the piece counter, and what ClothesDao holds as the basket after
 * plus and minus taps, tab changes, a pull to refresh and items priced by measure.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.fragment.OrderFragmentTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ChooseClothesActivityTest extends AppTestCase {

	@Before
	public void inServedDistrict() {
		// Every test starts logged in as the seeded user with user_district_no set to 440305.
		logIn(Seed.USER_MDN, Seed.USER_PASSWORD);
		SharedPreferencesUtils.setString("user_district_no", "440305");
	}

	/** The screen as WashActivity starts it for a category, once the catalogue shows. */
	static ChooseClothesActivity open(String typeId, String firstItem) {
		// The category goes in the "id" extra. Waiting for firstItem in the list's texts means the
		// catalogue has arrived before any row is looked up.
		ChooseClothesActivity choose = Robolectric.buildActivity(ChooseClothesActivity.class,
				new Intent().putExtra("id", typeId)).setup().get();
		waitFor(() -> texts(choose.findViewById(R.id.listview)).contains(firstItem));
		return choose;
	}

	/** The catalogue row showing an item's name. */
	static View row(ChooseClothesActivity choose, String name) {
		ViewGroup list = (ViewGroup) choose.findViewById(R.id.listview);
		// Only the child views now attached to the list are searched, so a row that is not laid
		// out is reported as not shown; children without a title view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (title != null && title.getText().toString().equals(name)) return list.getChildAt(i);
		}
		throw new AssertionError(name + " not shown");
	}

	static void tapTab(ChooseClothesActivity choose, String name, String firstItem) {
		RadioGroup tabs = (RadioGroup) choose.findViewById(R.id.chooseclothes_rg);
		// Clicks every tab whose label equals name, then waits for that tab's firstItem, because
		// the new items only appear some time after the click.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((RadioButton) tabs.getChildAt(i)).getText().toString().equals(name)) tabs.getChildAt(i).performClick();
		}
		waitFor(() -> texts(choose.findViewById(R.id.listview)).contains(firstItem));
	}

	@Test
	public void catalogueInTabsWithPricesAndPiecesFillTheBasket() {
		ChooseClothesActivity choose = open("21", "衬衫");
		assertEquals("上衣\n裤装\n配饰\n", texts(choose.findViewById(R.id.chooseclothes_rg)));
		assertTrue(texts(choose.findViewById(R.id.top_title)).contains("洗衣"));
		String shirt = texts(row(choose, "衬衫"));
		// The shirt row shows both a discounted price and its original price. The T-shirt row
		// shows only its original price, so no discounted 10.00 line appears.
		assertTrue(shirt, shirt.contains("¥ 10.00") && shirt.contains("原价：¥ 15.00/件"));
		String tee = texts(row(choose, "T恤"));
		assertTrue(tee, !tee.contains("¥ 10.00\n") && tee.contains("原价：¥ 10.00/件"));

		// Two shirts are added, and one T-shirt is added then taken away again, so the badge must
		// settle at 2 pieces.
		row(choose, "衬衫").findViewById(R.id.plus).performClick();
		row(choose, "衬衫").findViewById(R.id.plus).performClick();
		row(choose, "T恤").findViewById(R.id.plus).performClick();
		row(choose, "T恤").findViewById(R.id.lost).performClick();
		waitFor(() -> "2".equals(((TextView) choose.findViewById(R.id.clothes_num)).getText().toString()));
		assertEquals(View.VISIBLE, choose.findViewById(R.id.clothes_num).getVisibility());
		int pieces = 0;
		// Only the shirt's price_id 501 carries pieces. Any other basket entry, such as the
		// T-shirt, must stay with num "0".
		for (PriceBean bean : new ClothesDao(choose).selectAll()) {
			if (bean.price_id.equals("501")) pieces += Integer.parseInt(bean.num);
			else assertEquals("0", bean.num);
		}
		assertEquals(2, pieces);
	}

	@Test
	public void anotherTabStaysChosenAndTheFirstCanBeChosenAgain() {
		ChooseClothesActivity choose = open("21", "衬衫");
		row(choose, "衬衫").findViewById(R.id.plus).performClick();
		// After switching to another tab that tab stays checked, and going back keeps the shirt's
		// count of 1 from before the switch.
		tapTab(choose, "裤装", "西裤");
		RadioGroup tabs = (RadioGroup) choose.findViewById(R.id.chooseclothes_rg);
		assertEquals("裤装", ((RadioButton) tabs.findViewById(tabs.getCheckedRadioButtonId())).getText().toString());
		tapTab(choose, "上衣", "衬衫");
		assertEquals("1", ((TextView) row(choose, "衬衫").findViewById(R.id.num)).getText().toString());
	}

	@Test
	public void aPieceTakenBackToNoneIsKeptWhenChosenAgainAfterAReload() {
		ChooseClothesActivity choose = open("21", "T恤");
		row(choose, "T恤").findViewById(R.id.plus).performClick();
		row(choose, "T恤").findViewById(R.id.lost).performClick();
		// A pull on the refresh view reloads the catalogue; waiting for an empty basket shows that
		// the zero-count entry is dropped.
		drag(choose.findViewById(R.id.refresh), 600);
		waitFor(() -> new ClothesDao(choose).selectAll().isEmpty());
		// Adding again must give exactly one entry with num "1".
		row(choose, "T恤").findViewById(R.id.plus).performClick();
		List<PriceBean> basket = new ClothesDao(choose).selectAll();
		assertEquals(1, basket.size());
		assertEquals("1", basket.get(0).num);
	}

	@Test
	public void pieceByMeasureGetsItsOwnBasketEntry() {
		ChooseClothesActivity choose = open("33", "被套");
		tapTab(choose, "地毯窗帘", "地毯");
		// Two taps on the carpet give two basket entries, each with num "1" (the first has
		// price_id 571), instead of one entry with num "2".
		row(choose, "地毯").findViewById(R.id.plus).performClick();
		row(choose, "地毯").findViewById(R.id.plus).performClick();
		waitFor(() -> "2".equals(((TextView) choose.findViewById(R.id.clothes_num)).getText().toString()));
		List<PriceBean> basket = new ClothesDao(choose).selectAll();
		assertEquals(2, basket.size());
		assertEquals("571", basket.get(0).price_id);
		assertEquals("1", basket.get(1).num);
	}
}
