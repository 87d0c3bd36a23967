/*
 * Tests SubMenuActivity: its two tabs, the reward counter that removes ads at 100, the rate
 * button, and the settings switches that the launcher acts on. open builds a fresh menu and drains
 * the main looper. Tests that need the launcher too build a GameDriver first, and tearDown closes
 * it. The settings test switches preferences in the menu and then pauses and resumes the launcher,
 * so it can check that the launcher applied them.
 */
package com.torreza.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.torch.AdRewardFragment;
import app.torch.MainScreen;
import torch.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SubMenuTest {
	private ActivityController<SubMenuActivity> menu;
	private GameDriver app;

	@Before
	public void setUp() {
		GameDriver.resetStatics();
		// Gives every data source an empty MediaInfo, which ShadowMediaPlayer needs before it
		// accepts a source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		if (app != null) app.close();
	}

	private SubMenuActivity open() {
		menu = Robolectric.buildActivity(SubMenuActivity.class).setup();
		GameDriver.idle();
		return menu.get();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the fragment currently in the menu's container, or null if there is none.
	 */
	private static Fragment shown(SubMenuActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.contenedorFragments);
	}

	@Test
	public void tabsSwapFragmentsWithSlidesAndShowAdsBelowOneHundred() throws Exception {
		SubMenuActivity activity = open();
		assertTrue(shown(activity) instanceof AdRewardFragment);
		ViewGroup bottom = activity.findViewById(R.id.layoutBottomId);
		assertTrue(bottom.getChildAt(0) instanceof AdView);

		activity.findViewById(R.id.btnAjustesId).performClick();
		// Fragment commits are asynchronous, so they are run here before the container is read.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shown(activity) instanceof SettingsFragment);
		assertTrue(shown(activity).getView().getAnimation() instanceof TranslateAnimation);
		assertSame(activity.selectedDrawable, activity.findViewById(R.id.btnAjustesId).getBackground());
		assertSame(activity.normalDrawable, activity.findViewById(R.id.btnGeneralId).getBackground());

		activity.findViewById(R.id.btnGeneralId).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shown(activity) instanceof AdRewardFragment);
		assertTrue(shown(activity).getView().getAnimation() instanceof TranslateAnimation);
		assertSame(activity.selectedDrawable, activity.findViewById(R.id.btnGeneralId).getBackground());

		activity.onBackPressed();
		assertTrue(GameDriver.interstitialShown());
	}

	@Test
	public void tenRewardsReachOneHundredAndRemoveAds() throws Exception {
		SubMenuActivity activity = open();
		TextView percent = activity.findViewById(R.id.porcentajeTextId);
		for (int i = 1; i <= 10; i++) {
			activity.findViewById(R.id.btnNoAdsId).performClick();
			GameDriver.idle();
			assertEquals(i * 10 + " %", percent.getText().toString());
			assertEquals(i * 10, prefs().getInt("prefKey", 0));
			assertEquals(i == 10 ? 1 : 0, ShadowToast.shownToastCount());
		}
		assertEquals(activity.getString(R.string.msj_toast_app), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btnNoAdsId).performClick();
		GameDriver.idle();
		assertEquals(1, ShadowToast.shownToastCount());
		activity.onBackPressed();
		assertFalse(GameDriver.interstitialShown());
		menu.pause().stop().destroy();

		SubMenuActivity again = open();
		assertEquals("100 %", ((TextView) again.findViewById(R.id.porcentajeTextId)).getText().toString());
		assertEquals(0, ((ViewGroup) again.findViewById(R.id.layoutBottomId)).getChildCount());
	}

	@Test
	public void rateOpensTheStoreOrTheWebPage() {
		// With checkActivities on, startActivity throws when no activity resolves the intent. At
		// first only the web page resolves, so it is opened; once the market intent resolves too,
		// that one is opened.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.torreza.easy"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		SubMenuActivity activity = open();
		activity.findViewById(R.id.btnRateId).performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torreza.easy"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, browser);
		activity.findViewById(R.id.btnRateId).performClick();
		assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void withoutACameraTheRateRowIsEmpty() throws Exception {
		app = new GameDriver();
		app.tap(GameDriver.TORCH);
		app.tap(GameDriver.OPTIONS);
		Intent intent = shadowOf(app.launcher).getNextStartedActivity();
		menu = Robolectric.buildActivity(SubMenuActivity.class, intent).setup();
		assertEquals(0, ((ViewGroup) menu.get().findViewById(R.id.LayoutGroupRateId)).getChildCount());
	}

	@Test
	public void settingsSwitchesDriveTheShakeServiceAndStrobeLock() throws Exception {
		GameDriver.addCamera();
		app = new GameDriver();
		SubMenuActivity activity = open();
		activity.findViewById(R.id.btnAjustesId).performClick();
		GameDriver.idle();
		PreferenceFragmentCompat settings = (PreferenceFragmentCompat) shown(activity);
		settings.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
		settings.getListView().findViewHolderForAdapterPosition(1).itemView.performClick();
		assertTrue(prefs().getBoolean("prefShake", false));
		assertTrue(prefs().getBoolean("prefStartFlash", false));
		settings.getListView().findViewHolderForAdapterPosition(2).itemView.performClick();
		assertEquals(AdvanceSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		app.controller.pause().resume();
		assertEquals(ShakeDetectionService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertFalse(MainScreen.sequenceUnlocked);

		// Reports the shake service as running, so turning shake mode off and resuming the
		// launcher stops it and sets sequenceUnlocked.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app.launcher, ShakeDetectionService.class);
		ActivityManager am = (ActivityManager) app.launcher.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(running));
		settings.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
		assertFalse(prefs().getBoolean("prefShake", true));
		app.controller.pause().resume();
		assertEquals(ShakeDetectionService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(MainScreen.sequenceUnlocked);
	}
}
