package com.altevex.ios.control.center.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * System state queries.
 */
public class SystemUtils {

    /** Whether a service of the given class is running in this app. */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
