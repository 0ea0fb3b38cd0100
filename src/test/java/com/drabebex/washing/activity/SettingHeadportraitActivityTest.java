/*
 * Tests SettingHeadportraitActivity, which starts the album or camera and returns the picture to
 * its caller. choose presses a button and feeds the started request a RESULT_OK answer. The tests
 * then check the result code and data that the chooser sets as it finishes.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SettingHeadportraitActivityTest extends AppTestCase {

	/** The chooser as a caller starts it, after the user tapped button and the camera or album answered with picked. */
	private static ShadowActivity choose(int button, Intent picked) {
		// Started with an explicit intent, as a caller would start it.
		SettingHeadportraitActivity chooser = Robolectric.buildActivity(SettingHeadportraitActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingHeadportraitActivity.class)).setup().get();
		chooser.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(chooser);
		// The chooser's own started intent is answered, so the result matches its request code.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertTrue(chooser.isFinishing());
		return shadow;
	}

	@Test
	public void theAlbumsPictureGoesBackToTheCaller() {
		Uri picture = Uri.parse("content://media/external/images/media/7");
		ShadowActivity chooser = choose(R.id.album, new Intent().setData(picture));
		// The album's content URI is returned as it came, under ALBUM_RESULT_CODE.
		assertEquals(SettingHeadportraitActivity.ALBUM_RESULT_CODE, chooser.getResultCode());
		assertEquals(picture, chooser.getResultIntent().getData());
	}

	@Test
	public void theCamerasPhotoGoesBackToTheCaller() {
		Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		ShadowActivity chooser = choose(R.id.photograph, new Intent().putExtra("data", photo));
		assertEquals(SettingHeadportraitActivity.CAMERA_RESULT_CODE, chooser.getResultCode());
		// The camera's "data" bitmap comes back under "BITMAP"; a width of 4 shows it is the 4 by
		// 3 photo.
		assertEquals(4, ((Bitmap) chooser.getResultIntent().getParcelableExtra("BITMAP")).getWidth());
	}

	@Test
	public void aCameraThatAnswersWithNoIntentLeavesTheChooserOpen() {
		SettingHeadportraitActivity chooser = Robolectric.buildActivity(SettingHeadportraitActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingHeadportraitActivity.class)).setup().get();
		chooser.findViewById(R.id.photograph).performClick();
		ShadowActivity shadow = shadowOf(chooser);
		// A camera answer with no intent leaves the chooser open, with no result to return.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertFalse(chooser.isFinishing());
	}
}
