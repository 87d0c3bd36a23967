/*
 * Turns screen-off and screen-on broadcasts into a start request for ShakeDetectionService,
 * carrying the screen state in the boolean extra "screen_state".
 */
package app.torch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torreza.easy.ShakeDetectionService;

import java.util.Objects;

public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * The state is kept per receiver instance and starts false. Any other action resends the last
     * value.
     */
    private boolean screenOn;

    @Override
    public void onReceive(Context context, Intent intent) {
        Objects.requireNonNull(intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOn = false; // Pantalla apagada
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true; // Pantalla encendida
        }

        // Iniciar el servicio y pasar el estado de la pantalla
        Intent serviceIntent = new Intent(context, ShakeDetectionService.class);
        serviceIntent.putExtra("screen_state", screenOn);
        context.startService(serviceIntent);
    }
}
