/*
 * Robolectric tests for the screen that picks which media app gets media-button control. setUp
 * registers two fake media-button receivers with the shadow package manager, open builds the
 * activity and keeps its list, and row forces a layout so the rows have views that can be read.
 * The tests check that a tap stores the chosen package and label in Preferences and that the main
 * screen then shows that label. They also check that a stored package is checked on start and that
 * a pause and resume add no duplicate rows.
 */
package com.altevex.ios.control.center.view.activity;

import static org.junit.Assert.*;
import static android.view.View.MeasureSpec.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.utils.Preferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Preferences prefs = Preferences.getInstance(ctx);
    private RecyclerView rv;

    @Before
    public void setUp() {
        // The tests expect the rows in this registration order, Player at position 0 and Radio at
        // 1, with packages com.x.player and com.x.radio.
        for (String label : new String[]{"Player", "Radio"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = "com.x." + label.toLowerCase();
            ri.activityInfo.name = ri.activityInfo.packageName + ".MediaReceiver";
            ri.activityInfo.applicationInfo = new ApplicationInfo();
            ri.activityInfo.applicationInfo.packageName = ri.activityInfo.packageName;
            ri.nonLocalizedLabel = label;
            // Both entries answer the same action, so the list holds two rows, which the
            // item-count asserts rely on.
            shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), ri);
        }
    }

    private ActivityController<ChooseActivity> open() {
        ActivityController<ChooseActivity> c = Robolectric.buildActivity(ChooseActivity.class).setup();
        rv = c.get().findViewById(R.id.rv_choose_app);
        return c;
    }

    /** Lays the list out tall enough for every row, as ActivityChooseAppTest needs too. */
    static View row(RecyclerView rv, int pos) {
        // Idling first runs any posted adapter work, and the 4000-pixel exact height lays out both
        // rows so their view holders exist.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private View row(int pos) {
        return row(rv, pos);
    }

    private boolean checked(int pos) {
        return ((CheckBox) row(pos).findViewById(R.id.checkBox)).isChecked();
    }

    @Test
    public void tapStoresPlayerChecksRowAndMainScreenShowsIt() {
        open();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Radio", ((TextView) row(1).findViewById(R.id.appLabelTv)).getText().toString());
        // Nothing is stored yet, so neither row starts checked.
        assertFalse(checked(0) || checked(1));
        row(1).performClick();
        assertTrue(checked(1));
        assertFalse(checked(0));
        assertEquals("com.x.radio", prefs.getString("my_musicplayer", null));
        assertEquals("Radio", prefs.getString("music_name", null));

        // A new main activity reads the stored label during setup, which shows the choice is kept
        // beyond this screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Radio", ((TextView) main.findViewById(R.id.music_title)).getText().toString());
    }

    @Test
    public void savedPlayerIsCheckedAndResumeDoesNotDoubleRows() {
        prefs.saveString("my_musicplayer", "com.x.player");
        ActivityController<ChooseActivity> c = open();
        assertTrue(checked(0));
        assertFalse(checked(1));
        // Pause and resume run the resume path again; a count still at 2 means the list was not
        // filled a second time.
        c.pause().resume();
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
