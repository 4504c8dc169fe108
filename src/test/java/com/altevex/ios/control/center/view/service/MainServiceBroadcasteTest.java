/*
 * Tests that the boot-completed broadcast starts ControlCenterService again only when the control
 * was left on and overlay drawing is allowed. boot sends the broadcast to this package as the
 * system would, runs the main looper so the receiver handles it, and returns the service intent it
 * started, or null when none was started.
 */
package com.altevex.ios.control.center.view.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.altevex.ios.control.center.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSettings;

/** Job 15: the control center comes back after boot. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceBroadcasteTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = new SettingsStore(app);

    /** Boots as the system does, returning the service started, if any. */
    private Intent boot() {
        // Limiting the broadcast to this package matches it against the receivers the manifest
        // declares.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootRestartsTheControlCenterThatWasOn() {
        // The boot action must resolve to MainServiceBroadcaste as its first receiver.
        assertEquals(MainServiceBroadcaste.class.getName(), app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0).get(0).activityInfo.name);
        store.setControlEnabled(true);
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(ControlCenterService.class.getName(), boot().getComponent().getClassName());
    }

    @Test
    public void bootLeavesItOffWhenTurnedOffOrWithoutOverlayPermission() {
        store.setControlEnabled(false);
        ShadowSettings.setCanDrawOverlays(true);
        // Each missing condition, control off or overlay permission off, is enough on its own to
        // keep the service from starting.
        assertNull(boot());
        store.setControlEnabled(true);
        ShadowSettings.setCanDrawOverlays(false);
        assertNull(boot());
    }
}
