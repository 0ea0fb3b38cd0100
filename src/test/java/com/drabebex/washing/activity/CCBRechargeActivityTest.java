/*
 * Tests the recharge screen for the user's own account. It loads the balance and the price tiers,
 * and it pays either a tapped tier or a typed amount. It also handles a return passed in the
 * CCBPARAM extra, opening the balance screen only when that return reports success. newUser is
 * shared with the friend-recharge tests.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.config.UserConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

public class CCBRechargeActivityTest extends AppTestCase {

	/** A new account with this balance, logged in. */
	static String newUser(String balance) {
		// The number is 139 followed by the last eight digits of nanoTime, zero-padded; e.g.
		// nanoTime 1234567890123 gives 13967890123.
		String mdn = String.format("139%08d", System.nanoTime() % 100000000L);
		// addUser returns the stored user, whose balance is set before logIn, so the login already
		// sees it.
		server.addUser(mdn, "123456").balance = new BigDecimal(balance);
		logIn(mdn, "123456");
		return mdn;
	}

	private static CCBRechargeActivity open(String ccbParam) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCBRechargeActivity.class);
		// With no ccbParam the screen opens as a fresh recharge; with one, it opens as a return
		// from payment.
		if (ccbParam != null) intent.putExtra("CCBPARAM", ccbParam);
		return Robolectric.buildActivity(CCBRechargeActivity.class, intent).setup().get();
	}

	@Test
	public void showsBalanceAndTiersAndPaysAPickedOrTypedAmountToTheEmptyAddress() {
		newUser("88");
		CCBRechargeActivity a = open(null);
		waitFor(() -> a.payGrid.getCount() == 3 && "¥88.00".equals(a.surplusView.getText().toString()));

		a.payButton.performClick();
		assertEquals("", ShadowToast.getTextOfLatestToast());
		// With neither a tier nor an amount, the click leaves the button enabled, so no payment
		// request starts.
		assertTrue(a.payButton.isEnabled());

		a.payGrid.performItemClick(null, 1, 1);
		// Tapping the second tier at once shows the amount that will be credited for it.
		assertEquals("(到账230元)", a.moneyInfo.getText().toString());
		a.payButton.performClick();
		assertFalse(a.payButton.isEnabled());
		waitFor(a.payButton::isEnabled);

		a.amountInput.setText("300");
		// Typing an amount clears the tier selection to -1 and recomputes the credited amount from
		// the typed value.
		assertEquals(-1, a.adapter.getSelectedPosition());
		assertEquals("(到账330元)", a.moneyInfo.getText().toString());
		a.payButton.performClick();
		assertFalse(a.payButton.isEnabled());
		waitFor(a.payButton::isEnabled);
		// Neither payment started another activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void ccbReturnRefreshesTheUserAndOpensTheBalanceOnlyOnSuccess() {
		// A fractional balance checks both the float kept in UserConfig (55.5f) and the
		// two-decimal text shown.
		newUser("55.5");
		UserConfig user = UserConfig.getInstance();
		user.setUserAccountMoney(0);
		CCBRechargeActivity paid = open("ORDERID=1&SUCCESS=Y");
		// SUCCESS=Y opens SurplusActivity and finishes this screen.
		assertEquals(SurplusActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
		assertTrue(paid.isFinishing());
		waitFor(() -> user.getUserAccountMoney() == 55.5f);

		user.setUserAccountMoney(0);
		// With SUCCESS=N the screen stays open and shows the balance it loads, yet the cached
		// money stays 0, so only a success reloads the user.
		CCBRechargeActivity unpaid = open("ORDERID=2&SUCCESS=N");
		assertNull(shadowOf(unpaid).getNextStartedActivity());
		assertFalse(unpaid.isFinishing());
		waitFor(() -> "¥55.50".equals(unpaid.surplusView.getText().toString()));
		assertEquals(0f, user.getUserAccountMoney(), 0f);
	}
}
