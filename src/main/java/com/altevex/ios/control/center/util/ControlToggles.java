package com.altevex.ios.control.center.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.utils.TorchController;
import com.altevex.ios.control.center.view.custom.SeekBarVertical;

/**
 * Reads and switches the device settings behind the panel's toggles and shows each state on its
 * icon: ic_toggle_on when on, ic_toggle_off when off. Writing system settings needs the
 * write-settings access that MainActivity asks for.
 */
public class ControlToggles {
    private Context context;
    private ContentResolver resolver;
    private AudioManager audioManager;
    private WifiManager wifiManager;
    private Camera camera;
    private boolean hasFlash;

    public ControlToggles(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private void setIcon(ImageView icon, boolean on) {
        icon.setImageResource(on ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off);
    }

    /** Shows the torch state kept by TorchController, which toggleFlash also uses. */
    public void updateFlashIcon(ImageView icon) {
        icon.setImageResource(TorchController.isTorchOn() ? R.drawable.ic_toggle_on : R.drawable.ic_flash);
    }

    public void setAirplaneIcon(ImageView icon, Context context) {
        setIcon(icon, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
    }

    public void updateDataIcon(ImageView icon) {
        setIcon(icon, Settings.Global.getInt(resolver, "mobile_data", 0) == 1);
    }

    public void updateWifiIcon(ImageView icon) {
        setIcon(icon, wifiManager.isWifiEnabled());
    }

    /** A device without Bluetooth shows it as off. */
    public void updateBluetoothIcon(ImageView icon) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        setIcon(icon, adapter != null && adapter.isEnabled());
    }

    public void updateRotationIcon(ImageView icon) {
        setIcon(icon, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }

    public void updateRingerIcon(ImageView icon) {
        setIcon(icon, audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }

    /** Brightness runs from 0 to 255. */
    public void initBrightness(SeekBarVertical seekBar, ImageView icon) {
        int value = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        seekBar.setMax(255);
        seekBar.setProgress(value);
        setIcon(icon, value > 0);
    }

    public void initVolume(SeekBarVertical seekBar, ImageView icon) {
        int value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(value);
        setIcon(icon, value > 0);
    }

    /** Switches to manual brightness first, so automatic brightness does not override the value. */
    public void setBrightness(int value, ImageView icon) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
        setIcon(icon, value > 0);
    }

    public void setVolume(int value, ImageView icon) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        setIcon(icon, value > 0);
    }

    /** The switch is asynchronous, so the icon shows the requested state once it is accepted. */
    public void toggleWifi(ImageView icon) {
        boolean on = !wifiManager.isWifiEnabled();
        if (wifiManager.setWifiEnabled(on)) setIcon(icon, on);
    }

    public void toggleBluetooth(ImageView icon) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        boolean on = !adapter.isEnabled();
        if (on ? adapter.enable() : adapter.disable()) setIcon(icon, on);
    }

    public void toggleRotation(ImageView icon) {
        boolean on = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
        setIcon(icon, on);
    }

    /**
     * Switches between normal and silent. From Android N, going silent without Do Not Disturb
     * access throws SecurityException, and the mode stays as it was.
     */
    public void toggleRinger(ImageView icon) {
        try {
            audioManager.setRingerMode(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        updateRingerIcon(icon);
    }

    /** Apps cannot switch mobile data, so this opens the system screen for it. */
    public void toggleMobileData() {
        context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Apps cannot switch airplane mode, so this opens the system screen for it. */
    public void toggleAirplaneMode(Context context) {
        context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setScreenTimeout(int ms) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, ms);
    }

    /** Flash before Android M: checks that the device has a flash. */
    public void prepareCamera() {
        hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Opens the back camera once, if there is a flash. The camera may be unavailable. */
    public void openCamera() {
        if (!hasFlash || camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lights the flash through the held camera, or turns it off by releasing the camera. The state
     * is cleared even when no camera is held, so a lost camera cannot keep it on.
     */
    public void toggleFlash(ImageView icon) {
        if (TorchController.isTorchOn()) {
            releaseCamera();
            TorchController.setTorchOn(false);
        } else if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
            TorchController.setTorchOn(true);
        }
        updateFlashIcon(icon);
    }

    /** Releasing the camera puts out a flash lit through it. */
    public void releaseCamera() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.stopPreview();
        camera.release();
        camera = null;
        TorchController.setTorchOn(false);
    }
}
