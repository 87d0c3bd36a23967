package com.torreza.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private GameDriver app;

	@Before
	public void setUp() {
		GameDriver.resetStatics();
	}

	@After
	public void tearDown() {
		if (app != null) app.close();
	}

	/** The start command of the README: launches the app and prints what its screen shows. */
	@Test
	public void startShowsTheGameScreen() throws Exception {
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
}
