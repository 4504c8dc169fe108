/*
 * Robolectric tests that build ControlCenterService and check what it puts on screen and in the
 * system: views added through the WindowManager, posted notifications, registered receivers, bound
 * connections and system settings. Every test first writes its inputs to SettingsStore, then
 * either builds the service or sends it a command intent, and reads the outcome back through
 * shadows. The tests use window 0 as the edge handle and window 1 as the panel that a touch on the
 * handle adds. start, open, command and touch must run in that order, because touch and open look
 * up the handle in a window that only exists after start has built the service.
 */
package com.altevex.ios.control.center.view.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.util.SettingsStore;
import com.altevex.ios.control.center.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterServiceTest {
    /**
     * Shared application context; the service under test is created against it, so the window,
     * notification and receiver shadows read here are the service's own.
     */
    private Application app;
    /**
     * Writes to the same store the service is expected to read, so each test sets values before
     * start() or before the command that applies them.
     */
    private SettingsStore settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new SettingsStore(app);
        // the system binds the panel to the music listener
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicNotificationListenerService.class),
                Robolectric.buildService(MusicNotificationListenerService.class).create().get().onBind(new Intent()));
    }

    private List<View> windows() {
        // Views in the order they were added; after start only the handle window exists, and an
        // open panel makes a second one.
        return ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
    }

    private int notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    /**
     * The index position is stored before create because the tests expect the edge to be chosen at
     * creation: 0 gives START, 1 END and 2 BOTTOM.
     */
    private ServiceController<ControlCenterService> start(int pos) {
        settings.setIndexPos(pos);
        return Robolectric.buildService(ControlCenterService.class).create();
    }

    /** Counts those the service registered, past the one the manifest declares. */
    private int screenReceivers() {
        // Starts at -1 so the manifest receiver is not counted: with the manifest one plus one the
        // service registered, the loop sees two and returns 1, and after destroy it returns 0.
        int n = -1;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof MainServiceBroadcaste) n++;
        }
        return n;
    }

    private void command(ServiceController<ControlCenterService> c, String key) {
        // Each command carries its name as both key and value, plus non_app_noti set to false;
        // startId 1 is passed with no flags.
        c.withIntent(new Intent().putExtra(key, key).putExtra("non_app_noti", false)).startCommand(0, 1);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are 0 and meta state 0; the event goes to the handle view
        // inside window 0, which is why start must have run.
        windows().get(0).findViewById(R.id.btn_control).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Opens the panel by a tap and returns it. */
    private View open() {
        // Touch is enabled before the tap because every test that calls open needs the tap to
        // react; a lone ACTION_DOWN at (5, 5) with no move is expected to leave the panel open.
        settings.setTouchOn(true);
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(2, windows().size());
        return windows().get(1);
    }

    private int icon(View panel, int id) {
        // Gives the resource id the ImageView's drawable was loaded from, so toggles can be
        // compared against R.drawable ids.
        return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void handleAndNotificationShownUntilStopped() {
        // Stored before start so the handle is created with them; alpha is expected to be 1 -
        // intensity / 100, so 30 gives 0.7 here and 80 gives 0.2 in followsSettingCommands.
        settings.setTemperature(80);
        settings.setIntensity(30);
        ServiceController<ControlCenterService> c = start(2);
        assertEquals(1, notifications());
        assertEquals(1, windows().size());
        View handle = windows().get(0).findViewById(R.id.btn_control);
        int colour = ((GradientDrawable) handle.getBackground()).getColor().getDefaultColor();
        assertEquals(AppUtils.getTemperatureColor(app, 80), colour);
        // Checks that the colour depends on the stored temperature and is not a fixed value that
        // happens to match 80.
        assertNotEquals(AppUtils.getTemperatureColor(app, 20), colour);
        assertEquals(0.7f, handle.getAlpha(), 0.001f);
        assertEquals(1, screenReceivers());
        // Opening, closing with rl_fresh and opening again must leave one bound connection, so a
        // second open does not add a second binding.
        open().findViewById(R.id.rl_fresh).performClick();
        open();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Destroying must remove the handle window, the notification, the service's receiver and
        // the binding together.
        c.destroy();
        assertEquals(0, windows().size());
        assertEquals(0, notifications());
        assertEquals(0, screenReceivers());
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void notificationFollowsSetting() {
        settings.setShowNotification(false);
        ServiceController<ControlCenterService> c = start(2);
        // With showNotification off, create posts nothing.
        assertEquals(0, notifications());
        // This intent has no non_app_noti extra and is expected to post the notification; the next
        // one, which has non_app_noti false, is expected to remove it.
        c.withIntent(new Intent().putExtra("show_noti", "show_noti")).startCommand(0, 1);
        assertEquals(1, notifications());
        command(c, "show_noti");
        assertEquals(0, notifications());
    }

    @Test
    public void followsSettingCommands() {
        ServiceController<ControlCenterService> c = start(2);
        View handle = windows().get(0).findViewById(R.id.btn_control);
        // Each setting is written first and then applied by its command; without the command the
        // handle keeps its old value.
        settings.setViewSize(90);
        command(c, "change_size");
        // Sizes are stored in dp and applied in pixels; at the bottom edge (position 2) the size
        // is the handle's width.
        assertEquals(AppUtils.dpToPx(90), handle.getLayoutParams().width);
        settings.setTemperature(90);
        command(c, "temperature_view");
        assertEquals(AppUtils.getTemperatureColor(app, 90), ((GradientDrawable) handle.getBackground()).getColor().getDefaultColor());
        settings.setIntensity(80);
        command(c, "intensity_view");
        assertEquals(0.2f, handle.getAlpha(), 0.001f);
        settings.setIndexPos(1);
        command(c, "change_position");
        // A position change must replace the window rather than add one, and must not leave a
        // second screen receiver registered.
        assertEquals(1, windows().size());
        assertEquals(1, screenReceivers());
        assertEquals(Gravity.END, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).gravity);
        // The new handle at a side edge takes the stored size as its height and keeps the size set
        // earlier in this test.
        assertEquals(AppUtils.dpToPx(90), windows().get(0).findViewById(R.id.btn_control).getLayoutParams().height);
    }

    @Test
    public void handlePlacedAtStoredEdge() {
        settings.setViewSize(120);
        // Expected window gravity, indexed by the stored position.
        int[] gravity = {Gravity.START, Gravity.END, Gravity.BOTTOM};
        for (int pos = 0; pos < 3; pos++) {
            ServiceController<ControlCenterService> c = start(pos);
            View window = windows().get(0);
            assertEquals(gravity[pos], ((WindowManager.LayoutParams) window.getLayoutParams()).gravity);
            android.view.ViewGroup.LayoutParams lp = window.findViewById(R.id.btn_control).getLayoutParams();
            // The bottom handle is sized along its width, the side handles along their height.
            assertEquals(AppUtils.dpToPx(120), pos == 2 ? lp.width : lp.height);
            // Destroying before the next loop pass leaves exactly one window for the next start.
            c.destroy();
        }
    }

    @Test
    public void tapOnHandleOpensPanel() {
        start(2);
        View panel = open();
        assertNotNull(panel.findViewById(R.id.rl_service));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_fresh).getVisibility());
    }

    @Test
    public void dragOpensOrDismissesByEdgeDirection() {
        // per edge: the last step into the screen opens, out of it dismisses
        float[][] steps = {{500, 600}, {500, 400}, {1000, 900}};
        for (int pos = 0; pos < 3; pos++) {
            for (int out = 0; out < 2; out++) {
                ServiceController<ControlCenterService> c = start(pos);
                // out 0 moves from the first value to the second, out 1 reverses; at the left edge
                // 500 to 600 moves into the screen, at the right edge 500 to 400 does, and at the
                // bottom 1000 to 900 does.
                float from = steps[pos][out], to = steps[pos][1 - out];
                boolean vertical = pos == 2;
                // The bottom handle is dragged along y with x fixed at 5; the side handles along x
                // with y fixed at 5.
                touch(MotionEvent.ACTION_DOWN, vertical ? 5 : from, vertical ? from : 5);
                // The down alone already adds the panel window, with rl_fresh still hidden until
                // the gesture ends.
                assertEquals(View.GONE, windows().get(1).findViewById(R.id.rl_fresh).getVisibility());
                touch(MotionEvent.ACTION_MOVE, vertical ? 5 : to, vertical ? to : 5);
                touch(MotionEvent.ACTION_UP, vertical ? 5 : to, vertical ? to : 5);
                // Opening keeps both windows; dismissing leaves only the handle.
                assertEquals("pos " + pos + " out " + out, out == 0 ? 2 : 1, windows().size());
                if (out == 0) assertEquals(View.VISIBLE, windows().get(1).findViewById(R.id.rl_fresh).getVisibility());
                c.destroy();
            }
        }
    }

    @Test
    public void togglesSwitchDeviceSettings() {
        start(2);
        View panel = open();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // The starting state is read rather than assumed, so each toggle is checked as a flip from
        // whatever the shadow starts with.
        boolean wifiOn = wifi.isWifiEnabled();
        panel.findViewById(R.id.img_wifi).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertEquals(wifiOn ? R.drawable.ic_toggle_off : R.drawable.ic_toggle_on, icon(panel, R.id.img_wifi));
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        boolean btOn = bt.isEnabled();
        panel.findViewById(R.id.img_bluetooth).performClick();
        assertEquals(!btOn, bt.isEnabled());
        assertEquals(btOn ? R.drawable.ic_toggle_off : R.drawable.ic_toggle_on, icon(panel, R.id.img_bluetooth));
        int rotation = Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        panel.findViewById(R.id.img_orient).performClick();
        // Rotation is 0 or 1, so 1 - rotation is the flipped value.
        assertEquals(1 - rotation, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Ringer mode is forced to normal first so the expected result of the tap is silent with
        // the off icon.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        panel.findViewById(R.id.img_bother).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.ic_toggle_off, icon(panel, R.id.img_bother));
        // None of the toggles closes the panel.
        assertEquals(2, windows().size());
    }

    @Test
    public void dataAndAirplaneOpenSystemSettingsAndClose() {
        start(2);
        open().findViewById(R.id.img_data_mobile).performClick();
        // Both shortcuts start a settings screen and close the panel, so the panel is opened again
        // before the second tap.
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, windows().size());
        open().findViewById(R.id.img_airplane).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, windows().size());
    }

    @Test
    public void barsWriteBrightnessAndVolume() throws Exception {
        start(2);
        View panel = open();
        ((SeekBar) panel.findViewById(R.id.sb_light)).setProgress(123);
        // Progress is written as is, with no scaling: 123 becomes brightness 123 and 4 becomes
        // music volume 4; getInt without a default throws when the setting is absent, hence the
        // throws clause.
        assertEquals(123, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        ((SeekBar) panel.findViewById(R.id.sb_volume)).setProgress(4);
        assertEquals(4, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void timeoutPickerWritesChoice() throws Exception {
        start(2);
        View panel = open();
        // The timeout picker takes the place of the main controls rather than opening a new
        // window.
        panel.findViewById(R.id.rl_screen_timeout).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.control_timeout).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.rl_main).getVisibility());
        panel.findViewById(R.id.tv_1m).performClick();
        // Choosing 1m writes 60000 ms, marks only that choice red, and returns to the main
        // controls.
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(Color.RED, ((TextView) panel.findViewById(R.id.tv_1m)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) panel.findViewById(R.id.tv_15s)).getCurrentTextColor());
        assertEquals(View.GONE, panel.findViewById(R.id.control_timeout).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_main).getVisibility());
    }

    @Test
    public void storedTimeoutMarkedWhenPanelOpens() {
        // Parallel arrays: the timeout at index i must mark only the label at the same index.
        int[] ms = {15000, 30000, 60000, 120000, 300000, 600000};
        int[] ids = {R.id.tv_15s, R.id.tv_30s, R.id.tv_1m, R.id.tv_2m, R.id.tv_5m, R.id.tv_10m};
        start(2);
        for (int i = 0; i < ms.length; i++) {
            // Written straight to system settings while the panel is closed, so the marking on the
            // next open must come from the stored value.
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, ms[i]);
            View panel = open();
            for (int j = 0; j < ids.length; j++) {
                boolean red = ((TextView) panel.findViewById(ids[j])).getCurrentTextColor() == Color.RED;
                assertEquals(ms[i] + " " + j, i == j, red);
            }
            // Closing between rounds makes each open read the timeout afresh.
            panel.findViewById(R.id.rl_fresh).performClick();
        }
    }

    @Test
    public void backgroundFollowsSetting() {
        start(2);
        // Set after the service starts, so the background must be read each time the panel opens.
        settings.setBackgroundIndex(0);
        ImageView bg = open().findViewById(R.id.img_bgr);
        // Index 0 is expected to give a transparent colour and no image.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bg.getBackground()).getColor());
        assertNull(bg.getDrawable());
        windows().get(1).findViewById(R.id.rl_fresh).performClick();
        settings.setBackgroundIndex(2);
        // Index 2 is expected to load the image at the custom path.
        settings.setCustomBackgroundPath("wallpaper/wallpaper_2.jpg");
        bg = open().findViewById(R.id.img_bgr);
        assertNotNull(bg.getDrawable());
    }

    @Test
    public void panelClosesByBackdropBackAndBroadcast() {
        start(2);
        // The backdrop, the back key and the close-system-dialogs broadcast must each close the
        // panel.
        open().findViewById(R.id.rl_fresh).performClick();
        assertEquals(1, windows().size());
        open().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, windows().size());
        open();
        app.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        // The broadcast is queued on the main looper, so it is only delivered once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());
    }
}
