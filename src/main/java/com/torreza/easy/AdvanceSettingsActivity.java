/*
 * Provides a settings screen for the sensor level and for vibration. Each change is written to the
 * default shared preferences and sent as a broadcast with action sensorLevelState or
 * switchVibratorSt. onCreate wires the radio group and switch listeners and creates both intents.
 * onResume loads the saved values back into the widgets and, while MainScreen.savedProgress is
 * below 100 and no banner exists, starts a countdown that adds a banner ad to bannerLayout.
 * onPause and onDestroy cancel that timer, and onDestroy also sets MainScreen.pendingState back to
 * 0.
 */
package com.torreza.easy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.torch.MainScreen;

public class AdvanceSettingsActivity extends AppCompatActivity {

	public Intent sensorLevelIntent;
	/**
	 * Holds a RadioButton view id (radio0, radio1 or radio2), not an index. That id is what gets
	 * saved, broadcast and passed to radioGroup.check.
	 */
	private int sensorLevel;
	private SwitchCompat vibrateSwitch;
	private RadioGroup radioGroup;
	private AdView adView;
	private AdRequest adRequest;
	private boolean vibrateEnabled;
	public Intent vibrateIntent;
	private int tickCount;
	private CountDownTimer bannerTimer;
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout bannerLayout;

	private void loadBanner() {
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_SETTINGS_BANNER_AD_UNIT_ID");

		// Tall screens get the larger ad. For 1080 x 2400 the threshold is 1080 × 1.8 = 1944, so
		// 2400 passes and a medium rectangle is used. 1080 x 1920 falls below it and gets a large
		// banner.
		if (screenHeight > (screenWidth * 1.8f)) {
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			System.out.println("///////// Medium Rectangle Banner Ads ///////////");
		} else {
			adView.setAdSize(AdSize.LARGE_BANNER);
			System.out.println("///////// Large Banner Ads ///////////");
		}
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerLayout.addView(adView, params);
	}

	public void saveSensorLevel() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putInt("prefSensorLevel", sensorLevel);
		mEditor.apply();
	}

	public void saveVibrate(boolean vibrate) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putBoolean("prefCheckVibrate", vibrate);
		mEditor.apply();
	}

	public void restoreSensorLevel() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The current field value is the default, so with nothing saved the radio1 id set in
		// onCreate is checked. RadioGroup.check fires the change listener when the id differs from
		// the one already checked, and the listener then saves and broadcasts the level again.
		sensorLevel = mPrefs.getInt("prefSensorLevel", sensorLevel);
		radioGroup.check(sensorLevel);
	}

	public void loadVibratePref() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Vibration defaults to on when nothing has been saved.
		vibrateEnabled = prefs.getBoolean("prefCheckVibrate", true);
	}

	public void sendVibrateBroadcast() {
		// The same Intent object from onCreate is reused, and its extra is overwritten on every
		// call.
		vibrateIntent.putExtra("switchVibratorCheck", vibrateEnabled);
		try {
			sendBroadcast(vibrateIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendSensorLevelBroadcast() {
		sensorLevelIntent.putExtra("sensorLevel", sensorLevel);
		try {
			sendBroadcast(sensorLevelIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_settings);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		radioGroup = findViewById(R.id.radioGroup1);
		vibrateSwitch = findViewById(R.id.switch1);
		loadVibratePref();
		// This runs before the listener is attached below, so showing the saved state here neither
		// saves nor broadcasts it.
		vibrateSwitch.setChecked(vibrateEnabled);

		// A new activity starts with sensorLevel 0, so this makes radio1 the default that
		// restoreSensorLevel falls back on.
		if (sensorLevel <= 1) {
			sensorLevel = R.id.radio1;
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Any id other than the three buttons, such as -1 when the check is cleared,
				// matches no branch and changes nothing.
				if (R.id.radio0 == checkedId) {
					sensorLevel = checkedId;
					saveSensorLevel();
					sendSensorLevelBroadcast();
					System.out.println("Is Low");
				}
				if (R.id.radio1 == checkedId) {
					sensorLevel = checkedId;
					saveSensorLevel();
					sendSensorLevelBroadcast();
					System.out.println("Is Medium");
				}
				if (R.id.radio2 == checkedId) {
					sensorLevel = checkedId;
					saveSensorLevel();
					sendSensorLevelBroadcast();
					System.out.println("Is High");
				}
			}
		});
		vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				vibrateEnabled = isChecked;
				saveVibrate(vibrateEnabled);
				sendVibrateBroadcast();
			}
		});
		sensorLevelIntent = new Intent("sensorLevelState");
		vibrateIntent = new Intent("switchVibratorSt");
		bannerLayout = findViewById(R.id.AdvanceBannerId);
		tickCount = 1;
		// Loads the banner on the second tick, unless ads are disabled
		bannerTimer = new CountDownTimer(5000, 1000) {
			public void onTick(long millisUntilFinished) {
				tickCount++;
				// tickCount starts at 1, so the first onTick raises it to 2. With savedProgress
				// under 100, that tick loads the banner, cancels the timer and resets the counter.
				// onFinish only resets the counter when no tick got that far.
				if(tickCount > 1 && MainScreen.savedProgress < 100) {
					loadBanner();
					bannerTimer.cancel();
					tickCount = 1;
				}

			}
			public void onFinish() {
				tickCount = 1;
			}

		};

	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		if(bannerTimer != null) {
			bannerTimer.cancel();
		}
		// 0 is neither of the values 1 (on) and 2 (off) that the launcher writes here.
		MainScreen.pendingState = 0;

	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		if(bannerTimer != null) {
			bannerTimer.cancel();
		}
		// Reset so that the next start from onResume counts from 1 again.
		tickCount = 1;

	}

	@Override
	protected void onResume() {
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
		restoreSensorLevel();
		// The timer starts on resume while savedProgress is below 100 and no banner is there yet,
		// and onPause cancels it.
		if(MainScreen.savedProgress < 100 && adView == null) {
			bannerTimer.start();
		}
		loadVibratePref();
		// setChecked fires the switch listener only when the state actually changes, and that
		// listener then saves and broadcasts it.
		vibrateSwitch.setChecked(vibrateEnabled);

	}

}
