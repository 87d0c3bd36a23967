/*
 * End-to-end tests of AndroidLauncher and MainScreen through GameDriver. Each test starts the app,
 * taps actors, and then checks the outcome. It reads the torch from the shadow CameraManager, the
 * image file each actor shows, toasts, the captured log and started activities. Preferences are
 * written before the driver is built, so they are in place when the launcher starts.
 */
package com.torreza.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.torch.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private GameDriver app;

	@Before
	public void setUp() {
		// The launcher and screen read these statics as they start, so they are reset before the
		// app is built.
		GameDriver.resetStatics();
	}

	@After
	public void tearDown() {
		// A test that closes the app itself sets app to null, so it is not closed twice.
		if (app != null) app.close();
	}

	/** The start command of the README: launches the app and prints what its screen shows. */
	@Test
	public void startShowsTheGameScreen() throws Exception {
		// Prints the stage size and each actor, in the index order that GameDriver's constants
		// use, then checks the default height and the off image.
		GameDriver.addCamera();
		app = new GameDriver();
		assertEquals(app.game.mainScreen, app.game.getScreen());
		float[] size = GameDriver.onGame(() -> new float[] {GameDriver.stage().getWidth(), GameDriver.stage().getHeight()});
		System.out.println("AndroidLauncher is running; AssetGame shows MainScreen on a " + (int) size[0] + "x" + (int) size[1] + " stage:");
		String[] names = {"background", "options button", "torch button", "strobe panel", "strobe button"};
		for (int i = 0; i < names.length; i++) {
			final int index = i;
			Actor a = GameDriver.onGame(() -> GameDriver.stage().getActors().get(index));
			System.out.printf("  %-14s %-24s at (%.0f, %.0f) size %.0fx%.0f%n", names[i], GameDriver.shows(i), a.getX(), a.getY(), a.getWidth(), a.getHeight());
		}
		assertEquals(640f, size[1], 0f);
		assertEquals("offboton.png", GameDriver.shows(GameDriver.TORCH));
	}

	/**
	 * Booleans go through putBoolean and anything else is cast to Integer, so another type throws
	 * ClassCastException. commit writes at once, so the launcher sees the value on its first read.
	 */
	private static void setPref(String key, Object value) {
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
		else e.putInt(key, (Integer) value);
		e.commit();
	}

	/**
	 * Moves the main looper's clock by exactly ms and runs what falls due in that span; the timing
	 * checks below rely on this precision.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	@Config(qualifiers = "w320dp-h700dp")
	public void screensTallerThanTwoToOneGetATallerStage() throws Exception {
		app = new GameDriver();
		assertEquals(780f, GameDriver.onGame(() -> GameDriver.stage().getHeight()), 0f);
	}

	@Test
	public void torchButtonTurnsTheTorchOnAndOff() throws Exception {
		CameraManager cm = GameDriver.addCamera();
		app = new GameDriver();
		// The first tap turns the torch on, and the torch button, strobe button and panel all
		// switch images; the second tap turns everything back.
		app.tap(GameDriver.TORCH);
		assertTrue(shadowOf(cm).getTorchMode("0"));
		assertEquals("onboton.png", GameDriver.shows(GameDriver.TORCH));
		assertEquals("btnstron.png", GameDriver.shows(GameDriver.STROBE));
		assertEquals("folderstr/panel0.png", GameDriver.shows(GameDriver.PANEL));
		app.tap(GameDriver.TORCH);
		assertFalse(shadowOf(cm).getTorchMode("0"));
		assertEquals("offboton.png", GameDriver.shows(GameDriver.TORCH));
		assertEquals("btnstroff.png", GameDriver.shows(GameDriver.STROBE));
		assertEquals("folderstr/paneloff.png", GameDriver.shows(GameDriver.PANEL));
	}

	@Test
	public void strobeTapsBlinkFasterThenGoBackToSteadyLight() throws Exception {
		CameraManager cm = GameDriver.addCamera();
		app = new GameDriver();
		app.tap(GameDriver.TORCH);
		GameDriver.idle();
		// The blink period the test expects after the first, second and third strobe tap.
		long[] delays = {400, 220, 100};
		for (int tap = 1; tap <= 3; tap++) {
			app.tap(GameDriver.STROBE);
			assertEquals("folderstr/panel" + tap + ".png", GameDriver.shows(GameDriver.PANEL));
			GameDriver.idle();
			boolean lit = shadowOf(cm).getTorchMode("0");
			// Checks one millisecond before and exactly at the period. After the second tap, for
			// example, the torch keeps its state for 219 ms and flips at 220.
			idleFor(delays[tap - 1] - 1);
			assertEquals(lit, shadowOf(cm).getTorchMode("0"));
			idleFor(1);
			assertEquals(!lit, shadowOf(cm).getTorchMode("0"));
		}
		// A fourth tap goes back to panel0 and steady light: after a full second the torch is
		// still on and tapCount is back to 0.
		app.tap(GameDriver.STROBE);
		assertEquals("folderstr/panel0.png", GameDriver.shows(GameDriver.PANEL));
		idleFor(1000);
		assertTrue(shadowOf(cm).getTorchMode("0"));
		assertEquals(0, MainScreen.tapCount);
	}

	@Test
	public void closingTheAppWhileBlinkingStopsTheLoopAndFreesTheWakeLock() throws Exception {
		CameraManager cm = GameDriver.addCamera();
		app = new GameDriver();
		app.tap(GameDriver.TORCH);
		// With the screen reported as not interactive, the test expects the strobe to take a wake
		// lock.
		shadowOf(app.launcher.getSystemService(PowerManager.class)).setIsInteractive(false);
		app.tap(GameDriver.STROBE);
		GameDriver.idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Closing by hand here, with app set to null so tearDown does not close again.
		app.close();
		app = null;
		boolean lit = shadowOf(cm).getTorchMode("0");
		// 400 ms is the slowest strobe period, so a torch that has not flipped in that span shows
		// the blink loop stopped.
		idleFor(400);
		assertEquals(lit, shadowOf(cm).getTorchMode("0"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void strobeIsRefusedInShakeMode() throws Exception {
		CameraManager cm = GameDriver.addCamera();
		// With shake mode saved, a strobe tap shows the mode toast, and a second later the torch
		// is still on steadily.
		setPref("prefShake", true);
		app = new GameDriver();
		app.tap(GameDriver.TORCH);
		app.tap(GameDriver.STROBE);
		GameDriver.idle();
		assertEquals(app.launcher.getString(R.string.msj_toast_mode), ShadowToast.getTextOfLatestToast());
		idleFor(1000);
		assertTrue(shadowOf(cm).getTorchMode("0"));
	}

	@Test
	public void optionsButtonOpensTheSubMenu() throws Exception {
		app = new GameDriver();
		app.tap(GameDriver.OPTIONS);
		Intent next = shadowOf(app.launcher).getNextStartedActivity();
		assertEquals(SubMenuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void startWithFlashOpensWithTheTorchOn() throws Exception {
		CameraManager cm = GameDriver.addCamera();
		setPref("prefStartFlash", true);
		app = new GameDriver();
		assertTrue(shadowOf(cm).getTorchMode("0"));
		assertEquals("onboton.png", GameDriver.shows(GameDriver.TORCH));
	}

	@Test
	public void flashStateBroadcastSetsTheLook() throws Exception {
		app = new GameDriver();
		// idle delivers the broadcast on the main looper, and nextFrame then lets the game thread
		// apply the new look before the image is read.
		app.launcher.sendBroadcast(new Intent("flashState").putExtra("flashtorch", true));
		GameDriver.idle();
		GameDriver.nextFrame();
		assertEquals("onboton.png", GameDriver.shows(GameDriver.TORCH));
		app.launcher.sendBroadcast(new Intent("flashState").putExtra("flashtorch", false));
		GameDriver.idle();
		GameDriver.nextFrame();
		assertEquals("offboton.png", GameDriver.shows(GameDriver.TORCH));
	}

	/**
	 * Looks among the game view's siblings for a ViewGroup whose first child is an AdView, and
	 * returns null when there is none.
	 */
	private AdView banner() {
		ViewGroup root = (ViewGroup) app.gameView().getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && ((ViewGroup) v).getChildAt(0) instanceof AdView) return (AdView) ((ViewGroup) v).getChildAt(0);
		}
		return null;
	}

	@Test
	public void bannerAndEverySecondToggleShowAnInterstitialAfterTheSpinner() throws Exception {
		GameDriver.addCamera();
		app = new GameDriver();
		assertTrue(banner() != null);
		// Two toggles: the interstitial is not yet shown right after them, only once 1600 ms have
		// passed.
		app.tap(GameDriver.TORCH);
		app.tap(GameDriver.TORCH);
		GameDriver.idle();
		assertFalse(GameDriver.interstitialShown());
		idleFor(1600);
		assertTrue(GameDriver.interstitialShown());
	}

	@Test
	public void noAdsAtOneHundred() throws Exception {
		GameDriver.addCamera();
		// A saved progress of 100 means no banner, and no interstitial even after two toggles and
		// two seconds.
		setPref("prefKey", 100);
		app = new GameDriver();
		assertNull(banner());
		app.tap(GameDriver.TORCH);
		app.tap(GameDriver.TORCH);
		idleFor(2000);
		assertFalse(GameDriver.interstitialShown());
	}

	@Test
	public void backGoesToTheBackgroundWhileLitAndClosesOtherwise() throws Exception {
		GameDriver.addCamera();
		app = new GameDriver();
		// Back leaves the activity running while the torch is lit, and finishes it once the torch
		// is off.
		app.tap(GameDriver.TORCH);
		app.launcher.onBackPressed();
		assertFalse(app.launcher.isFinishing());
		app.tap(GameDriver.TORCH);
		app.launcher.onBackPressed();
		assertTrue(app.launcher.isFinishing());
	}
}
