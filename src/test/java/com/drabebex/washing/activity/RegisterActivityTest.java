/*
 * Tests registration: the code request, the field checks, and the register button that logs in and
 * opens HomeActivity. Helpers type straight into EditTexts, ask for a code and wait for the
 * countdown, and press a button until a given toast shows. The test server supplies the SMS code
 * issued for each number and records the new account, its city and its referrer.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestCase {
	/**
	 * Static, so each call to freshMdn in a run gives a new number: "13700001000", then
	 * "13700001001", and so on.
	 */
	private static int next = 1000;

	static String freshMdn() {
		return "1370000" + (next++);
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks the code for mdn and waits for the button's countdown. */
	private static void askCode(RegisterActivity reg, String mdn) {
		type(reg, R.id.account, mdn);
		TextView getCheck = reg.findViewById(R.id.get_check);
		getCheck.performClick();
		// The countdown text shows that the request went through, and the button stays disabled
		// while it runs.
		waitFor(() -> getCheck.getText().toString().endsWith("秒后重新获取"));
		assertFalse(getCheck.isEnabled());
	}

	private static void toastAfter(String toast, View click) {
		// Cleared first so that a matching toast left by an earlier click cannot end the wait.
		ShadowToast.reset();
		click.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registersFromLoginWithTheCodeAndAReferrerThenOpensHome() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		RegisterActivity reg = follow(login, RegisterActivity.class);
		String mdn = freshMdn();
		askCode(reg, mdn);
		// The code the test server issued for this number.
		type(reg, R.id.verification, server.smsCode(mdn));
		type(reg, R.id.password, "abc123");
		// Ticking the invite box reveals the inviter field.
		reg.findViewById(R.id.cb_invite).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.inviter).getVisibility());
		type(reg, R.id.inviter, Seed.USER_MDN);
		reg.findViewById(R.id.reg).performClick();
		follow(reg, HomeActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(mdn, server.userBySession(SharedPreferencesUtils.getString("sessionId", "")).mdn);
		// The inviter's number is stored as the new account's referrer.
		assertEquals(Seed.USER_MDN, server.referrer(mdn));
	}

	@Test
	public void theCityPickedForRegistrationIsSent() {
		// The extras that a city picker would pass back.
		Intent fromCitySelect = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
				.putExtra("city", "青岛市").putExtra("cityNo", "370200");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, fromCitySelect).setup().get();
		String mdn = freshMdn();
		askCode(reg, mdn);
		type(reg, R.id.verification, server.smsCode(mdn));
		type(reg, R.id.password, "abc123");
		reg.findViewById(R.id.reg).performClick();
		follow(reg, HomeActivity.class);
		assertEquals("370200", server.userBySession(SharedPreferencesUtils.getString("sessionId", "")).cityNo);

		openHome(); // the next start takes the city as the area, and clothes can be chosen there
		ChooseClothesActivityTest.open("21", "衬衫");
	}

	@Test
	public void refusesEmptyOrMalformedFieldsAWrongCodeAndARegisteredNumber() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View button = reg.findViewById(R.id.reg);
		toastAfter("手机号不能为空", button);
		// A seven-digit number starting with 2 checks the format, not just emptiness.
		type(reg, R.id.account, "2380013");
		toastAfter("请输入正确的手机号", button);
		// The code button applies the same number check before asking the server.
		toastAfter("请输入正确的手机号", reg.findViewById(R.id.get_check));
		type(reg, R.id.account, Seed.USER_MDN);
		// Seed.USER_MDN already has an account, so no code is sent for it.
		toastAfter("该手机号已注册", reg.findViewById(R.id.get_check));

		String mdn = freshMdn();
		askCode(reg, mdn);
		toastAfter("验证码不能为空", button);
		// Picks a code sure to differ from the real one: if the server sent "000000", "111111" is
		// typed.
		type(reg, R.id.verification, "000000".equals(server.smsCode(mdn)) ? "111111" : "000000");
		toastAfter("验证码错误", button);
		type(reg, R.id.verification, server.smsCode(mdn));
		toastAfter("密码不能为空", button);
		type(reg, R.id.password, "abc");
		toastAfter("请输入6-16位密码", button);
		// None of the refused attempts created the account.
		assertFalse(server.isRegistered(mdn));
	}
}
