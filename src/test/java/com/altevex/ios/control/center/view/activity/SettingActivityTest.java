/*
 * Robolectric tests for the overlay settings screen. start can first register ControlCenterService
 * as running and then builds the activity. color and bar read a view's background color and a seek
 * bar, and told checks the next started service intent. The tests check that stored position,
 * size, temperature and intensity are restored without sending anything, that each change is
 * stored and sent to the service only while it runs, and that back and home both finish the
 * screen.
 */
package com.altevex.ios.control.center.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.widget.*;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.util.SettingsStore;
import com.altevex.ios.control.center.utils.AppUtils;
import com.altevex.ios.control.center.view.service.ControlCenterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Collections;

/** Job 7: the overlay settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = new SettingsStore(app);

    private SettingActivity start(boolean serviceRunning) {
        if (serviceRunning) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, ControlCenterService.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(Collections.singletonList(info));
        }
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private int color(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private SeekBar bar(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The service got the command (an extra holding its own name), or nothing when cmd is null. */
    private void told(String cmd) {
        Intent i = shadowOf(app).getNextStartedService();
        if (cmd == null) {
            assertNull(i);
        } else {
            assertEquals(ControlCenterService.class.getName(), i.getComponent().getClassName());
            // Each command is keyed by its own name, so the extra named cmd must hold cmd.
            assertEquals(cmd, i.getStringExtra(cmd));
        }
    }

    @Test
    public void storedValuesAreRestoredWithoutTellingTheService() {
        store.setIndexPos(1);
        store.setViewSize(80);
        store.setTemperature(60);
        store.setIntensity(30);
        SettingActivity a = start(true);
        // Position index 1 checks the right button, following the left, right, bottom order used
        // below.
        assertTrue(((RadioButton) a.findViewById(R.id.rb_right)).isChecked());
        assertEquals(80, bar(a, R.id.sb_size).getProgress());
        assertEquals(60, bar(a, R.id.sb_color).getProgress());
        assertEquals(30, bar(a, R.id.sb_alpha).getProgress());
        assertEquals(AppUtils.getTemperatureColor(a, 60), color(a, R.id.iv_color));
        // Restoring the bars leaves the stored intensity at 30, so setup writes nothing new.
        assertEquals(30, store.getIntensity());
        // Nothing is sent on restore, even though the service is running.
        told(null);
    }

    @Test
    public void changesAreStoredAndSentToTheServiceOnlyWhenItRuns() {
        // Both rounds share one store, so the second round starts from the values the first round
        // saved.
        for (boolean running : new boolean[] {false, true}) {
            SettingActivity a = start(running);
            int[] rb = {R.id.rb_left, R.id.rb_right, R.id.rb_bottom};
            for (int pos = 0; pos < 3; pos++) {
                a.findViewById(rb[pos]).performClick();
                assertEquals(pos, store.getIndexPos());
                told(running ? "change_position" : null);
            }
            int v = running ? 80 : 90; // unlike the value the first round stored
            // setProgress with the bar's current value does not notify its listener, which is why
            // the two rounds use different values.
            bar(a, R.id.sb_size).setProgress(v);
            assertEquals(v, store.getViewSize());
            told(running ? "change_size" : null);
            bar(a, R.id.sb_alpha).setProgress(30);
            assertEquals(30, store.getIntensity());
            // Intensity 30 gives the preview an alpha of 0.7, that is (100 − 30) / 100.
            assertEquals(0.7f, a.findViewById(R.id.iv_alpha).getAlpha(), 0.001f);
            told(running ? "intensity_view" : null);
            bar(a, R.id.sb_color).setProgress(v);
            assertEquals(v, store.getTemperature());
            // Changing the temperature resets the stored intensity to 1 and paints both previews
            // with the temperature color.
            assertEquals(1, store.getIntensity());
            assertEquals(AppUtils.getTemperatureColor(a, v), color(a, R.id.iv_color));
            assertEquals(AppUtils.getTemperatureColor(a, v), color(a, R.id.iv_alpha));
            told(running ? "temperature_view" : null);
        }
    }

    @Test
    public void backAndHomeLeaveTheScreen() {
        SettingActivity a = start(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        a = start(false);
        // android.R.id.home is the toolbar's up button, which finishes the screen just as back
        // does.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
