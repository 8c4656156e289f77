/*
 * Robolectric tests of the main screen. They cover the toolbar, buttons, banner and music at
 * start, and music that pauses and resumes with the lifecycle. They also cover the gallery and
 * favorites buttons, the slider's storage request and tap, the about and more-apps menu items, and
 * the confirm dialog on back. The helpers showSlider and assertOpensPreview are also used by
 * GalleryActivityTest.
 */
package com.welnolor.kravmagatraining.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.welnolor.kravmagatraining.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MediaPlayer player;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void start() {
		// Gives every data source media info with a 1000 ms duration and no preparation delay, so
		// the shadow player accepts the music track. This must be set before setup creates the
		// player.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Captures the player created during setup, so tests can check whether it is playing.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	static SliderLayout showSlider(MainActivity activity) {
		// Grants both storage permissions and then runs a second of main-thread time, so delayed
		// slider work can run with access before the slider is returned.
		shadowOf(activity.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		return (SliderLayout) activity.findViewById(R.id.slider);
	}

	@Test
	public void mainScreenShowsToolbarButtonsBannerAndPlaysMusic() {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		assertEquals("Krav Maga Training", toolbar.getTitle());
		assertEquals("Welnolor", toolbar.getSubtitle());
		assertNotNull(activity.tombol1.getDrawable());
		assertNotNull(activity.tombolFavorit.getDrawable());
		assertNotNull(activity.background.getBackground());
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		// Music starts as part of setup, with no extra call from the test.
		assertTrue(player.isPlaying());
	}

	@Test
	public void musicPausesAndGoesOn() {
		// Stopping the screen pauses the music; restart and resume play it again.
		controller.pause().stop();
		assertFalse(player.isPlaying());
		controller.restart().resume();
		assertTrue(player.isPlaying());
	}

	@Test
	public void galleryButtonOpensGalleryThenAfterTheInterstitial() {
		// Taps twice so that both taps must open the same gallery. In this build
		// InterstitialAd.show calls onAdClosed at once.
		for (int tap = 0; tap < 2; tap++) {
			activity.tombol2.performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("Self Defense", intent.getStringExtra("title"));
			assertEquals("2", intent.getStringExtra("gallery_id"));
		}
		activity.tombolFavorit.performClick();
		assertEquals(FavoriteActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sliderTapOpensPreview() {
		showSlider(activity).getCurrentSlider().getView().performClick();
		// "items" is the asset folder behind the slider's pictures.
		assertOpensPreview(activity, "items");
	}

	static void assertOpensPreview(Activity from, String folder) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ImagePreiviewActivity.class.getName(), intent.getComponent().getClassName());
		String fileName = intent.getStringExtra("file_name");
		assertTrue(fileName.endsWith(".png"));
		// The path must be ASSET_PATH, then the folder, a slash and the file name, the same form
		// ItemAdapter builds.
		assertEquals("file:///android_asset/" + folder + "/" + fileName, intent.getStringExtra("image_path"));
	}

	@Test
	public void sliderAsksForStorageThenFillsOnceGranted() {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// A permission request must exist one second after start, before anything is granted.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(73, request.requestCode);
		SliderLayout slider = showSlider(activity);
		// new int[2] holds two zeros, and each zero equals PERMISSION_GRANTED, so both permissions
		// read as allowed.
		activity.onRequestPermissionsResult(73, request.requestedPermissions, new int[2]);
		assertNotNull(slider.getCurrentSlider());
	}

	@Test
	public void menuShowsAboutAndOpensMoreApps() {
		shadowOf(activity).clickMenuItem(R.id.action_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("Krav Maga Training version : 1.0",
				((TextView) about.findViewById(android.R.id.message)).getText().toString());
		shadowOf(activity).clickMenuItem(R.id.action_more_app);
		// More apps must start an intent whose data is this store search.
		assertEquals("market://search?q=pub:Welnolor",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksBeforeClosing() {
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The negative button only closes the dialog; idling lets the dismissal finish, and the
		// activity must not be finishing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
