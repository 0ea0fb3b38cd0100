/*
 * Tests the profile screen end to end against the test server. It covers editing the nickname and
 * name, rebinding the phone number with an SMS code, opening the phone row after a failed profile
 * load, setting the avatar from the camera or the album through crop and upload, and setting then
 * changing the pay password. Each test makes its own account with newUser, which takes a fresh
 * number from the static counter, and opens the screen through profile. Child screens are reached
 * with follow, and their results are handed back with returnResult through the shadow's
 * receiveResult.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.view.SettingPersonalDataView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class UserAccountManageActivityTest extends AppTestCase {
	/**
	 * Suffix counter for new accounts; starting at 1000 keeps "1340000" plus the suffix eleven
	 * digits long, e.g. 13400001000, until it reaches 10000.
	 */
	private static int next = 1000;

	/** A new account, logged in as LoginActivity leaves it, with the profile open as the Mine tab opens it. */
	private static UserAccountManageActivity profile(ServerState.User user) {
		logIn(user.mdn, user.password);
		// Fetches the profile into UserConfig before the screen opens; the wait below holds until
		// that asynchronous fetch has stored the phone number.
		UserInfoHttpUtils.getUserInfo(MyApplication.getInstance());
		waitFor(() -> user.mdn.equals(UserConfig.getInstance().getUserMdn()));
		UserAccountManageActivity manage = Robolectric.buildActivity(UserAccountManageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserAccountManageActivity.class)).setup().get();
		// The screen loads the profile too; waiting for the nickname row means that load has
		// finished before the test clicks anything.
		waitFor(() -> desc(manage, R.id.spd_nickname).equals(user.nickname));
		return manage;
	}

	private static ServerState.User newUser() {
		ServerState.User user = server.addUser("1340000" + (next++), "123456");
		user.nickname = "阿明";
		user.name = "王明";
		return user;
	}

	private static String desc(Activity a, int id) {
		return ((SettingPersonalDataView) a.findViewById(id)).getDesc();
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	private static void returnResult(Activity caller, Activity screen) {
		// Waits until the child has called finish, so its result code and intent are final before
		// they are read.
		waitFor(screen::isFinishing);
		ShadowActivity finished = shadowOf(screen);
		// The child's own intent identifies which started-for-result request this result answers.
		shadowOf(caller).receiveResult(screen.getIntent(), finished.getResultCode(), finished.getResultIntent());
	}

	@Test
	public void changesTheNicknameAndTheName() {
		ServerState.User user = newUser();
		UserAccountManageActivity manage = profile(user);
		manage.findViewById(R.id.spd_nickname).performClick();
		AlterNicknameOrNameActivity alter = follow(manage, AlterNicknameOrNameActivity.class);
		type(alter, R.id.et_name, "小明");
		alter.findViewById(R.id.confirm).performClick();
		returnResult(manage, alter);
		assertEquals("小明", desc(manage, R.id.spd_nickname));
		// The server's record changes as well, so the edit was saved remotely and not only shown.
		assertEquals("小明", user.nickname);

		manage.findViewById(R.id.spd_name).performClick();
		alter = follow(manage, AlterNicknameOrNameActivity.class);
		type(alter, R.id.et_name, "王小明");
		alter.findViewById(R.id.confirm).performClick();
		returnResult(manage, alter);
		assertEquals("王小明", desc(manage, R.id.spd_name));
		assertEquals("王小明", user.name);
	}

	@Test
	public void changesTheBoundPhoneWithACode() {
		ServerState.User user = newUser();
		String oldMdn = user.mdn;
		String newMdn = "1340000" + (next++);
		UserAccountManageActivity manage = profile(user);
		manage.findViewById(R.id.spd_iphone_number).performClick();
		AlterCellphoneNumberActivity alter = follow(manage, AlterCellphoneNumberActivity.class);
		type(alter, R.id.et_verify_tel, oldMdn);
		alter.findViewById(R.id.btn_verify).performClick();
		// Verifying the old number reveals the section for entering the new one.
		assertEquals(View.VISIBLE, alter.findViewById(R.id.fl_chage).getVisibility());
		type(alter, R.id.et_new_tel_number, newMdn);
		alter.findViewById(R.id.tv_verify_code).performClick();
		// Waits until the server has issued a code to the new number and the send button has been
		// disabled.
		waitFor(() -> server.smsCode(newMdn) != null && !alter.findViewById(R.id.tv_verify_code).isEnabled());
		type(alter, R.id.et_verify_code, server.smsCode(newMdn));
		alter.findViewById(R.id.btn_confirm).performClick();
		returnResult(manage, alter);
		// The row masks the middle digits, e.g. 13400001001 shows as 134****1001.
		assertEquals(newMdn.substring(0, 3) + "****" + newMdn.substring(7), desc(manage, R.id.spd_iphone_number));
		assertEquals(newMdn, SharedPreferencesUtils.getString("account", ""));
		// The server moves the account: the new number is registered and the old one is no longer.
		assertTrue(server.isRegistered(newMdn));
		assertFalse(server.isRegistered(oldMdn));
	}

	@Test
	public void thePhoneRowOpensAfterTheProfileFailed() {
		// no session: the profile request fails, and the row still opens the change-phone screen
		UserAccountManageActivity manage = Robolectric.buildActivity(UserAccountManageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserAccountManageActivity.class)).setup().get();
		// Waits for the loading dialog to close, so the click comes after the failed request has
		// been handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		manage.findViewById(R.id.spd_iphone_number).performClick();
		follow(manage, AlterCellphoneNumberActivity.class);
	}

	/** The profile as Android makes it again, from the state it saved, after freeing it while another screen was open. */
	private static UserAccountManageActivity recreated(UserAccountManageActivity manage) {
		// Saves the live screen's state through the instrumentation, then builds a new instance
		// from the same intent with that bundle, so anything kept only in fields is lost.
		Bundle state = new Bundle();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnSaveInstanceState(manage, state);
		return Robolectric.buildActivity(UserAccountManageActivity.class, manage.getIntent()).setup(state).get();
	}

	/** Plays the camera or the album, then the crop screen, as the user takes or picks and crops picture (the profile recreated meanwhile if asked); returns the crop. */
	private static byte[] chooseAvatar(UserAccountManageActivity manage, int button, byte[] picture, boolean recreate) throws Exception {
		// Tapping the head row opens a popup whose button chooses camera or album; the intent it
		// starts decides which branch below plays the source app.
		manage.findViewById(R.id.rl_head).performClick();
		shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		Intent source = shadowOf(manage).getNextStartedActivityForResult().intent;
		// Recreating after the source app starts and before its result returns means the result
		// reaches a new instance, which must still know where the camera wrote.
		if (recreate) manage = recreated(manage);
		Intent sourceResult = new Intent();
		// The camera writes to the output address the app supplied, while the album answers with a
		// file address in the result data.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(source.getAction())) {
			// the media scanner's address holds the file's path
			Files.write(new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
		} else {
			File album = File.createTempFile("album", ".jpg");
			Files.write(album.toPath(), picture);
			sourceResult.setData(Uri.fromFile(album));
		}
		shadowOf(manage).receiveResult(source, Activity.RESULT_OK, sourceResult);
		Intent crop = shadowOf(manage).getNextStartedActivityForResult().intent;
		// Whichever source was used, the crop request must carry exactly the source's bytes.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertArrayEquals(picture, Files.readAllBytes(new File(crop.getData().getPath()).toPath()));
		// The crop output differs from the source, so the final comparison shows the cropped file,
		// not the original, was uploaded.
		byte[] cropped = ("cropped " + new String(picture)).getBytes();
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
		// Clearing toasts lets the wait below match only this upload's toast, not one left from an
		// earlier call.
		ShadowToast.reset();
		shadowOf(manage).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
		return cropped;
	}

	/** The media scanner: a scanned file gets a content address (which holds its path) for the camera to write. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any call by turning the path argument into a content address under the media
		 * authority, returned under EXTRA_STREAM; the camera branch later reads that path back
		 * out.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(path).build());
			return scanned;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static byte[] served(String url) throws Exception {
		// Downloads what the test server serves at the avatar address, for comparison with the
		// bytes the crop wrote.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void setsTheAvatarFromTheCameraOrTheAlbumAndTheServerServesIt() throws Exception {
		// the phone's storage, where the pictures go, and its media scanner, which Android asks about the camera's file
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ServerState.User user = newUser();
		UserAccountManageActivity manage = profile(user);
		// A photo and then an album picture, each with different bytes, so the second comparison
		// shows the avatar was replaced.
		assertArrayEquals(chooseAvatar(manage, R.id.btn_take_photo, "photo".getBytes(), false), served(user.avatarUrl));
		assertEquals(user.avatarUrl, UserConfig.getInstance().getUserPortrait());
		assertArrayEquals(chooseAvatar(manage, R.id.btn_pick_photo, "album picture".getBytes(), false), served(user.avatarUrl));
	}

	@Test
	public void keepsTheCameraPhotoWhenTheProfileIsRecreatedMeanwhile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ServerState.User user = newUser();
		// With recreate true, the profile screen is rebuilt while the camera is out; the served
		// bytes must still match the crop.
		assertArrayEquals(chooseAvatar(profile(user), R.id.btn_take_photo, "photo".getBytes(), true), served(user.avatarUrl));
	}

	@Test
	public void setsThenResetsThePayPassword() {
		ServerState.User user = newUser();
		UserAccountManageActivity manage = profile(user);
		// Round 0 sets the password for the first time and round 1 changes it, each with its own
		// expected toast and password.
		String[] toasts = {"设置支付密码成功", "修改支付密码成功"};
		String[] passwords = {"123456", "654321"};
		for (int i = 0; i < 2; i++) {
			manage.findViewById(R.id.spd_pay_password).performClick();
			AlterPayActivity pay = follow(manage, AlterPayActivity.class);
			// The account row masks the middle digits the same way as the phone row.
			assertEquals(user.mdn.substring(0, 3) + "****" + user.mdn.substring(7),
					((android.widget.TextView) pay.findViewById(R.id.tv_pay_account)).getText().toString());
			pay.findViewById(R.id.get_check).performClick();
			waitFor(() -> server.smsCode(user.mdn) != null && !pay.findViewById(R.id.get_check).isEnabled());
			type(pay, R.id.et_pay_verif, server.smsCode(user.mdn));
			type(pay, R.id.et_pay_password, passwords[i]);
			pay.findViewById(R.id.pay_confirm).performClick();
			// Copied into a local that does not change, so the lambda can use it while i moves on.
			String toast = toasts[i];
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && pay.isFinishing());
			assertEquals(passwords[i], server.payPassword(user.mdn));
		}
	}
}
