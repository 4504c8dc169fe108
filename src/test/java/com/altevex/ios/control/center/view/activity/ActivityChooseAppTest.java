/*
 * Robolectric test of ActivityChooseApp. It installs three labelled apps and stores three included
 * apps of types 1, 2 and 0. It then opens the picker for the type-2 item. It checks that rows are
 * sorted by label and that only the last tapped row is checked, and that the saved list changed
 * only its type-2 entry.
 */
package com.altevex.ios.control.center.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.model.AppItem;
import com.altevex.ios.control.center.utils.Preferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseAppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private RecyclerView rv;

    /**
     * Shares the row lookup with ChooseActivityTest.
     */
    private View row(int pos) {
        return ChooseActivityTest.row(rv, pos);
    }

    private String label(int pos) {
        return ((TextView) row(pos).findViewById(R.id.txt_choose_app)).getText().toString();
    }

    private int marker(int pos) {
        // The resource id the marker drawable was made from tells checked from unchecked.
        return shadowOf(((ImageView) row(pos).findViewById(R.id.choose_ischecked)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsAppsByLabelAndTapRewritesThatTypeOnly() {
        // AsyncTasks run inline, so the app list is loaded before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String l : new String[]{"beta", "Zoom", "Alarm"}) CustomizeActivityTest.install(l);
        String p = "com.altevex.ios.control.center.";
        Preferences prefs = Preferences.getInstance(ctx);
        // The types are 1, 2 and 0; the intent's item is the type-2 one.
        prefs.saveIncludedApps(Arrays.asList(new AppItem(1, "Flashlight", p + "flash_light", "0001abc"),
                new AppItem(2, "Clock", p + "clock", "0002abc"), new AppItem(0, "Zoom", "com.x.zoom", "Zoom")));
        Intent in = new Intent(ctx, ActivityChooseApp.class)
                .putExtra("choose_app", new AppItem(2, "Clock", p + "clock", "0002abc"));
        rv = Robolectric.buildActivity(ActivityChooseApp.class, in).setup().get().findViewById(R.id.rv_apps);

        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) labels.add(label(i));
        List<String> sorted = new ArrayList<>(labels);
        Collections.sort(sorted);
        // Plain String order is case-sensitive, so "Alarm" and "Zoom" come before "beta".
        assertEquals(sorted, labels);

        int a = labels.indexOf("Alarm"), b = labels.indexOf("beta");
        // Two taps in a row: the second must move the check and replace the first choice.
        row(a).performClick();
        row(b).performClick();
        for (int i = 0; i < labels.size(); i++) {
            assertEquals(i == b ? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_unchecked, marker(i));
        }
        List<String> saved = new ArrayList<>();
        for (AppItem item : prefs.loadIncludedApps(prefs.getString("CONTROL_INCLUDE_APP", null))) {
            saved.add(item.getItemType() + item.getPackageName());
        }
        // Only the type-2 entry now holds beta's package; the other two entries keep their values
        // and their order.
        assertEquals(Arrays.asList("1" + p + "flash_light", "2com.x.beta", "0com.x.zoom"), saved);
    }
}
