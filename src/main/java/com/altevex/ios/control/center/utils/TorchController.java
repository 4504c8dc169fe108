package com.altevex.ios.control.center.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

import com.altevex.ios.control.center.R;

/**
 * Switches the torch through CameraManager from Android M on. The state is static because a new
 * controller is made on every tap; ControlToggles reads and sets the same state.
 */
public class TorchController {
    private static boolean torchOn;
    private Context context;

    public TorchController(Context context) {
        this.context = context;
    }

    public static boolean isTorchOn() {
        return torchOn;
    }

    public static void setTorchOn(boolean on) {
        torchOn = on;
    }

    /**
     * Uses the first camera with a flash. Without one, or on CameraAccessException, the state
     * stays as it was.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void toggleTorch(ImageView icon) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, !torchOn);
                    torchOn = !torchOn;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        icon.setImageResource(torchOn ? R.drawable.ic_toggle_on : R.drawable.ic_flash);
    }
}
