/*
 * Hosts the libGDX game in a RelativeLayout and serves it as PlatformHost: screen size, opening
 * SubMenuActivity, torch control and interstitial ads. The torch is driven through CameraManager
 * on the first camera id, either steadily or through torchLoopRunnable, which reposts itself on
 * handler every torchDelay ms. A TorchCallback keeps torchOn, inBackground and flashMode in step
 * with torch changes made elsewhere. Ads run only while MainScreen.savedProgress is below 100 and
 * the consent SDK allows requests, and requestAdsOnce sets up the banner and the first
 * interstitial a single time. State is shared through static fields of MainScreen and of this
 * class, and onResume starts or stops ShakeDetectionService to match the prefShake preference.
 */
package com.torreza.easy;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.torch.AssetGame;
import app.torch.PlatformHost;
import app.torch.MainScreen;

public class AndroidLauncher extends AndroidApplication implements PlatformHost {
	private RelativeLayout rootLayout;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private int bannerState = 0;
	private ConsentInformation consentInfo;
	private boolean bannerLoaded;
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;

	/**
	 * Counts calls to maybeShowInterstitial and is reset to 0 after an interstitial is shown.
	 */
	private int tapCount;
	private FrameLayout adContainer;
	private int screenWidth;
	private int screenHeight;
	private AdView bannerAd;
	Handler handler = new Handler();
	private long torchDelay;
	private boolean torchOn = false;
	/**
	 * inBackground is true while the torch is lit or a blink mode runs. While it is true, a back
	 * press moves the task to the back instead of finishing.
	 */
	private boolean inBackground = false;
	private CameraManager.TorchCallback torchCallback;

	/**
	 * These are public static, so they outlive this activity instance and are visible to other
	 * classes.
	 */
	public static boolean backgroundEnabled;
	public static boolean shakeServiceStarted = true;
	public static boolean shakeEnabled;
	public static int startCount = 0;
	public static boolean finishOnBack = false;

	AlertDialog loadingDialog;
	ProgressBar progressBar;
	CountDownTimer loadingTimer;

	//Flashlight///////////////////////
	CameraManager cameraManager;
	private String cameraId;
	public static boolean cameraAvailable = true;
	/**
	 * Guards requestAdsOnce, which can be reached both from onCreate and from the consent form
	 * callback.
	 */
	private final AtomicBoolean adsRequested = new AtomicBoolean(false);
	/**
	 * 0 means no blinking. 1, 2 and 3 select the blink speeds set in restartTorchLoop.
	 */
	private int flashMode = 0;
	private BroadcastReceiver flashReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing flashtorch extra reads as false and yields the off state.
				boolean nowOn = intent.getBooleanExtra("flashtorch", false);
				MainScreen.pendingState = nowOn ? 1 : 2; // 1 ON, 2 OFF
			}
		}
	};
	// Toggles the torch in a loop and holds a wake lock while the screen is off
	private Runnable torchLoopRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run flips the torch. If the camera call fails, the method returns before
			// reposting, and that ends the loop.
			if (!torchOn) {
				if (!turnTorchOn())
					return;

			} else {
				if (!turnTorchOff())
					return;

			}

			// The repost comes before the wake-lock checks, so each run schedules exactly the next
			// half-cycle.
			handler.postDelayed(this, torchDelay);
			// While blinking with the screen off, this keeps the CPU awake for up to 10 minutes
			// per acquire, and the lock is given back once the screen is interactive again. The
			// isHeld checks prevent a second acquire or release.
			if (flashMode > 0 && inBackground && !powerManager.isInteractive() && !wakeLock.isHeld()) {
				wakeLock.acquire(10*60*1000L /*10 minutes*/);
				System.out.println("///////////// wakeLock.acquire() fueraDeApp ///////////////////");
			}
			if (flashMode > 0 && inBackground && powerManager.isInteractive() && wakeLock.isHeld()) {
				wakeLock.release();
				System.out.println("///////////// wakeLock.release(); fueraDeApp ///////////////////");
			}
		}
	};
