/*
 * Drives the password-reset screen end to end, reaching it through the login screen's
 * forget-password link as a user would. Each test builds a number no earlier test has used,
 * registers it on the server or leaves it unknown, then checks the toast shown and which passwords
 * the server accepts afterwards.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AlterPasswordActivityTest extends AppTestCase {
	/**
	 * Suffix appended to a fixed prefix so each test gets its own number, e.g. the first call
	 * yields 13600001000 and the next 13600001001; being static, it keeps counting across the
	 * tests of this class.
	 */
	private static int next = 1000;

	/**
	 * Starts the real login screen and clicks its forget-password link, so the reset screen is
	 * reached through the same click a user makes.
	 */
	private static AlterPasswordActivity fromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		return follow(login, AlterPasswordActivity.class);
	}

	/**
	 * Keeps waiting until the latest toast reads exactly this text.
	 */
	private static void waitForToast(String toast) {
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newPasswordWithTheCodeLogsInAndTheOldOneNoLonger() {
		String mdn = "1360000" + (next++);
		server.addUser(mdn, "old123");
		AlterPasswordActivity alter = fromLogin();
		type(alter, R.id.account, mdn);
		alter.findViewById(R.id.get_check).performClick();
		// Both parts are needed: a code must be stored on the server and the button must already
		// be disabled before the code is read back and typed in.
		waitFor(() -> server.smsCode(mdn) != null && !alter.findViewById(R.id.get_check).isEnabled());
		type(alter, R.id.et_verif, server.smsCode(mdn));
		type(alter, R.id.password, "new456");
		alter.findViewById(R.id.confirm).performClick();
		waitForToast("修改密码成功");
		waitFor(alter::isFinishing);
		// The new password logs in and the old one returns null, so the password was replaced and
		// no second one was added.
		assertNotNull(server.login(mdn, "new456"));
		assertNull(server.login(mdn, "old123"));
	}

	@Test
	public void anUnknownNumberGetsNoCode() {
		String mdn = "1360000" + (next++);
		AlterPasswordActivity alter = fromLogin();
		type(alter, R.id.account, mdn);
		alter.findViewById(R.id.get_check).performClick();
		waitForToast("该手机号未注册");
		// No code may be stored for a number the server never registered.
		assertNull(server.smsCode(mdn));
	}
}
