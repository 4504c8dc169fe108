/*
 * Robolectric tests for the main settings screen. Helpers launch it through the package's launch
 * intent, fake notification-listener access through a secure setting, mark the control service as
 * running in the shadow ActivityManager, and set app-op modes. Other helpers read started
 * activities, started services and dialogs from the shadows. The tests cover restoring the
 * switches and the music label, storing toggles and forwarding them to a running service, and the
 * enable flow that asks for overlay, write-settings and listener access before the service starts.
 * They also cover the op-change listener's lifetime, background and wallpaper choice, share and
 * store links, and the back-press rate prompts.
 */
package com.altevex.ios.control.center.view.activity;

import static android.app.AppOpsManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.util.SettingsStore;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.view.fragment.BackgroundFragment;
import com.altevex.ios.control.center.view.service.*;

import butterknife.internal.DebouncingOnClickListener;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    /**
     * Reads the storage the activity writes, so its getters see every change the tests make
     * through the UI.
     */
    private final SettingsStore store = new SettingsStore(app);
    private static final String SERVICE = ControlCenterService.class.getName();

    /** Statics outlive tests: an un-idled click elsewhere leaves ButterKnife's debouncer off. */
    @Before
    public void debouncerOn() throws Exception {
        // The flag is a private static, so reflection reaches it and null serves as the receiver.
        Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }

    private MainActivity start() {
        // Resolving the launch intent confirms that MainActivity is the launcher entry, and the
        // test then starts it with that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private void access() {
        // Putting the listener service's flattened component in enabled_notification_listeners
        // counts as granted access; tests without it get the access dialog at start.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MusicNotificationListenerService.class).flattenToString());
    }

    private void running() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(pkg, SERVICE);
        // The activity treats ControlCenterService as running only when it is in this list, and
        // that decides whether changes are sent to it.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs posted work, including ButterKnife turning its debouncer back on, so the
        // next click is not ignored.
        idle();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    private Intent next() { return shadowOf(app).getNextStartedActivity(); }

    private String nextService() {
        Intent i = shadowOf(app).getNextStartedService();
        // Returns null when no service start is queued, so a test can assert that nothing was sent
        // or drain the queue.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void startShowsSettingsAndAsksAccess() {
        // These values are the opposite of the defaults checked in startWithDefaultsAndAccess, so
        // the switches must come from storage.
        store.setVibrationOn(true);
        store.setTouchOn(true);
        store.setShowNotification(false);
        Preferences.getInstance(app).saveString("music_name", "Player X");
        MainActivity a = start();
        assertTrue(a.swVibration.isChecked() && a.swTouch.isChecked() && !a.swNotification.isChecked());
        assertEquals("Player X", a.musicTitle.getText().toString());
        // Without listener access, start shows a dialog whose yes button closes it and opens the
        // notification-listener settings.
        dialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next().getAction());
    }

    @Test
    public void startWithDefaultsAndAccess() {
        access();
        MainActivity a = start();
        assertTrue(!a.swVibration.isChecked() && !a.swTouch.isChecked() && a.swNotification.isChecked());
        assertEquals(a.getString(R.string.control_music_des), a.musicTitle.getText().toString());
        assertNull(dialog());
    }

    @Test
    public void rowsAndSwitchesStoreSettings() {
        MainActivity a = start();
        // Each row click toggles its switch and its stored value away from the defaults: vibration
        // and touch turn on, and notification turns off.
        click(a, R.id.rl_vibration);
        click(a, R.id.rl_touch);
        click(a, R.id.rl_notification);
        assertTrue(store.isVibrationOn() && a.swVibration.isChecked() && store.isTouchOn() && a.swTouch.isChecked());
        assertFalse(store.isShowNotification() || a.swNotification.isChecked());
        assertNull(nextService()); // no running service to tell
        // Clicking the switches themselves toggles each value back, so that path stores changes
        // too.
        a.swVibration.performClick();
        a.swTouch.performClick();
        a.swNotification.performClick();
        assertFalse(store.isVibrationOn() || store.isTouchOn());
        assertTrue(store.isShowNotification());
    }

    @Test
    public void notificationChangeTellsRunningService() {
        running();
        MainActivity a = start();
        while (nextService() != null) ; // start-up re-sends the stored state
        // The row sends the service an intent whose show_noti extra holds its own key and whose
        // non_app_noti flag carries the new state: false after turning it off, true after the
        // switch turns it back on.
        click(a, R.id.rl_notification);
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(SERVICE, i.getComponent().getClassName());
        assertEquals("show_noti", i.getStringExtra("show_noti"));
        assertFalse(i.getBooleanExtra("non_app_noti", true));
        a.swNotification.performClick();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("non_app_noti", false));
    }

    @Test
    public void enableRowStartsThenStopsService() {
        // Overlay and listener access are both granted, so the enable row starts the service at
        // once without any permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        access();
        store.setControlEnabled(false);
        MainActivity a = start();
        click(a, R.id.rl_enable);
        assertEquals(SERVICE, nextService());
        assertTrue(a.swMain.isChecked() && store.isControlEnabled());
        // Marking the service as running makes the second click stop it rather than start it
        // again.
        running();
        click(a, R.id.rl_enable);
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(a.swMain.isChecked() || store.isControlEnabled());
    }

    @Test
    public void enableAsksOverlayWriteThenAccess() {
        // Write-settings is denied and overlay drawing is not yet granted, so enabling leads
        // through both permission screens in turn.
        op(OPSTR_WRITE_SETTINGS, MODE_ERRORED);
        MainActivity a = start();
        // The listener-access dialog shown at start is kept so the test can later check that a new
        // one appears.
        Dialog first = dialog();
        click(a, R.id.rl_enable);
        Intent overlay = next();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + pkg, overlay.getDataString());
        // op unchanged: asked again
        shadowOf(a).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        // A cancelled result while the op is unchanged gives a modify_system toast and a repeated
        // overlay request.
        assertEquals(a.getString(R.string.modify_system), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        op(OPSTR_SYSTEM_ALERT_WINDOW, MODE_ALLOWED); // notifies the app's op listener
        // With overlay now allowed, the OK result moves on to the write-settings screen.
        shadowOf(a).receiveResult(overlay, Activity.RESULT_OK, null);
        Intent write = next();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        // Cancelling write-settings while its op is still errored asks for it again.
        shadowOf(a).receiveResult(write, Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next().getAction());
        op(OPSTR_WRITE_SETTINGS, MODE_ALLOWED);
        shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
        // Once write-settings is allowed, the next step is a new listener-access dialog and no
        // service start, because access is still missing.
        assertNotSame(first, dialog());
        assertNotNull(dialog().findViewById(R.id.btn_yes));
        assertNull(nextService());
        access();
        // With access granted, the same write-settings result completes the flow: the service
        // starts and the main switch turns on.
        shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
        assertEquals(SERVICE, nextService());
        assertTrue(a.swMain.isChecked());
    }

    private void op(String op, int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, Process.myUid(), pkg, mode);
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<OnOpChangedListener, ?> watchers() throws Exception {
        // Reads the shadow's private static map of registered op-change listeners, so tests can
        // count them and call them directly.
        Field f = ShadowAppOpsManager.class.getDeclaredField("appOpListeners");
        f.setAccessible(true);
        return (java.util.Map<OnOpChangedListener, ?>) f.get(null);
    }

    @Test
    public void overlayGrantReportedTwiceStillCounts() throws Exception {
        op(OPSTR_WRITE_SETTINGS, MODE_ERRORED);
        MainActivity a = start();
        click(a, R.id.rl_enable);
        Intent overlay = next();
        ShadowSettings.setCanDrawOverlays(true);
        op(OPSTR_SYSTEM_ALERT_WINDOW, MODE_ALLOWED);
        // the system may report one change twice
        for (OnOpChangedListener l : watchers().keySet()) l.onOpChanged(OPSTR_SYSTEM_ALERT_WINDOW, pkg);
        shadowOf(a).receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next().getAction());
    }

    @Test
    public void repeatedOverlayRequestsKeepOneWatcherUntilDestroyed() throws Exception {
        // The map is static, so counts are taken relative to whatever earlier activities left in
        // it.
        int before = watchers().size();
        ActivityController<MainActivity> c =
                Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.rl_enable);
        click(c.get(), R.id.rl_enable);
        // Two enable clicks must register only one listener, and destroying the activity must
        // remove it.
        assertEquals(before + 1, watchers().size());
        c.destroy();
        assertEquals(before, watchers().size());
    }

    @Test
    public void returnFromWriteSettingsShowsOneMusicDialog() {
        ShadowSettings.setCanDrawOverlays(true);
        op(OPSTR_WRITE_SETTINGS, MODE_ERRORED);
        ActivityController<MainActivity> c =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // The start-up access dialog is dismissed so that only dialogs raised on return are
        // counted.
        dialog().dismiss();
        click(a, R.id.rl_enable);
        Intent write = next();
        // The result arrives while the activity is paused, as on return from the settings screen,
        // and the following resume must not add a second dialog.
        c.pause();
        op(OPSTR_WRITE_SETTINGS, MODE_ALLOWED);
        shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
        c.resume();
        int showing = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) showing++;
        assertEquals(1, showing);
        dialog().findViewById(R.id.btn_yes).performClick();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void backgroundChoices() throws Exception {
        access();
        MainActivity a = start();
        // Transparent and current map to background indices 0 and 1 in loop order, and each choice
        // closes the dialog.
        int[] ids = {R.id.txt_transparent, R.id.txt_current};
        for (int i = 0; i < 2; i++) {
            click(a, R.id.rl_background);
            dialog().findViewById(ids[i]).performClick();
            assertEquals(i, store.getBackgroundIndex());
            assertFalse(dialog().isShowing());
        }
        click(a, R.id.rl_background);
        // Select stores index 2 and opens the wallpaper fragment in the main container, with one
        // row per file in assets/wallpaper.
        dialog().findViewById(R.id.txt_select).performClick();
        idle();
        assertEquals(2, store.getBackgroundIndex());
        assertFalse(dialog().isShowing());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main) instanceof BackgroundFragment);
        RecyclerView rv = a.findViewById(R.id.rv_wallpaper);
        String[] names = app.getAssets().list("wallpaper");
        assertEquals(names.length, rv.getAdapter().getItemCount());
        // Picking row 1 stores that asset's path and removes the fragment.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_wallpaper).performClick();
        idle();
        assertEquals("wallpaper/" + names[1], store.getCustomBackgroundPath());
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.main));
    }

    @Test
    public void linkRowsSendTheRightIntents() {
        MainActivity a = start();
        click(a, R.id.rl_share);
        Intent i = next();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        // Action and type are joined so one assert checks both.
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));
        click(a, R.id.rl_feedback);
        i = next();
        assertEquals(Intent.ACTION_SENDTO + " mailto:", i.getAction() + " " + i.getData());
        click(a, R.id.rl_privacy);
        i = next();
        assertTrue((i.getAction() + " " + i.getData()).startsWith(Intent.ACTION_VIEW + " https://"));
    }

    @Test
    public void storeLinksFallBackToWeb() {
        MainActivity a = start();
        // checkActivities makes a start fail unless an activity resolves the intent. With only an
        // http handler, rate and more open web pages, and once a market handler exists they use
        // market links.
        shadowOf(app).checkActivities(true);
        answer("com.browser", "http");
        click(a, R.id.rl_rate);
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg, next().getDataString());
        click(a, R.id.rl_more);
        assertTrue(next().getDataString().startsWith("http://play.google.com/store/apps/developer?id="));
        answer("com.store", "market");
        click(a, R.id.rl_rate);
        assertEquals("market://details?id=" + pkg, next().getDataString());
        click(a, R.id.rl_more);
        assertTrue(next().getDataString().startsWith("market://search?q="));
    }

    private void answer(String owner, String scheme) {
        // Registers an activity that takes VIEW intents with the given scheme in the default
        // category, so such intents resolve.
        ComponentName c = new ComponentName(owner, owner + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        pm.addIntentFilterForActivity(c, f);
    }

    /** Back (at most 50 times) until the wanted dialog kind shows; dismisses the others. */
    private static Dialog backUntil(MainActivity a, boolean rateDialog) {
        // The test cannot choose which dialog kind a back press shows, so it retries up to 50
        // times.
        for (int i = 0; i < 50; i++) {
            a.onBackPressed();
            Dialog d = dialog();
            // The rate dialog is recognised by its btnLater view, and any other dialog counts as
            // the plain prompt.
            if ((d.findViewById(R.id.btnLater) != null) == rateDialog) return d;
            d.dismiss();
        }
        throw new AssertionError("never shown");
    }

    @Test
    public void backShowsRateDialogOrRatePrompt() {
        MainActivity a = start();
        // Later on the rate dialog finishes the activity.
        backUntil(a, true).findViewById(R.id.btnLater).performClick();
        assertTrue(a.isFinishing());
        // On a second start the plain prompt's negative button also finishes the activity once
        // posted work runs.
        MainActivity b = start();
        ((AlertDialog) backUntil(b, false)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void rateButtonStoresAndStopsAsking() {
        MainActivity a = start();
        backUntil(a, true).findViewById(R.id.btnRate).performClick();
        // Rating sets control_rate in the MY_PREF preferences and opens the market details page;
        // from then on back presses show only the plain AlertDialog.
        assertTrue(app.getSharedPreferences("MY_PREF", 0).getBoolean("control_rate", false));
        assertEquals("market://details?id=" + pkg, next().getDataString());
        assertTrue(a.isFinishing());
        MainActivity b = start();
        for (int i = 0; i < 20; i++) { // the rate dialog never comes again
            b.onBackPressed();
            assertTrue(dialog() instanceof AlertDialog);
            dialog().dismiss();
        }
    }
}