////////////////////////////////////////////////////////////////////////////////

	private boolean turnTorchOff() {
		try {
			// An empty camera id list throws ArrayIndexOutOfBoundsException, which is reported as
			// false. Unlike turnTorchOn, a failure here leaves cameraAvailable unchanged.
			cameraId = cameraManager.getCameraIdList()[0];
			cameraManager.setTorchMode(cameraId, false);
			return true;

		} catch (CameraAccessException e) {
			e.printStackTrace();
			return false;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;

		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return false;

		}
	}

	private boolean turnTorchOn() {

		try {
			cameraId = cameraManager.getCameraIdList()[0];
			cameraManager.setTorchMode(cameraId, true);
			return true;

		} catch (CameraAccessException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			// A failure clears the static cameraAvailable. In this class only its initializer sets
			// it to true.
			cameraAvailable = false;
			return false;

		}
	}

	private void loadBannerAd(AdRequest request) {
		// Each call builds a new AdView and replaces whatever the container held. The listener
		// sets bannerLoaded, which onBackPressed reads.
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId("YOUR_MAIN_BANNER_AD_UNIT_ID");
		adContainer.removeAllViews();
		adContainer.addView(bannerAd);
		AdSize adInfo = getAdSize();
		bannerAd.setAdSize(adInfo);
		bannerAd.loadAd(request);
		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				bannerLoaded = false;
				super.onAdFailedToLoad(loadAdError);
			}

			@Override
			public void onAdLoaded() {
				bannerLoaded = true;
				super.onAdLoaded();
			}
		});
	}

	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		float containerWidthPx = adContainer.getWidth();
		// Before layout the container width is 0, so the screen width is used instead. Pixels are
		// converted to dp for the adaptive size: 1080 px at density 2.625 gives 411 dp.
		float adWidthPixels = containerWidthPx == 0 ? widthPixels : containerWidthPx;
		int adWidth = (int) (adWidthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

	}

	private void requestAdsOnce() {
		// getAndSet returns the old value. The first caller sees false and continues, and every
		// later caller sees true and returns.
		if (adsRequested.getAndSet(true)) return;
		loadInterstitialPrep();
		System.out.println("////////////////////////////////////////// " + MainScreen.savedProgress);
	}

	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : Objects.requireNonNull(manager).getRunningServices(Integer.MAX_VALUE)) {
			// A service counts as running when its fully qualified class name matches.
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void onConsentResult(FormError fe) {
		// A form error is only logged, and ads still start if the consent status allows requests.
		if (fe != null) {
			Log.w(ContentValues.TAG, String.format("%s: %s", fe.getErrorCode(), fe.getMessage()));
		}
		if (!consentInfo.canRequestAds()) {
			return;
		}
		requestAdsOnce();
	}

	private void requestConsentForm() {
		UserMessagingPlatform.loadAndShowConsentFormIfRequired(
				this,
				this::onConsentResult);
	}

	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public void openSubMenu() {
		Intent intent = new Intent(AndroidLauncher.this, SubMenuActivity.class);
		startActivity(intent);
	}

	public void loadShakePref() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		shakeEnabled = prefs.getBoolean("prefShake", false);
	}

	public void loadStartFlashPref() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		MainScreen.isOn = prefs.getBoolean("prefStartFlash", false);
	}

	public void loadKeyPref() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With nothing saved, savedProgress is 0 and ads stay on. A value of 100 or more turns off
		// every ad path here.
		MainScreen.savedProgress = prefs.getInt("prefKey", 0);
	}

	public void loadInterstitialPrep() {

		if (MainScreen.savedProgress < 100) {

			// Initialize the Google Mobile Ads SDK
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});

			adRequest = new AdRequest.Builder().build();

			// Posted to the container's queue, so loadBannerAd runs only after the container is
			// added to rootLayout below.
			adContainer.post(new Runnable() {
				@Override
				public void run() {
					loadBannerAd(adRequest);
				}
			});
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rootLayout.addView(adContainer, rlParams);

			bannerState = 1;
			// The first interstitial load starts here, and later ones come from the dismiss
			// callback.
			loadInterstitial();
		}
	}

	public void loadInterstitial() {

		InterstitialAd.load(
				this, 	"YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The interstitialAd reference will be null until
						// an ad is loaded.
						AndroidLauncher.this.interstitialAd = interstitialAd;
						Log.i(ContentValues.TAG, "onIntAdLoaded");
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								AndroidLauncher.this.interstitialAd = null;
								Log.d("TAG", "The Int ad was dismissed.");
								// A new ad is loaded after each dismissal so the next show has
								// one, unless savedProgress has reached 100 meanwhile.
								if (MainScreen.savedProgress < 100)
									loadInterstitial();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								AndroidLauncher.this.interstitialAd = null;
								Log.d("TAG", "The ad failed to show.");
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.i(ContentValues.TAG, loadAdError.getMessage());
						// This assigns the outer field, so showInterstitialIfReady returns early
						// from then on.
						interstitialAd = null;
					}
				});
	}

	private static void logConsentError(FormError f) {
		Log.w(ContentValues.TAG, String.format("%s: %s", f.getErrorCode(), f.getMessage()));
	}

	public void showLoadingThenAd() {
		loadingDialog.show();
		progressBar.setVisibility(View.VISIBLE);
		// Runs 1600 ms with ticks every 400 ms that do nothing. Only onFinish acts: it hides the
		// spinner and dialog, shows the ad and resets tapCount.
		loadingTimer = new CountDownTimer(1600, 400) {
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				progressBar.setVisibility(View.INVISIBLE);
				loadingDialog.dismiss();
				interstitialAd.show(AndroidLauncher.this);
				tapCount = 0;
			}


		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new RelativeLayout(this);
		rootLayout.setGravity(Gravity.TOP);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 a runtime receiver must declare whether it is exported. NOT_EXPORTED
			// limits flashState to broadcasts from this app.
			registerReceiver(flashReceiver, new IntentFilter("flashState"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(flashReceiver, new IntentFilter("flashState")); // en API 32- (Tiramisu -1)
		}

		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(size);
		// Saved for getScreenWidth and getScreenHeight.
		screenWidth = size.x;
		screenHeight = size.y;

		// AssetGame is given this activity, which implements PlatformHost.
		View androidView = initializeForView(new AssetGame(this), config);

		rootLayout.addView(androidView);
		startCount = 0;
		setContentView(rootLayout);
		// Created here but added to rootLayout only by loadInterstitialPrep, so no banner area
		// exists when ads are off.
		adContainer = new FrameLayout(this);

		///////////////////////////////////////////////
		//Flashlight
		torchCallback = new CameraManager.TorchCallback() {
			@Override
			public void onTorchModeChanged(String camId, boolean enabled) {
				// A torch switched on while no loop runs resets flashMode to 0. During a loop,
				// inBackground is already true and the mode is kept. On off, inBackground is
				// cleared only when no blink mode is set, so the dark half of a blink cycle keeps
				// background mode.
				if (enabled) {
					// torch encendida (por botón nativo u otro)
					if (!inBackground) flashMode = 0; // no estamos en modo loop
					torchOn = true;
					inBackground = true;
				} else {
					// torch apagada (por botón nativo u otro)
					torchOn = false;
					if (flashMode == 0 && inBackground) inBackground = false; // solo si no hay loop
				}
			}

			@Override
			public void onTorchModeUnavailable(String camId) {
				if (inBackground) inBackground = false;
			}
		};
		cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
		if (cameraManager != null) {
			cameraManager.registerTorchCallback(torchCallback, null);
		}
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (powerManager != null) {
			// A partial wake lock keeps only the CPU on. It is acquired only by torchLoopRunnable
			// and released in onFlashStop, onFlashReset and onDestroy.
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
		}

		loadingDialog = new AlertDialog.Builder(this).create();
		loadingDialog.setCancelable(false);

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
		progressBar.setIndeterminate(true);
		progressBar.getIndeterminateDrawable().setColorFilter(
				Color.YELLOW,
				PorterDuff.Mode.SRC_IN
		);
		// Fondo transparente para el diálogo
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loadingDialog.setView(progressBar); // Añadir el ProgressBar al AlertDialog

		// Must run before the consent calls below, because requestAdsOnce and loadInterstitialPrep
		// read savedProgress.
		loadKeyPref();

		// Set tag for under age of consent. Here, false means users are not under age
		// of consent.
		ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		consentInfo = UserMessagingPlatform.getConsentInformation(this);
		// On success the consent form is loaded and shown if required, and its result reaches
		// onConsentResult. On failure the error is only logged.
		consentInfo.requestConsentInfoUpdate(
				this,
				params,
				this::requestConsentForm,
				AndroidLauncher::logConsentError
		);

		// Check if you can initialize the Google Mobile Ads SDK in parallel
		// while checking for new consent information. Consent obtained in
		// the previous session can be used to request ads.
		if (consentInfo.canRequestAds()) {
			requestAdsOnce();
		}
		// shakeEnabled is static and loaded in onResume, so here it holds the value from an
		// earlier resume in this process, or false if there was none.
		if (!MainScreen.isOn && shakeEnabled) postFlashStateUpdate();
	}

	public void postFlashStateUpdate() {// 1 ON, 2 OFF
		rootLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 100 ms later and reports the torch state known at that moment.
				MainScreen.pendingState = torchOn ? 1 : 2;
			}
		}, 100);
	}

	@Override
	public void onBackPressed() {
		// Handle the back button event
		if (inBackground) {
			// While the torch or a blink mode is active, the task goes to the back instead of
			// finishing, so the light keeps running.
			moveTaskToBack(true);
			System.out.println("/////////////////////// moveTaskToBack(true); ///////////////////////");
		} else {
			// Otherwise the loop is stopped before leaving. finishOnBack works once: it is cleared
			// when used.
			handler.removeCallbacks(torchLoopRunnable);
			if (MainScreen.savedProgress >= 100 && finishOnBack) {
				finishOnBack = false;
				finishAndRemoveTask();
			}
			if (MainScreen.isOn) {
				finishAndRemoveTask();
			}

			super.onBackPressed();
			System.out.println("/////////////////////// super.onBackPressed(); ///////////////////////");
		}
		System.out.println("//////////////////////// Banner is load = //////////////////////////////// " + bannerLoaded);
		// If consent was obtained but no banner has loaded while ads are still on, the stored
		// consent is cleared so it is asked for again.
		if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED && !bannerLoaded && MainScreen.savedProgress < 100) {
			consentInfo.reset();
		}
	}

	@Override
	public void onFlashStart() {
		// Set before turning on, so the torch callback sees background mode and keeps flashMode.
		inBackground = true;
		turnTorchOn();

	}

	@Override
	public void onFlashStop() {
		// The loop is removed first so it cannot turn the torch back on after the turnTorchOff
		// below.
		handler.removeCallbacks(torchLoopRunnable);
		if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
		turnTorchOff();
		inBackground = false;
		flashMode = 0;

	}

	@Override
	public void onFlashReset() {
		// Stops blinking and clears the tap count and mode, but leaves the torch in whatever state
		// the last run left it.
		handler.removeCallbacks(torchLoopRunnable);
		if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
		MainScreen.tapCount = 0;

		flashMode = 0;

	}

	@Override
	public void onTorchToggle() {
		// onResume sets sequenceUnlocked to the opposite of shakeEnabled, so blink modes are
		// offered only when shake detection is off.
		if (MainScreen.sequenceUnlocked) {
			applyFlashMode();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String msjToast = getString(R.string.msj_toast_mode);
					Toast.makeText(getApplicationContext(), msjToast, Toast.LENGTH_SHORT).show();

				}
			});
		}
	}

	@Override
	public void showInterstitialIfReady() {
		if (MainScreen.savedProgress >= 100 || interstitialAd == null) return;
		maybeShowInterstitial();
	}


	public void maybeShowInterstitial() {
		// The counter rises on every call, even while inBackground is true. The first call only
		// counts, a later one shows the ad, and showLoadingThenAd then resets the count to 0, so
		// an ad comes at most every second call.
		tapCount++;
		if (tapCount <= 1 || inBackground) return;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again on the UI thread, since the ad or savedProgress may have changed
				// since the call.
				if (MainScreen.savedProgress < 100 && interstitialAd != null) {
					showLoadingThenAd();
				}
			}
		});
	}

	public void applyFlashMode() {
		// MainScreen.tapCount 1, 2 or 3 picks the mode. The loop is restarted only while
		// inBackground is true; otherwise the mode is just stored. Any other count returns and
		// leaves flashMode unchanged.
		switch (MainScreen.tapCount) {
			case 1:
				flashMode = 1;
				if (!inBackground) return;
				break;
			case 2:
				flashMode = 2;
				if (!inBackground) return;
				break;
			case 3:
				flashMode = 3;
				if (!inBackground) return;
				break;
			default:
				return;
		}
		restartTorchLoop();
	}

	public void restartTorchLoop() {
		// Removing pending runs first keeps a single loop chain. torchDelay is one half-cycle:
		// mode 1 gives 400 ms on and 400 ms off, and mode 3 gives a 200 ms cycle. Mode 0 returns
		// with the loop stopped.
		handler.removeCallbacks(torchLoopRunnable);

		switch (flashMode) {
			case 1:
				torchDelay = 400L;
				break;
			case 2:
				torchDelay = 220L;
				break;
			case 3:
				torchDelay = 100L;
				break;
			default:
				return;

		}
		handler.post(torchLoopRunnable);
	}

	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		super.onDestroy();
		if (cameraManager != null) {
			cameraManager.unregisterTorchCallback(torchCallback);
		}
		if (flashReceiver != null) {
			unregisterReceiver(flashReceiver);
		}
		if (loadingTimer != null) {
			loadingTimer.cancel();
		}
		// Stops any blinking at destruction, so neither the handler loop nor the wake lock
		// outlives the activity.
		handler.removeCallbacks(torchLoopRunnable);
		if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();

	}

	@Override
	public void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}
		super.onPause();
		// The torch callback stays registered while a blink mode is set, so state keeps following
		// the torch in the background. Otherwise it is dropped until onResume registers it again.
		if (cameraManager != null && flashMode < 1) {
			cameraManager.unregisterTorchCallback(torchCallback);
			System.out.println("Unregister torchcallback");
		}
		MainScreen.touched = false;
		MainScreen.muted = false;
	}

	@Override
	public void onResume() {
		// Sets MainScreen.savedProgress and isOn before super.onResume runs.
		loadKeyPref();
		loadStartFlashPref();
		if (bannerAd != null) {
			bannerAd.resume();
		}
		super.onResume();
		loadShakePref();
		if (shakeEnabled) {
			MainScreen.sequenceUnlocked = false;
		} else MainScreen.sequenceUnlocked = true;

		// Starts or stops ShakeDetectionService to match prefShake. ContextCompat uses
		// startForegroundService on API 26 and later and startService before that.
		if (shakeEnabled && !isServiceRunning(ShakeDetectionService.class)) {
			Intent manualShakeIntent = new Intent(this, ShakeDetectionService.class);
			androidx.core.content.ContextCompat.startForegroundService(this, manualShakeIntent);
			shakeServiceStarted = true;
		}
		if (!shakeEnabled && isServiceRunning(ShakeDetectionService.class)) {
			stopService(new Intent(this, ShakeDetectionService.class));
		}

		//Flashlight
		if (cameraManager != null) {
			cameraManager.registerTorchCallback(torchCallback, null);
		}
		// muted is true while resumed and is set to false in onPause.
		MainScreen.muted = true;
	}

}
