/*
 * Drives two entries of Home's first tab. The service hotline's confirm popup must lead to a dial
 * intent, and the partner entry must open PartnerActivity. Both tests start from
 * MoreFragmentTest.home(), which runs the app from the splash, and then wait for the service entry
 * before clicking anything.
 */
package com.drabebex.washing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.activity.HomeActivity;
import com.drabebex.washing.activity.PartnerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeFragmentTest extends AppTestCase {

	private static HomeActivity home() {
		HomeActivity home = MoreFragmentTest.home();
		// Home is returned only once ll_service is in the layout, so the click that follows does
		// not hit a null view.
		waitFor(() -> home.findViewById(R.id.ll_service) != null);
		return home;
	}

	@Test
	public void serviceHotlineConfirmedDialsTheNumber() {
		HomeActivity home = home();
		home.findViewById(R.id.ll_service).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(pop.getContentView()).contains("确定拨打 400-000-0000"));
		pop.getContentView().findViewById(R.id.ok).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4000000000"), dial.getData());
	}

	@Test
	public void partnerOpensThePartnerPage() {
		HomeActivity home = home();
		home.findViewById(R.id.ll_partner).performClick();
		PartnerActivity partner = follow(home, PartnerActivity.class);
		assertTrue(texts(partner.getWindow().getDecorView()).contains("合作伙伴"));
	}
}
