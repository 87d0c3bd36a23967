/*
 * Switches the camera torch through CameraManager and follows its real state through a
 * TorchCallback that the constructor registers and release() unregisters. turnOn() and turnOff()
 * act on the first camera id and set AndroidLauncher.backgroundEnabled.
 */
package app.torch;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import com.torreza.easy.AndroidLauncher;

public class TorchController {

    public boolean torchRequested = false;
   private boolean torchLit = false;
    private int pendingCount = 0;
    public boolean torchOn = false;
    private CameraManager.TorchCallback torchCallback;
    CameraManager cameraManager;
    Context context;
    private String cameraId;






    public TorchController(Context context){
        this.context = context;

        torchCallback = new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                // When a lit torch is reported while torchOn was false, pendingCount is cleared
                // before the flags are set.
                if (enabled) {
                    if (!torchOn) {
                        pendingCount = 0;
                    }
                    torchLit = true;
                    torchOn = true;
                } else {


                    torchLit = false;
                    // On an off event, torchOn is cleared only when pendingCount is 0.
                    // backgroundEnabled is cleared on every off event.
                    if (pendingCount == 0 && torchOn) {
                        // If we think we're on, toggle flag to match off state
                        torchOn = false;

                    }
                    AndroidLauncher.backgroundEnabled = false;
                    }


                }

            @Override
            public void onTorchModeUnavailable(String cameraId) {
                // If we're on, toggle flag to match off state
                if (torchOn) {
                    torchOn = false;
                }
            }
        };


    cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        if (cameraManager != null) {
        // With a null handler, the callbacks run on the looper of the constructing thread.
        cameraManager.registerTorchCallback(torchCallback, null);
    }
}

    public void turnOff() {
        try {
            // When the camera list is empty, indexing [0] throws ArrayIndexOutOfBoundsException,
            // which is caught, so the call does nothing.
            cameraId = cameraManager.getCameraIdList()[0]; // Solo consideramos la primera cámara

            cameraManager.setTorchMode(cameraId, false);
            AndroidLauncher.backgroundEnabled = false;

       } catch (CameraAccessException ignored) {
        } catch (IllegalArgumentException ignored) {

        }catch (ArrayIndexOutOfBoundsException e){
        }
    }

    public void turnOn() {
        try {
            cameraId = cameraManager.getCameraIdList()[0]; // Solo consideramos la primera cámara
            cameraManager.setTorchMode(cameraId, true);
            AndroidLauncher.backgroundEnabled = true;

        } catch (CameraAccessException ignored) {
        } catch (IllegalArgumentException ignored) {

        }catch (ArrayIndexOutOfBoundsException e){
        }
    }
    public void release() {
        if (cameraManager != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
    }
}
