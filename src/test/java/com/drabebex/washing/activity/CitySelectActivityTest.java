/*
 * Tests choosing a city and district from Home, the city list in its Home and registration modes,
 * the location fix, and the history of chosen cities. Home is reached through Splash. The city
 * list is built from the exact intent Home started for request 1001, and its result is fed back to
 * Home with callOnActivityResult, as the system would deliver it. Location fixes are driven by the
 * system property named by LocationClient.PROPERTY. After each test, forgetLocation clears that
 * property and the stored LocInfo, so one test's fix cannot carry into the next.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.bean.HistoryCityBean;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.db.DBManager;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.view.SideBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CitySelectActivityTest extends AppTestCase {

	@After
	public void forgetLocation() {
		System.clearProperty(LocationClient.PROPERTY);
		new LocInfo().setPCinfo("", "", "", "");
		new LocInfo().setDistrict("", "");
	}

	/** Splash, then Home once the service cities are stored. */
	private static HomeActivity home() {
		HomeActivity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
		// Waits until the city table reports 440300 as served, meaning the service cities fetched
		// at startup have been stored.
		waitFor(() -> MyApplication.getInstance().getCityDao().CheckServerArea("440300"));
		return home;
	}

	private static PopupWindow districtPicker(HomeActivity home) {
		home.findViewById(R.id.address_ll).performClick();
		// The district picker is a PopupWindow, so it is read from the application shadow's latest
		// popup and not from Home's view tree.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The city list as the district picker's "选择其他城市" opens it for Home's result. */
	private static CitySelectActivity cityList(HomeActivity home) {
		PopupWindow pop = districtPicker(home);
		pop.getContentView().findViewById(R.id.pop_selectother).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		// Home must ask with request code 1001, and the picker must close before the list opens
		// from the intent Home built.
		assertEquals(1001, asked.requestCode);
		waitFor(() -> !pop.isShowing());
		return Robolectric.buildActivity(CitySelectActivity.class, asked.intent).setup().get();
	}

	private static void backTo(HomeActivity home, CitySelectActivity list) {
		assertTrue(list.isFinishing());
		// Passes the list's result code and intent to Home under request 1001.
		shadowOf(home).callOnActivityResult(1001, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** The rows an adapter view shows, each row's texts. */
	private static String rows(AdapterView<?> v) {
		StringBuilder sb = new StringBuilder();
		// Each row is built fresh from the adapter instead of being read from attached children,
		// so rows that are not laid out still count.
		for (int i = 0; i < v.getAdapter().getCount(); i++) sb.append(texts(v.getAdapter().getView(i, null, v)));
		return sb.toString();
	}

	private static AdapterView<?> districts(PopupWindow pop) {
		return (AdapterView<?>) pop.getContentView().findViewById(R.id.pop_gv);
	}

	private static int color(AdapterView<?> grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.district_name)).getCurrentTextColor();
	}

	private static void touchLetter(SideBar bar, int index) {
		// Splits the bar into 26 equal bands and touches the middle of band index. For example, S
		// (index 18) on a bar 520 high gives y = 18.5 * 520 / 26 = 370.
		float y = (index + 0.5f) * bar.getHeight() / 26;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 10 ms apart, make a complete touch.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void cityListSortsByLetterJumpsFromTheSideBarAndHandsTheCityToHome() {
		HomeActivity home = home();
		CitySelectActivity list = cityList(home);
		ListView lv = list.findViewById(R.id.lv_city);
		// Letter headers come before their cities. The history block stays hidden because no city
		// has been chosen yet.
		assertEquals("B\n北京市\nQ\n青岛市\nS\n深圳市\n", rows(lv));
		assertEquals(View.GONE, list.findViewById(R.id.history_city_ll).getVisibility());

		SideBar bar = list.findViewById(R.id.sidrbar);
		waitFor(() -> bar.getHeight() > 0);
		touchLetter(bar, 'A' - 'A');
		assertEquals(0, lv.getSelectedItemPosition());
		// Positions count cities and not headers, so S selects position 2, the third city.
		touchLetter(bar, 'S' - 'A');
		assertEquals(2, lv.getSelectedItemPosition());

		lv.performItemClick(null, 2, 0);
		// Choosing a city ends the list with result code 1001, the same value as the request code.
		assertEquals(1001, shadowOf(list).getResultCode());
		backTo(home, list);
		// Home stores the chosen city and its number, then reopens the district picker with that
		// city's districts.
		assertEquals("深圳市", SharedPreferencesUtils.getString("user_city", ""));
		assertEquals("440300", SharedPreferencesUtils.getString("user_city_no", ""));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("福田区\n南山区\n", rows(districts(pop)));

		CitySelectActivity again = cityList(home);
		// After a city has been chosen it appears in the next list's history, and tapping it there
		// returns its cityNo in the same way.
		assertEquals(View.VISIBLE, again.findViewById(R.id.history_city_ll).getVisibility());
		AdapterView<?> history = again.findViewById(R.id.history_city_gv);
		assertEquals("深圳市\n", rows(history));
		history.performItemClick(null, 0, 0);
		assertEquals("440300", shadowOf(again).getResultIntent().getStringExtra("cityNo"));
	}

	@Test
	public void locatedCityRefreshesOnDemandAndIsChosenLikeAListedCity() {
		CitySelectActivity list = cityList(home());
		TextView located = list.findViewById(R.id.tv_current_city);
		// Without a fix, the current-city view offers a refresh instead of a city.
		assertEquals("当前城市定位失败", ((TextView) list.findViewById(R.id.locate_info)).getText().toString());
		assertEquals("刷新", located.getText().toString());

		// The fields are province, city, district, street, latitude and longitude, in that order,
		// as the later LocInfo and lat/lon checks show.
		System.setProperty(LocationClient.PROPERTY, "北京市,北京市,朝阳区,建国路,39.91,116.46");
		// A click while no city is located asks for a new fix. A click once a city is located
		// chooses it, returning 110100 just as a listed city would.
		located.performClick();
		waitFor(() -> "北京市".equals(located.getText().toString()));
		assertEquals("当前定位城市", ((TextView) list.findViewById(R.id.locate_info)).getText().toString());
		located.performClick();
		assertEquals(1001, shadowOf(list).getResultCode());
		assertEquals("110100", shadowOf(list).getResultIntent().getStringExtra("cityNo"));
	}

	@Test
	public void unservedLocatedCityIsRefused() {
		System.setProperty(LocationClient.PROPERTY, "浙江省,杭州市,西湖区,文三路,30.27,120.13");
		// The property is set before the list opens, so the fix arrives with it. The unserved city
		// is shown, but choosing it only raises a toast and the list stays open.
		CitySelectActivity list = cityList(home());
		TextView located = list.findViewById(R.id.tv_current_city);
		assertEquals("杭州市", located.getText().toString());
		located.performClick();
		assertEquals("您选择的城市暂不支持朵拉洗衣服务", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
	}

	@Test
	public void districtPickerStoresTheDistrictAndHomeFollowsIt() {
		// With a stored district number, the picker marks that district; 440305 is the second
		// entry, and its colour is kept as the marked one.
		SharedPreferencesUtils.setString("user_district_no", "440305");
		HomeActivity home = home();
		PopupWindow pop = districtPicker(home);
		AdapterView<?> grid = districts(pop);
		assertTrue(pop.isShowing());
		assertEquals("当前城市：深圳市", ((TextView) pop.getContentView().findViewById(R.id.pop_city)).getText().toString());
		assertEquals("福田区\n南山区\n", rows(grid));
		int marked = color(grid, 1);
		assertEquals(Color.parseColor("#1E88E5"), marked);

		// Tapping the first district stores its name and number, updates Home's address label and
		// reloads the banners, which are reached as the first child of home_slide.
		grid.performItemClick(null, 0, 0);
		assertEquals("福田区", SharedPreferencesUtils.getString("user_district", ""));
		assertEquals("440304", SharedPreferencesUtils.getString("user_district_no", ""));
		assertEquals("福田区", ((TextView) home.findViewById(R.id.tv_address_name)).getText().toString());
		ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_slide)).getChildAt(0);
		waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1);

		// Away to another city and back: the district last chosen is the one marked.
		shadowOf(home).callOnActivityResult(1001, 1001, new Intent().putExtra("city", "北京市").putExtra("cityNo", "110100"));
		shadowOf(home).callOnActivityResult(1001, 1001, new Intent().putExtra("city", "深圳市").putExtra("cityNo", "440300"));
		assertEquals(marked, color(grid, 0));
		assertFalse(marked == color(grid, 1));
	}

	@Test
	public void historyKeepsTheThreeLatestCities() {
		MyApplication app = MyApplication.getInstance();
		// Four cities are inserted with rising createtime values. The list must show the latest
		// three, newest first, and the table itself must keep only three rows.
		String[][] chosen = {{"深圳市", "440300"}, {"北京市", "110100"}, {"青岛市", "370200"}, {"广州市", "440100"}};
		for (int i = 0; i < chosen.length; i++) {
			HistoryCityBean bean = new HistoryCityBean();
			bean.city = chosen[i][0];
			bean.cityNo = chosen[i][1];
			bean.createtime = "2024-01-0" + (i + 1) + " 10:00:00";
			app.getCityDao().insertHistoryCity(bean);
		}
		CitySelectActivity list = Robolectric.buildActivity(CitySelectActivity.class,
				new Intent(app, CitySelectActivity.class).putExtra("type", 0)).setup().get();
		assertEquals("广州市\n青岛市\n北京市\n", rows((AdapterView<?>) list.findViewById(R.id.history_city_gv)));
		// Opens the database file directly, read-only, so the row count does not depend on the
		// DAO.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/drolauser.db", null, SQLiteDatabase.OPEN_READONLY);
		try {
			assertEquals(3, android.database.DatabaseUtils.queryNumEntries(db, "history_city"));
		} finally {
			db.close();
		}
	}

	/** Registration mode, as WebViewActivity's "register" starts it: the table's cities, the choice handed to RegisterActivity. */
	private static CitySelectActivity registration() {
		return Robolectric.buildActivity(CitySelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class).putExtra("type", 1)).setup().get();
	}

	private static void chooseAndExpectRegister(CitySelectActivity list, int position, String city, String cityNo) {
		((ListView) list.findViewById(R.id.lv_city)).performItemClick(null, position, 0);
		Intent register = shadowOf(list).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(city, register.getStringExtra("city"));
		assertEquals(cityNo, register.getStringExtra("cityNo"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void registrationListsTheTablesCitiesAndHandsTheChoiceToRegister() {
		CitySelectActivity list = registration();
		assertEquals(View.GONE, list.findViewById(R.id.history_city_ll).getVisibility());
		// This list comes from the local city table, which holds more cities than the served ones;
		// for example, 杭州市 is listed here but refused as unserved from Home.
		assertEquals("B\n北京市\nG\n广州市\nH\n杭州市\nJ\n济南市\nQ\n青岛市\nS\n上海市\n深圳市\n",
				rows((AdapterView<?>) list.findViewById(R.id.lv_city)));
		chooseAndExpectRegister(list, 2, "杭州市", "330100");
	}

	@Test
	public void registrationFetchesTheServiceCitiesWhenTheTableHasNone() {
		// The DAO is obtained first, then every row with type_name 市 is deleted straight from the
		// file, leaving the table with no cities.
		MyApplication.getInstance().getCityDao();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/drolauser.db", null, SQLiteDatabase.OPEN_READWRITE);
		db.delete("city", "type_name = ?", new String[] {"市"});
		db.close();
		CitySelectActivity list = registration();
		ListView lv = list.findViewById(R.id.lv_city);
		// With no cities in the table, the list fills from the service cities, hence the wait for
		// three rows.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("B\n北京市\nQ\n青岛市\nS\n深圳市\n", rows(lv));
		chooseAndExpectRegister(list, 2, "深圳市", "440300");
	}

	@Test
	public void locationFixFillsLocInfoAndTellsTheWaitingListenerOnce() {
		System.setProperty(LocationClient.PROPERTY, "广东省,深圳市,南山区,科技园路,22.54,113.95");
		int[] told = {0};
		// The listener counts its calls. After the first call, ten more seconds of main-looper
		// time must bring no second one.
		MyApplication.getInstance().startLoc(loc -> told[0]++);
		waitFor(() -> told[0] > 0);
		assertEquals("广东省深圳市南山区科技园路", new LocInfo().getAddressProvince());
		assertEquals("22.54", MyApplication.getInstance().getLat());
		assertEquals("113.95", MyApplication.getInstance().getLon());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, told[0]);
	}

	@Test
	public void homesDistrictIsTheStoredServedOneElseCityNoElseTheLocatedOne() {
		System.setProperty(LocationClient.PROPERTY, "广东省,深圳市,南山区,科技园路,22.54,113.95");
		HomeActivity home = home();
		// With no stored district, Home takes the located one and stores its city.
		assertEquals("南山区", ((TextView) home.findViewById(R.id.tv_address_name)).getText().toString());
		assertEquals("深圳市", SharedPreferencesUtils.getString("user_city", ""));

		MyApplication app = MyApplication.getInstance();
		// The stored 440303 is not among the served districts, so cityNo 440304 decides, giving
		// 福田区 and area 440304.
		SharedPreferencesUtils.setString("user_district_no", "440303");
		SharedPreferencesUtils.setString("cityNo", "440304");
		assertEquals("福田区", app.getInfoDistrict());
		assertEquals("440304", app.getAreaID());

		// With cityNo empty and the stored district still unserved, the located 南山区 and its 440305
		// are used.
		SharedPreferencesUtils.setString("user_district_no", "440303");
		SharedPreferencesUtils.setString("cityNo", "");
		assertEquals("南山区", app.getInfoDistrict());
		assertEquals("440305", app.getAreaID());

		// With no stored district and an unserved cityNo, the district is empty, the area check
		// fails and user_city is cleared.
		SharedPreferencesUtils.setString("user_district_no", "");
		SharedPreferencesUtils.setString("cityNo", "440303");
		assertEquals("", app.getInfoDistrict());
		assertFalse(app.CheckServerArea());
		assertEquals("", SharedPreferencesUtils.getString("user_city", ""));
	}
}
