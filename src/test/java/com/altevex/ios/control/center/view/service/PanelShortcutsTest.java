/*
 * Robolectric tests for the panel's shortcut row and music controls on a 411 x 891 dp screen.
 * openPanel builds the service and binds the music listener on its first call only, then taps the
 * handle and lays out the panel window at screen size so RecyclerView rows exist. Tests then tap
 * rows or buttons and read the activity that was started, the torch state, the system's media key
 * log or the panel's texts; window() returning null means the panel closed. Installed apps,
 * resolvable intents, cameras and saved preferences are set through shadows and Preferences before
 * the panel opens, since the rows are expected to be built when it opens.
 */
package com.altevex.ios.control.center.view.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.*;
import android.media.*;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.model.AppItem;
import com.altevex.ios.control.center.util.SettingsStore;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.utils.TorchController;
import com.altevex.ios.control.center.view.activity.ActivityChooseApp;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;

/** Jobs 12 (panel shortcuts) and 14 (music control), on a screen tall enough for the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PanelShortcutsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first openPanel call; it then doubles as the flag that the service already
     * runs.
     */
    private WindowManager wm;
    /**
     * Kept so tests can push track and playback callbacks straight into the bound listener.
     */
    private MusicNotificationListenerService listener;

    /** Starts the service once; each call touches the handle and lays out the panel. */
    private View openPanel() {
        if (wm == null) {
            // The torch state is static, so it is reset before the service starts.
            TorchController.setTorchOn(false);
            new SettingsStore(app).setTouchOn(true);
            // Binding yields the real listener's binder, as on Android.
            listener = Robolectric.buildService(MusicNotificationListenerService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, MusicNotificationListenerService.class), listener.onBind(new Intent()));
            // Taken from the service's own context, so the views read through its shadow are the
            // windows the service added.
            wm = (WindowManager) Robolectric.buildService(ControlCenterService.class).create().get()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        window(R.id.btn_control).findViewById(R.id.btn_control)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Runs work posted to the main looper by the tap before the panel is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = window(R.id.rv_list_app);
        // Measuring and laying out at the qualifier size makes the RecyclerView bind its rows;
        // without it row() finds no view holder.
        panel.measure(MeasureSpec.makeMeasureSpec(411, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(891, MeasureSpec.EXACTLY));
        panel.layout(0, 0, 411, 891);
        return panel;
    }

    private View window(int id) {
        // The first window whose tree holds the id, or null when none does; a null for rv_list_app
        // means the panel has closed.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (v.findViewById(id) != null) return v;
        return null;
    }

    private View row(View panel, int i) {
        return ((RecyclerView) panel.findViewById(R.id.rv_list_app)).findViewHolderForAdapterPosition(i).itemView;
    }

    private int icon(View v) {
        return shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private Intent tap(View v) {
        v.performClick();
        // Null when the tap started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    /** Installs an app with a launcher activity, labelled as its last name part. */
    private Intent install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // The label is the text after the last dot: com.example.notes gives notes,
        // com.example.Player gives Player.
        pi.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(pi);
        pm.setApplicationIcon(pkg, new ColorDrawable());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, f);
        // Resolved through the launcher filter added above, so tests compare against the component
        // the system would launch.
        return app.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    @Test
    public void flashTogglesTheTorchOfTheCameraWithAFlash() throws Exception {
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Two cameras, of which only id 1 has a flash, so the torch must be switched on camera 1.
        for (int id = 0; id < 2; id++) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, id == 1);
            shadowOf(cm).addCamera("" + id, c);
        }
        View flash = row(openPanel(), 0);
        assertEquals(R.drawable.ic_flash, icon(flash));
        flash.performClick();
        assertTrue(shadowOf(cm).getTorchMode("1"));
        assertEquals(R.drawable.ic_toggle_on, icon(flash));
        // Reopening must show the on icon again, taken from the torch state kept since the last
        // tap.
        flash = row(openPanel(), 0);
        assertEquals(R.drawable.ic_toggle_on, icon(flash));
        flash.performClick();
        assertFalse(shadowOf(cm).getTorchMode("1"));
        assertEquals(R.drawable.ic_flash, icon(flash));
    }

    @Test
    public void clockCalculatorAndCameraStartTheirAppsAndCloseThePanel() {
        // With activity checks on, starting an intent nothing resolves throws, so each tool intent
        // is given a resolving activity below.
        shadowOf(app).checkActivities(true);
        Intent timer = new Intent("android.intent.action.SET_TIMER");
        Intent calc = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR);
        Intent cam = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        Intent[] tools = {timer, calc, cam};
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.tool";
        for (Intent i : tools) shadowOf(app.getPackageManager()).addResolveInfoForIntent(i, ri);
        // Rows 1 to 3 are clock, calculator and camera, matched against the tools array at row -
        // 1; row 0 is the flash.
        for (int row = 1; row <= 3; row++) {
            assertTrue(tap(row(openPanel(), row)).filterEquals(tools[row - 1]));
            assertNull(window(R.id.rv_list_app));
        }
    }

    @Test
    public void unansweredClockAndCalculatorLetTheUserChooseAnApp() {
        shadowOf(app).checkActivities(true);
        // With nothing resolving, clock (item type 2, row 1) and calculator (type 3, row 2) must
        // open ActivityChooseApp carrying an AppItem of that type.
        for (int type = 2; type <= 3; type++) {
            Intent started = tap(row(openPanel(), type - 1));
            assertEquals(ActivityChooseApp.class.getName(), started.getComponent().getClassName());
            assertEquals(type, ((AppItem) started.getParcelableExtra("choose_app")).getItemType());
            assertNull(window(R.id.rv_list_app));
        }
    }

    @Test
    public void savedInstalledAppIsLaunchedAndUninstalledOneDropped() {
        Intent launch = install("com.example.notes");
        // The first saved app is not installed, so only Notes must remain in the list.
        Preferences.getInstance(app).saveIncludedApps(Arrays.asList(
                new AppItem(0, "Gone", "com.example.gone", "a"), new AppItem(0, "Notes", "com.example.notes", "b")));
        View panel = openPanel();
        assertEquals(1, ((RecyclerView) panel.findViewById(R.id.rv_list_app)).getAdapter().getItemCount());
        assertEquals(launch.getComponent(), tap(row(panel, 0)).getComponent());
        assertNull(window(R.id.rv_list_app));
    }

    @Test
    public void withoutAPlayerTheMusicControlOpensThePlayerChooser() {
        shadowOf(app).checkActivities(true);
        // With no player chosen, the cover and the play button must both start the chooser action
        // and close the panel.
        for (int id : new int[] {R.id.musicCoverIv, R.id.playPauseIb}) {
            View panel = openPanel();
            assertEquals("choose a music player", text(panel, R.id.musicPlayerTv));
            assertEquals("com.ahihi.controlmusic", tap(panel.findViewById(id)).getAction());
            assertNull(window(R.id.rv_list_app));
        }
    }

    @Test
    public void chosenPlayerIsShownAndTheTrackIsControlledByMediaKeys() {
        Intent launch = install("com.example.Player");
        // Stores the installed package as the chosen player; the label shown is its install label.
        Preferences.getInstance(app).saveString("my_musicplayer", "com.example.Player");
        View panel = openPanel();
        assertEquals("Player", text(panel, R.id.musicPlayerTv));
        assertEquals(launch.getComponent(), tap(panel.findViewById(R.id.musicCoverIv)).getComponent());
        assertNull(window(R.id.rv_list_app));

        panel = openPanel();
        // The editor is filled locally and handed to the listener's callback, standing in for a
        // track update from a player.
        RemoteController.MetadataEditor track = new RemoteController(app, listener).editMetadata();
        track.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, "Song");
        track.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "Singer");
        listener.onClientMetadataUpdate(track);
        // Playing must show the pause icon and paused the play icon.
        listener.onClientPlaybackStateUpdate(PlaybackState.STATE_PLAYING, 0, 0, 1f);
        assertEquals("Song", text(panel, R.id.musicTitleTv));
        assertEquals("Singer", text(panel, R.id.musicArtistTv));
        View play = panel.findViewById(R.id.playPauseIb);
        assertEquals(R.drawable.ic_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        listener.onClientPlaybackStateUpdate(PlaybackState.STATE_PAUSED, 0, 0, 0f);
        assertEquals(R.drawable.ic_play, shadowOf(play.getBackground()).getCreatedFromResId());

        // Each button must dispatch a key down and a key up through the listener's AudioManager,
        // in the order tapped.
        play.performClick();
        panel.findViewById(R.id.previousIb).performClick();
        panel.findViewById(R.id.nextIb).performClick();
        String keys = "";
        for (KeyEvent e : shadowOf((AudioManager) listener.getSystemService(Context.AUDIO_SERVICE))
                .getDispatchedMediaKeyEvents()) keys += e.getAction() + ":" + e.getKeyCode() + " ";
        // Down (0) and up (1) of play-pause (85), previous (88) and next (87).
        assertEquals("0:85 1:85 0:88 1:88 0:87 1:87 ", keys);
    }
}
