/*
 * Tests ShakeDetectionService and AdvanceSettingsActivity with an accelerometer added to the
 * shadow SensorManager. swing sends one reading per value to the registered listeners and drains
 * the looper. lit reads camera "0", and RecordingSensorManager shows which sampling rate the
 * service registered with. Each test starts the service and the settings screen itself, so what a
 * test checks depends on the order it calls them in.
 */
package com.torreza.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.torch.MainScreen;

/**
 * Installing RecordingSensorManager for this class makes every registerListener call record its
 * rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingSensorManager.class)
public class ShakeTest {
	/**
	 * X-axis readings in opposite directions; the gesture tests also send 4 and 0, which the test
	 * expects not to count as swings.
	 */
	private static final float LEFT = -6, RIGHT = 6;
	private Context context;
	private SensorManager sensors;
	private Sensor accelerometer;
	private CameraManager camera;
	private ServiceController<ShakeDetectionService> service;

	@Before
	public void setUp() throws Exception {
		GameDriver.resetStatics();
		context = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		camera = GameDriver.addCamera();
		// Reset so a rate recorded during setup cannot pass an assertion.
		RecordingSensorManager.lastRate = -1;
	}

	private void startService() {
		// Starts the service with no intent extras, flags 0 and start id 1.
		service = Robolectric.buildService(ShakeDetectionService.class).create().startCommand(0, 1);
	}

	private ActivityController<AdvanceSettingsActivity> openAdvanced() {
		ActivityController<AdvanceSettingsActivity> c = Robolectric.buildActivity(AdvanceSettingsActivity.class).setup();
		GameDriver.idle();
		return c;
	}

	private void swing(float... xs) {
		for (float x : xs) {
			// Each reading keeps y at 0 and z at 9.8, so only x changes from one swing to the
			// next.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 9.8f}).build());
		}
		GameDriver.idle();
	}

	private boolean lit() {
		return shadowOf(camera).getTorchMode("0");
	}

	private static void idleFor(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	/**
	 * Clicks the view and then lets its listeners' posted work run.
	 */
	private static void check(ActivityController<AdvanceSettingsActivity> c, int id) {
		c.get().findViewById(id).performClick();
		GameDriver.idle();
	}

	@Test
	public void sensitivityIsSavedSentAndTakenByTheService() {
		startService();
		ActivityController<AdvanceSettingsActivity> settings = openAdvanced();
		RadioGroup group = settings.get().findViewById(R.id.radioGroup1);
		assertEquals(R.id.radio1, group.getCheckedRadioButtonId());

		check(settings, R.id.radio2);
		assertEquals(R.id.radio2, PreferenceManager.getDefaultSharedPreferences(context).getInt("prefSensorLevel", 0));
		assertEquals(SensorManager.SENSOR_DELAY_NORMAL, RecordingSensorManager.lastRate);
		swing(RIGHT);
		assertEquals(SensorManager.SENSOR_DELAY_GAME, RecordingSensorManager.lastRate);
		idleFor(Duration.ofSeconds(10));
		swing(0);
		assertEquals(SensorManager.SENSOR_DELAY_NORMAL, RecordingSensorManager.lastRate);

		// radio1 registers at SENSOR_DELAY_UI. radio0 stays at SENSOR_DELAY_NORMAL even after a
		// swing, and the settings screen shows it checked when reopened.
		check(settings, R.id.radio1);
		assertEquals(SensorManager.SENSOR_DELAY_UI, RecordingSensorManager.lastRate);
		check(settings, R.id.radio0);
		assertEquals(SensorManager.SENSOR_DELAY_NORMAL, RecordingSensorManager.lastRate);
		swing(RIGHT);
		assertEquals(SensorManager.SENSOR_DELAY_NORMAL, RecordingSensorManager.lastRate);

		settings.pause().stop().destroy();
		RadioGroup reopened = openAdvanced().get().findViewById(R.id.radioGroup1);
		assertEquals(R.id.radio0, reopened.getCheckedRadioButtonId());

		// A new service with radio2 already saved behaves as it did after the click, so the level
		// is read when the service starts.
		service.destroy();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("prefSensorLevel", R.id.radio2).commit();
		startService();
		swing(0);
		assertEquals(SensorManager.SENSOR_DELAY_NORMAL, RecordingSensorManager.lastRate);
		swing(RIGHT);
		assertEquals(SensorManager.SENSOR_DELAY_GAME, RecordingSensorManager.lastRate);
	}

	@Test
	public void vibrateSwitchDecidesWhetherAToggleVibrates() {
		startService();
		ActivityController<AdvanceSettingsActivity> settings = openAdvanced();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		settings.get().findViewById(R.id.switch1).performClick();
		GameDriver.idle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefCheckVibrate", true));
		swing(LEFT, RIGHT, LEFT, RIGHT, LEFT);
		assertTrue(lit());
		assertFalse(shadowOf(vibrator).isVibrating());

		settings.get().findViewById(R.id.switch1).performClick();
		GameDriver.idle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefCheckVibrate", false));
		service.destroy();
		startService();
		swing(LEFT, RIGHT, LEFT, RIGHT, LEFT);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(250, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void bannerComesOnTheFirstTickBelowOneHundred() {
		ActivityController<AdvanceSettingsActivity> settings = openAdvanced();
		ViewGroup banner = settings.get().findViewById(R.id.AdvanceBannerId);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		settings.pause().resume();
		idleFor(Duration.ofSeconds(5));
		assertEquals(1, banner.getChildCount());
		MainScreen.savedProgress = 100;
		ViewGroup none = openAdvanced().get().findViewById(R.id.AdvanceBannerId);
		idleFor(Duration.ofSeconds(5));
		assertEquals(0, none.getChildCount());
	}

	@Test
	public void serviceRunsInTheForegroundOnTheAppChannel() {
		NotificationManager nm = context.getSystemService(NotificationManager.class);
		assertTrue(nm.getNotificationChannel("FlashlightNotification") != null);
		startService();
		Notification n = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("FlashlightNotification", n.getChannelId());
		assertEquals(context.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(context.getString(R.string.shake_mode_on), n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(context.getString(R.string.shake_mode_on), ShadowToast.getTextOfLatestToast());
		service.destroy();
		assertEquals(context.getString(R.string.shake_mode_off), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the extra of the latest flashState broadcast, or null when none was sent; a
	 * broadcast without the extra counts as false.
	 */
	private Boolean lastFlashState() {
		Boolean state = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("flashState".equals(i.getAction())) state = i.getBooleanExtra("flashtorch", false);
		}
		return state;
	}

	@Test
	public void fiveSwingsToggleTheTorchTellTheScreenAndTurnOffAfterFiveMinutes() {
		startService();
		swing(LEFT, RIGHT, LEFT, RIGHT, LEFT);
		assertTrue(lit());
		assertEquals(Boolean.TRUE, lastFlashState());
		idleFor(Duration.ofSeconds(299));
		assertTrue(lit());
		idleFor(Duration.ofSeconds(2));
		assertFalse(lit());
	}

	@Test
	public void gestureNeedsFiveAlternatingSwingsWithinOneAndAHalfSecondsAndWaitsTwoSecondsAfterAToggle() throws Exception {
		startService();
		swing(RIGHT, 4, LEFT, RIGHT, LEFT, RIGHT);
		assertFalse(lit());
		assertNull(lastFlashState());
		swing(LEFT);
		assertTrue(lit());

		swing(LEFT, RIGHT, LEFT, RIGHT, LEFT);
		assertTrue(lit());
		// Thread.sleep rather than idleFor, so these gaps pass in real time. After the 1600 ms
		// gap, the LEFT before it no longer counts, so four swings leave the torch lit and the
		// next two turn it off.
		Thread.sleep(2001);
		swing(LEFT);
		Thread.sleep(1600);
		swing(RIGHT, LEFT, RIGHT, LEFT);
		assertTrue(lit());
		swing(RIGHT, LEFT);
		assertFalse(lit());
		assertEquals(Boolean.FALSE, lastFlashState());
	}

	@Test
	public void screenOffStopsReadingsAndScreenOnResumesAtTheSavedRate() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("prefSensorLevel", R.id.radio0).commit();
		startService();
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		GameDriver.idle();
		service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
		assertFalse(shadowOf(sensors).hasListener(service.get()));

		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		GameDriver.idle();
		RecordingSensorManager.lastRate = -1;
		service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 3);
		assertTrue(shadowOf(sensors).hasListener(service.get()));
		assertEquals(SensorManager.SENSOR_DELAY_NORMAL, RecordingSensorManager.lastRate);
	}
}
