/*
 * Tests login against the fake server's seeded user. A good login stores the session, phone and
 * city and opens Home; type -1 only finishes back to the caller, and a new-task start opens Home.
 * Bad input and a wrong password give toasts, and the show-password text toggles masking.
 * logInWith builds the screen from the given intent, types both fields with
 * RegisterActivityTest.type and clicks login.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	private static LoginActivity logInWith(Intent intent, String mdn, String password) {
		// setup creates, starts and resumes the screen before the fields are typed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.account, mdn);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
	}

	@Test
	public void logsInSavesTheSessionAndOpensHome() {
		LoginActivity login = logInWith(intent(), Seed.USER_MDN, Seed.USER_PASSWORD);
		follow(login, HomeActivity.class);
		assertTrue(login.isFinishing());
		// The session id saved in preferences must be one the server issued for the seeded user.
		String sessionId = SharedPreferencesUtils.getString("sessionId", "");
		assertEquals(Seed.USER_MDN, server.userBySession(sessionId).mdn);
		assertEquals(Seed.USER_MDN, SharedPreferencesUtils.getString("mdn", ""));
		assertEquals("440305", SharedPreferencesUtils.getString("cityNo", ""));
		// getUserId holds the session id, not the phone.
		assertEquals(sessionId, MyApplication.getInstance().getUserConfig().getUserId());
		// then the account's details come in
		waitFor(() -> Seed.USER_MDN.equals(MyApplication.getInstance().getUserConfig().getUserMdn()));
	}

	@Test
	public void typeMinusOneGoesBackToTheCallerAndAfterLogOutHomeOpens() {
		LoginActivity back = logInWith(intent().putExtra("type", -1), Seed.USER_MDN, Seed.USER_PASSWORD);
		waitFor(back::isFinishing);
		// No activity was started, so the screen only finished.
		assertNull(shadowOf(back).getNextStartedActivity());

		// The new-task flag stands for a login after log out, which opens Home again.
		LoginActivity afterLogOut = logInWith(intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), Seed.USER_MDN, Seed.USER_PASSWORD);
		follow(afterLogOut, HomeActivity.class);
	}

	@Test
	public void refusesEmptyFieldsAMalformedNumberAndAWrongPassword() {
		LoginActivity login = logInWith(intent(), Seed.USER_MDN, "");
		// An empty password is refused at once, without waiting for the server.
		assertEquals("帐号或密码不能为空", ShadowToast.getTextOfLatestToast());
		// A ten-digit number is refused at once as malformed.
		type(login, R.id.account, "1380013800");
		type(login, R.id.password, Seed.USER_PASSWORD);
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// A stale session is stored first, so the test can see the failed login clear it.
		SharedPreferencesUtils.setString("sessionId", "old");
		type(login, R.id.account, Seed.USER_MDN);
		type(login, R.id.password, "654321");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", SharedPreferencesUtils.getString("sessionId", ""));
		assertTrue(!login.isFinishing());
	}

	@Test
	public void showPasswordTogglesTheText() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent()).setup().get();
		EditText password = login.findViewById(R.id.password);
		// The first click shows the password and the second masks it again.
		login.findViewById(R.id.tv_show_password).performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		login.findViewById(R.id.tv_show_password).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
