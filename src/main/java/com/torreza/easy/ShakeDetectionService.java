/*
 * Runs as a foreground service that watches the accelerometer's x axis and toggles the torch when
 * it sees a fast side-to-side shake pattern. onCreate registers the sensor listener, a screen
 * on/off receiver and two preference receivers, and builds the auto-off and cooldown timers.
 * onStartCommand posts the ongoing notification and pauses or resumes sensor reading according to
 * the screen_state extra. onSensorChanged passes each accelerometer event through an optional
 * adaptive-rate stage and then the shake state machine, which on success drives TorchController,
 * vibration and a "flashState" broadcast. onDestroy unregisters the listener and all three
 * receivers registered in onCreate.
 */
package com.torreza.easy;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import app.torch.ScreenStateReceiver;
import app.torch.TorchController;

public class ShakeDetectionService extends Service implements SensorEventListener {
    private Float shakeThreshold = 10.0f;
    private long lastShakeTime = 0;
    /**
     * Minimum gap after a toggle before a new gesture is counted. With 2000, a toggle at t=10000
     * ms means events up to t=12000 are ignored by the state machine, because the check requires
     * strictly greater.
     */
    public final int minShakeIntervalMs = 2000;
    /**
     * Progress through the shake pattern, from 0 to 4. Each accepted swing past ±5 on x advances
     * it by one, and it returns to 0 on a toggle or on timeout.
     */
    private int shakeStep = 0;

    //sens level
    private int sensorLevel;
    /**
     * Set when adaptive mode has switched to the fast rate, and cleared when it falls back to the
     * normal rate.
     */
    private boolean peakDetected;
    private int sensorDelay;
    /**
     * True while the 10 s cooldownTimer runs; during that time adaptive mode keeps the fast rate.
     */
    private boolean cooldownActive;
    CountDownTimer cooldownTimer;
    /**
     * Adaptive-rate mode flag; loadSensorLevel and the level receiver set it true only for the
     * radio2 level.
     */
    private boolean sensorLevelEnabled;
    private Vibrator vibrator = null;
    /**
     * Time of the first swing of a gesture. gestureDuration is the time elapsed since then,
     * refreshed on each event while gestureActive is set.
     */
    private long phaseStartTime;
    private long gestureDuration;
    private long lastSensorTime;
    private boolean gestureActive;
    /**
     * Stops the fall-back to normal rate from re-registering the listener on every quiet event.
     */
    private boolean normalRateActive;

    TorchController flashlight;
    SensorManager sensorManager = null;
    Sensor accelerometer;
    private boolean ready = false;
    BroadcastReceiver screenReceiver;
    private boolean screenOn;
    private boolean vibrateEnabled;
    CountDownTimer autoOffTimer;
    private boolean flashOn;
    String appName;
    String shakeModeMessage;

    Intent flashIntent;

    public ShakeDetectionService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        flashlight = new TorchController(ShakeDetectionService.this);
            // Inicia el acelerómetro
            if (sensorManager != null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // Reads at the UI rate until onStartCommand or the level receiver picks another
                // delay.
                sensorManager.registerListener(ShakeDetectionService.this, accelerometer, SensorManager.SENSOR_DELAY_UI);

            }

