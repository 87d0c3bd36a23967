/*
 * Drives the app like a user in Robolectric tests. The constructor starts AndroidLauncher from a
 * launcher intent and waits until AssetGame has a screen. onGame runs work on the game's thread
 * and blocks until it is done. tap turns an actor's centre into view pixels and sends a press and
 * release to the game view. Tests call resetStatics before building a driver and close afterwards.
 */
package com.torreza.easy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.torch.AssetGame;
import app.torch.MainScreen;

/** Starts AndroidLauncher as the launcher intent does and drives its game view like a finger. */
class GameDriver {
	// Actor order in MainScreen.show(): background, options, torch button, panel, strobe button.
	static final int OPTIONS = 1, TORCH = 2, PANEL = 3, STROBE = 4;

	final ActivityController<AndroidLauncher> controller;
	final AndroidLauncher launcher;
	final AssetGame game;

	/**
	 * Static fields are not part of the activity, so building a new activity does not reset them;
	 * this sets each one to the value the tests start from.
	 */
	static void resetStatics() {
		MainScreen.tapCount = 0;
		MainScreen.isOn = false;
		MainScreen.pendingState = 0;
		MainScreen.savedProgress = 0;
		MainScreen.sequenceUnlocked = false;
		AndroidLauncher.shakeEnabled = false;
		AndroidLauncher.cameraAvailable = true;
		AndroidLauncher.backgroundEnabled = false;
		AndroidLauncher.finishOnBack = false;
	}

	/**
	 * Registers camera "0" and records its torch as off, so getTorchMode("0") has a state to read
	 * before the app acts. Tests that skip this run the app with no camera.
	 */
	static CameraManager addCamera() throws Exception {
		CameraManager cm = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
		shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		cm.setTorchMode("0", false);
		return cm;
	}

	/**
	 * setup() takes the activity through create, start and resume, and idle runs what that posted.
	 * The game starts on its own thread once the view has a size, so this polls every 20 ms, for
	 * at most 20 seconds, until AssetGame reports a screen. It then makes one round trip to that
	 * thread before any test step.
	 */
	GameDriver() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), AndroidLauncher.class.getName());
		controller = Robolectric.buildActivity(AndroidLauncher.class, main).setup();
		launcher = controller.get();
		idle();
		game = (AssetGame) launcher.getApplicationListener();
		long end = System.currentTimeMillis() + 20000;
		while (game.getScreen() == null) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the game screen never came up");
			Thread.sleep(20);
		}
		onGame(() -> null);
	}

	/**
	 * Runs the tasks already due on the main looper without moving its clock; timed work needs
	 * idleFor.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs on the game's thread between two frames, as touches are, and waits for it. */
	static <T> T onGame(Callable<T> task) throws Exception {
		// Single-slot arrays carry the value and the exception out of the lambda, which may
		// capture only effectively final locals.
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = task.call();
			} catch (Exception e) {
				failure[0] = e;
			}
			// Counted down after the catch, so a failing task still releases the test. An Error is
			// not caught, so it leaves the latch closed and the wait ends in the 10-second
			// AssertionError.
			done.countDown();
		});
		if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("the game thread did not answer");
		// Rethrown on the test's thread, so the test sees the task's own failure rather than a
		// timeout.
		if (failure[0] != null) throw failure[0];
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/** Waits until a frame has been drawn. */
	static void nextFrame() throws Exception {
		onGame(() -> null);
	}

	/** The launcher and the sub-menu log this when an interstitial shows. */
	static boolean interstitialShown() {
		// The captured log gathers entries over the whole test, so once the message appears this
		// stays true.
		return ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("The ad was shown."));
	}

	static Stage stage() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	View gameView() {
		ViewGroup root = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		return root.getChildAt(0);
	}

	/** A finger press and release at the centre of the actor, in the view's pixels. */
	void tap(int actorIndex) throws Exception {
		// For an actor at (10, 20) of size 100x40, the stage point is (60, 40).
		// stageToScreenCoordinates maps it to view pixels, with y counted from the top.
		Vector2 p = onGame(() -> {
			Actor a = stage().getActors().get(actorIndex);
			return stage().stageToScreenCoordinates(new Vector2(a.getX() + a.getWidth() / 2, a.getY() + a.getHeight() / 2));
		});
		long t = SystemClock.uptimeMillis();
		// The view posts each touch to the game's thread in order, so the onGame below returns
		// only after both have reached the stage.
		gameView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		gameView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		onGame(() -> null);
	}

	/** The asset file the actor shows now. */
	static String shows(int actorIndex) throws Exception {
		return onGame(() -> {
			Image image = (Image) stage().getActors().get(actorIndex);
			// Works only for an Image on a TextureRegionDrawable whose texture was loaded from a
			// file; any other actor fails with a ClassCastException.
			FileTextureData data = (FileTextureData) ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().getTextureData();
			return data.getFileHandle().path();
		});
	}

	void close() {
		// Destroying the activity also ends the headless game loop that was started for it.
		controller.pause().stop().destroy();
	}
}
