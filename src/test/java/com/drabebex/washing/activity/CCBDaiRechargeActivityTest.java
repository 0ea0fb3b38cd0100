/*
 * Tests the screen for recharging a friend's account. Paying needs the friend's number, which can
 * be typed or taken from the contacts picker. A return carrying a result in the CCBPARAM extra
 * closes the screen with a result code and reloads the user's balance. Accounts come from
 * CCBRechargeActivityTest.newUser.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.config.UserConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CCBDaiRechargeActivityTest extends AppTestCase {

	@Test
	public void friendsNumberPickedFromTheContactsThenPaysToTheEmptyAddress() {
		CCBRechargeActivityTest.newUser("20");
		// Registers PhoneContacts under the contacts authority so the picked URI resolves to its
		// NUMBER.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		CCBDaiRechargeActivity a = Robolectric.buildActivity(CCBDaiRechargeActivity.class).setup().get();
		waitFor(() -> a.payGrid.getCount() == 3);
		// A tier is picked first, so the only thing the following click lacks is the friend's
		// number.
		a.payGrid.performItemClick(null, 0, 0);

		a.payButton.performClick();
		assertEquals("请填写好友手机号", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.tv_communicate_book).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Hands back a pick result as if the user chose the PhoneContacts entry; its number must
		// land in the phone field.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PhoneContacts.URI));
		assertEquals(PhoneContacts.NUMBER, a.phoneInput.getText().toString());

		a.payButton.performClick();
		// The button stays disabled while the payment request runs and is enabled again once that
		// request ends.
		assertFalse(a.payButton.isEnabled());
		waitFor(a.payButton::isEnabled);
	}

	@Test
	public void ccbReturnWithSuccessRefreshesTheUserAndCloses() {
		CCBRechargeActivityTest.newUser("66");
		// Zeroes the cached balance so that reaching 66 later proves the account was fetched
		// again.
		UserConfig.getInstance().setUserAccountMoney(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCBDaiRechargeActivity.class)
				.putExtra("CCBPARAM", "ORDERID=3&SUCCESS=Y");
		CCBDaiRechargeActivity a = Robolectric.buildActivity(CCBDaiRechargeActivity.class, intent).setup().get();
		// With a successful return the screen finishes at once and reports result code 222 to its
		// caller.
		assertTrue(a.isFinishing());
		assertEquals(222, shadowOf(a).getResultCode());
		waitFor(() -> UserConfig.getInstance().getUserAccountMoney() == 66f);
	}
}