        flashIntent = new Intent("flashState");
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, screenFilter);
        appName = getString(R.string.app_name);
        shakeModeMessage = getString(R.string.shake_mode_on);
        Toast.makeText(this, shakeModeMessage, Toast.LENGTH_SHORT).show();
        // Five-minute auto-off (300000 ms, one tick a second), started when a shake turns the
        // torch on. Each tick cancels the countdown if AndroidLauncher.backgroundEnabled is false;
        // onFinish then never runs and the torch stays on.
        autoOffTimer = new CountDownTimer(300000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!AndroidLauncher.backgroundEnabled) {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                flashlight.turnOff();
                turnOffFlash();
            }
        };

        // Ten-second window in which adaptive mode keeps the fast sensor rate. onFinish only
        // clears the flag; the next qualifying event in onSensorChanged drops the rate.
        cooldownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) { }
            @Override
            public void onFinish() {
                cooldownActive = false;
            }
        };
        // Registrar el BroadcastReceiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sensorLevelReceiver, new IntentFilter("sensorLevelState"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sensorLevelReceiver, new IntentFilter("sensorLevelState"));
        }

        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(vibrateReceiver, new IntentFilter("switchVibratorSt"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(vibrateReceiver, new IntentFilter("switchVibratorSt"));
        }
        // loadSensorLevel sets sensorLevelEnabled but not sensorDelay; onStartCommand derives the
        // delay later.
        loadVibratePreference();
        loadSensorLevel();
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, accelerometer);
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (sensorLevelReceiver != null) {
            unregisterReceiver(sensorLevelReceiver);
        }
        if (vibrateReceiver != null) {
            unregisterReceiver(vibrateReceiver);
        }
        flashlight.release();
        if (autoOffTimer != null) {
            autoOffTimer.cancel();
        }
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        Toast.makeText(this, getString(R.string.shake_mode_off), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // --------------------Inicio sens level----------------------------|||
    private void updateSensorRate() {
        // A rate change needs a fresh registration, so the listener is removed and added again
        // with sensorDelay.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager.registerListener(this, accelerometer, sensorDelay);
        }
    }
    private BroadcastReceiver sensorLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra carries a view id from the level selector. A missing extra gives 0, which
            // matches no resource id and so falls into the last branch (UI rate, adaptive mode
            // off).
            sensorLevel = intent.getIntExtra("sensorLevel", 0);
            // radio2 enables adaptive mode starting at the normal rate. radio0 and any other value
            // turn it off and cancel a running cooldown, so a pending fast rate does not persist.
            if (sensorLevel == R.id.radio2) {
                sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
                sensorLevelEnabled = true;
                saveSensorLevel(sensorLevel);
            } else if (sensorLevel == R.id.radio0){
                sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
                sensorLevelEnabled = false;
                cooldownActive = false;
                saveSensorLevel(sensorLevel);
                if (cooldownTimer != null) {
                    cooldownTimer.cancel();
                }
            } else{
                // Restaurar el tiempo entre lecturas del sensor al valor original/predeterminado
                sensorDelay = SensorManager.SENSOR_DELAY_UI;
                sensorLevelEnabled = false;
                cooldownActive = false;
                saveSensorLevel(sensorLevel);
                if (cooldownTimer != null) {
                    cooldownTimer.cancel();
                }
            }
            // Applies the chosen rate at once, including while the screen is off and
            // onStartCommand had stopped reading.
            updateSensorRate();
        }
    };

    public void saveSensorLevel(int level) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Persisted under "prefSensorLevel"; apply writes asynchronously.
        editor.putInt("prefSensorLevel", level);
        editor.apply();
    }
    public void loadSensorLevel() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to the current field, which is 0 on first creation, so an unsaved level behaves
        // like the fallback branch.
        sensorLevel = prefs.getInt("prefSensorLevel", sensorLevel);
        sensorLevelEnabled = sensorLevel == R.id.radio2;
    }
    // --------------------Fin sens level ----------------------------|||

    private BroadcastReceiver vibrateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as enabled, matching the preference default in
            // loadVibratePreference.
            vibrateEnabled = intent.getBooleanExtra("switchVibratorCheck", true);
        }
    };
    public void loadVibratePreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ShakeDetectionService.this);
        vibrateEnabled = prefs.getBoolean("prefCheckVibrate", true);
    }
    public void turnOffFlash() {
        flashOn = false;
        // Both flash broadcasts reuse one Intent, and putExtra overwrites "flashtorch" each time,
        // so receivers always see the latest state.
        flashIntent.putExtra("flashtorch", false);
        try {
            sendBroadcast(flashIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void turnOnFlash() {
        flashOn = true;
        flashIntent.putExtra("flashtorch", true);
        try {
            sendBroadcast(flashIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void vibrate() {
        if (vibrateEnabled) {
            // Single 250 ms pulse, skipped when vibration is switched off.
            vibrator.vibrate(250);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Wall-clock millisecond stamp used for both the gesture timeout and the gap between
            // toggles.
            lastSensorTime = System.currentTimeMillis();
            if (gestureActive) {
                gestureDuration = lastSensorTime - phaseStartTime;
            }
            // Only the x axis is read, so the pattern is a side-to-side swing with ±5 m/s² as the
            // swing threshold.
            float x = event.values[0];

            if(sensorLevelEnabled) {
                // First strong swing (|x| > 5) while still at the slow rate switches to
                // SENSOR_DELAY_GAME and starts the 10 s cooldown, so the rest of the gesture is
                // sampled more often.
                if ((x < -5 && !peakDetected) || (x > 5 && !peakDetected)) {
                        if (sensorManager != null) {
                            sensorManager.unregisterListener(this, accelerometer);
                            sensorDelay = SensorManager.SENSOR_DELAY_GAME; // Aumenta la frecuencia de los sensores
                            sensorManager.registerListener(this, accelerometer, sensorDelay);
                            peakDetected = true;
                            cooldownTimer.start();
                            cooldownActive = true;
                            normalRateActive = false;
                        }

                    // manejo del evento
                }else if(!cooldownActive && !normalRateActive){
                        if (sensorManager != null) {
                            sensorManager.unregisterListener(this, accelerometer);
                            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                            peakDetected = false; // restablecimiento de cualquier estado pico
                            normalRateActive = true;
                            // Restaura la frecuencia del sensor al valor original
                        }
                }
            }
            // The whole state machine is skipped for 2 s after a toggle.
            if (lastSensorTime - lastShakeTime > minShakeIntervalMs) {
                // The pattern is left, right, left, right, then a fifth left swing in a later
                // event, checked below, fires the toggle. The else-if chain advances at most one
                // step per event, so x values −6, 7, −8, 6, −7 across five events give steps 1, 2,
                // 3, 4 and then the toggle.
                if (x < -5 && shakeStep == 0) {
                    shakeStep++;
                    phaseStartTime = lastSensorTime; // Inicio de fase 1
                    gestureActive = true;
                } else if (x > 5 && shakeStep == 1) {
                    shakeStep++;
                } else if (x < -5 && shakeStep == 2) {
                    shakeStep++;
                } else if (x > 5 && shakeStep == 3) {
                    shakeStep++;
                }
                // Timeout measured from the first swing. If the phase starts at t=1000 and an
                // event arrives at t=2600, then 1600 > 1500 resets to step 0 before the toggle
                // check.
                if (gestureDuration > 1500 && gestureActive) {
                    gestureDuration = 0;
                    shakeStep = 0;
                    gestureActive = false;

                }
                // Toggles according to TorchController.torchOn, vibrates, broadcasts the new state
                // and starts or cancels the auto-off timer. Setting lastShakeTime opens the 2 s
                // gap.
                if (x < -5 && shakeStep == 4 && gestureActive) {
                    lastShakeTime = lastSensorTime;
                    if (!flashlight.torchOn) {
                        flashlight.turnOn();
                        vibrate();
                        turnOnFlash();
                        autoOffTimer.start();
                    } else {
                        flashlight.turnOff();
                        vibrate();
                        turnOffFlash();
                        autoOffTimer.cancel();

                    }
                    shakeStep = 0;
                    gestureActive = false;
                }
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent notificationIntent = new Intent(this, AndroidLauncher.class);
        // Tapping the ongoing notification opens AndroidLauncher. startForeground runs on every
        // start command, on channel "FlashlightNotification".
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, "FlashlightNotification")
                .setContentTitle(appName)
                .setContentText(shakeModeMessage)
                .setSmallIcon(android.R.drawable.ic_menu_always_landscape_portrait)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();

        // Inicia el servicio en primer plano con la notificación
        int NOTIFICATION_ID = 1; // Cualquier valor entero no cero
        startForeground(NOTIFICATION_ID, notification);

        // With START_STICKY the system may restart the service with a null intent. The
        // notification is then shown, but the sensor registration is left as it is.
        if (intent != null) {
            // Inicializar sensorDelay con base en sensorLevel
            if (sensorLevel == R.id.radio2) {
                // This mapping gives radio2 the GAME rate, whereas the level receiver starts
                // radio2 at NORMAL.
                sensorDelay = SensorManager.SENSOR_DELAY_GAME;
            } else if(sensorLevel == R.id.radio0){
                sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
            } else{
                sensorDelay = SensorManager.SENSOR_DELAY_UI;
            }

            // Obteniendo el estado de la pantalla
            screenOn = intent.getBooleanExtra("screen_state", true);


            // Screen off stops readings entirely and clears any cooldown. peakDetected and
            // normalRateActive keep their values.
            if (!screenOn) {
                if (sensorManager != null) {
                    sensorManager.unregisterListener(this, accelerometer); // Detiene la lectura del sensor
                }
                if (cooldownActive && cooldownTimer != null){
                    cooldownTimer.cancel();
                    cooldownActive = false;
                }
            } else {
                // Registra el listener con la frecuencia especificada por sensorLevel
                if (sensorManager != null) {
                    sensorManager.unregisterListener(this, accelerometer);
                    sensorManager.registerListener(this, accelerometer, sensorDelay);
                }
            }
        }

        return START_STICKY;
    }
}
