/*
 * Robolectric tests for the screen that edits the list of included controls. setUp runs AsyncTasks
 * inline and installs five launchable fake apps, and open builds the activity and drains the main
 * looper. rows lays the list out and reads each row's text, taking the view itself when it is a
 * TextView (the section headers) and its txt_app_name child otherwise. tap presses a row's
 * btn_remove_app, saved reads the package order stored under CONTROL_INCLUDE_APP, and move calls
 * ItemTouchCallback.onMove directly. The tests cover default seeding, the four-to-eight size
 * limits, stored order, the drag rules and the movement flags.
 */
package com.altevex.ios.control.center.view.activity;

import static org.junit.Assert.*;
import static android.support.v7.widget.helper.ItemTouchHelper.*;
import static android.view.View.MeasureSpec.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.support.v7.widget.*;
import android.view.View;
import android.widget.TextView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.listener.ItemTouchCallback;
import com.altevex.ios.control.center.model.AppItem;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.view.adapter.ControlAppAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Preferences prefs = Preferences.getInstance(ctx);
    private static final String P = "com.altevex.ios.control.center.";
    private RecyclerView rv;

    @Before
    public void setUp() {
        // With Runnable::run as the executor, background loads finish inside the call, so after
        // the single looper idle in open the list is already filled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String p : new String[]{"Maps", "Notes", "Radio", "Zoom", "Mail"}) install(p);
    }

    /** Installs a launchable app "com.x.<label>", as ActivityChooseAppTest needs too. */
    static void install(String label) {
        // The label Maps gives the package com.x.maps with that label, the value saved() is later
        // compared with.
        String pkg = "com.x." + label.toLowerCase();
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        spm.installPackage(pi);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        // The MAIN/LAUNCHER filter lets queries for launchable activities find the app, which
        // places it among the candidates.
        spm.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, f);
    }

    private void open() {
        rv = Robolectric.buildActivity(CustomizeActivity.class).setup().get().findViewById(R.id.rv_apps);
        // Idling after setup delivers the results of the inline background work to the adapter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of all rows, in order. */
    private List<String> rows() {
        // A 9000-pixel exact height lays out every row (both headers, up to eight controls and all
        // candidates), so each view holder exists.
        rv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(9000, EXACTLY));
        rv.layout(0, 0, 480, 9000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) (v instanceof TextView ? v : v.findViewById(R.id.txt_app_name))).getText().toString());
        }
        return out;
    }

    private void tap(int pos) {
        // rows() is called only for its layout, so the holder at pos exists before the click.
        rows();
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.btn_remove_app).performClick();
    }

    private List<String> saved() {
        List<String> out = new ArrayList<>();
        for (AppItem a : prefs.loadIncludedApps(prefs.getString("CONTROL_INCLUDE_APP", null))) {
            out.add(a.getPackageName());
        }
        return out;
    }

    private boolean move(int from, int to) {
        rows();
        return new ItemTouchCallback((ControlAppAdapter) rv.getAdapter())
                .onMove(rv, rv.findViewHolderForAdapterPosition(from), rv.findViewHolderForAdapterPosition(to));
    }

    @Test
    public void seedsDefaultsThenAddRemoveAndDragAreSaved() {
        open();
        // With nothing stored, the four built-in controls are seeded and saved in this order.
        assertEquals(Arrays.asList(P + "flash_light", P + "clock", P + "calculator", P + "camera"), saved());
        List<String> r = rows();
        assertEquals(Arrays.asList("Included controls", "Flashlight", "Clock", "Calculator", "Camera",
                "More controls"), r.subList(0, 6));
        assertTrue(r.subList(6, r.size()).containsAll(Arrays.asList("Mail", "Maps", "Notes", "Radio", "Zoom")));

        // Adding Maps appends it as the fifth included control: row 5, after the header and the
        // four defaults, and index 4 in the saved list.
        tap(r.indexOf("Maps"));
        assertEquals("Maps", rows().get(5));
        assertEquals("com.x.maps", saved().get(4));

        // Row 1 is Flashlight. Removing it leaves four saved controls and puts Flashlight back
        // among the candidates below the More controls header.
        tap(1);
        assertEquals(Arrays.asList(P + "clock", P + "calculator", P + "camera", "com.x.maps"), saved());
        assertTrue(rows().subList(6, rows().size()).contains("Flashlight"));
        // A second removal would drop below four, so a toast refuses it and the saved size stays
        // at 4.
        tap(1);
        assertEquals("Keep at least 4 controls", ShadowToast.getTextOfLatestToast());
        assertEquals(4, saved().size());

        // Moving row 1 onto row 2 returns true and swaps Calculator and Clock in both the saved
        // order and the rows.
        assertTrue(move(1, 2));
        assertEquals(Arrays.asList(P + "calculator", P + "clock", P + "camera", "com.x.maps"), saved());
        assertEquals(Arrays.asList("Calculator", "Clock"), rows().subList(1, 3));
    }

    @Test
    public void savedSelectionKeepsOrderDropsUninstalledAndIsNotOfferedAgain() {
        // The entries mix a built-in control, an installed app, a package that is not installed,
        // and one whose label Clock belongs to package com.x.zoom. The rows keep the stored labels
        // in stored order and drop com.gone.
        prefs.saveIncludedApps(Arrays.asList(new AppItem(4, "Camera", P + "camera", "0004abc"),
                new AppItem(0, "Notes", "com.x.notes", "Notes"), new AppItem(0, "Gone", "com.gone", "Gone"),
                new AppItem(2, "Clock", "com.x.zoom", "0002abc")));
        open();
        List<String> r = rows();
        assertEquals(Arrays.asList("Included controls", "Camera", "Notes", "Clock", "More controls"), r.subList(0, 5));
        // Flashlight and Calculator lead the candidates, and neither Notes nor any Clock row is
        // offered again.
        assertEquals(Arrays.asList("Flashlight", "Calculator"), r.subList(5, 7));
        assertFalse(r.subList(5, r.size()).contains("Notes"));
        assertFalse(r.subList(5, r.size()).contains("Clock"));
    }

    @Test
    public void noAppsMarkerOffersEverythingAndAddStopsAtEight() {
        // The marker stands for an empty selection. It is not replaced by defaults, so the
        // included section is empty and all four built-ins lead the candidates.
        prefs.saveString("CONTROL_INCLUDE_APP", "CONTROL_NO_APPS");
        open();
        assertEquals("CONTROL_NO_APPS", prefs.getString("CONTROL_INCLUDE_APP", null));
        List<String> r = rows();
        assertEquals(Arrays.asList("Included controls", "More controls"), r.subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("Flashlight", "Clock", "Calculator", "Camera")), new HashSet<>(r.subList(2, 6)));
        // Each add moves the More controls header down one row, so the next original candidate is
        // always at 2+i; eight taps take r's rows 2 to 9 in order.
        for (int i = 0; i < 8; i++) tap(2 + i);
        assertEquals(r.subList(2, 10), rows().subList(1, 9));
        assertEquals(8, saved().size());
        // Row 10 holds the last candidate, and adding it would exceed eight, so a toast refuses
        // it.
        tap(10);
        assertEquals("You can include at most 8 controls", ShadowToast.getTextOfLatestToast());
        assertEquals(8, saved().size());
    }

    @Test
    public void touchCallbackFlagsAndMovesOnlyWithinOneType() {
        open();
        List<String> before = saved();
        // onMove refuses, and nothing is saved, when the target is a header (row 0 or row 5) or
        // lies across the sections (row 4 to row 6).
        assertFalse(move(1, 0));
        assertFalse(move(4, 5));
        assertFalse(move(4, 6));
        assertEquals(before, saved());
        ItemTouchCallback cb = new ItemTouchCallback((ControlAppAdapter) rv.getAdapter());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(1);
        // With the activity's own layout manager a row drags up and down and swipes right; in a
        // four-column grid it drags in all four directions and has no swipe.
        assertEquals(Callback.makeMovementFlags(UP | DOWN, RIGHT), cb.getMovementFlags(rv, h));
        rv.setLayoutManager(new GridLayoutManager(ctx, 4));
        assertEquals(Callback.makeMovementFlags(LEFT | UP | RIGHT | DOWN, 0), cb.getMovementFlags(rv, h));
    }
}
