package com.altevex.ios.control.center.view.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.altevex.ios.control.center.util.SettingsStore;

/**
 * Restarts ControlCenterService on boot and on screen on or off, when the user left the control
 * enabled and the app may still draw overlays.
 */
public class MainServiceBroadcaste extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!new SettingsStore(context).isControlEnabled()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) return;
        context.startService(new Intent(context, ControlCenterService.class));
    }
}
