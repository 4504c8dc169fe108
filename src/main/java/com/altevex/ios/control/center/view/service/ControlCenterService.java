/*
 * Keeps a small handle window at one screen edge over other apps and, when it is tapped or
 * dragged, shows a full-screen control panel overlay with shortcuts, system toggles,
 * screen-timeout choices and music controls. onCreate reads settings, may post an ongoing
 * notification and builds the handle through rebuildWindow; onStartCommand reapplies size, color,
 * opacity, position or the notification when sent marker extras. A touch goes through onTouch to
 * showControlPanel, which creates the panel window, binds its views and fills them in onPanelOpen;
 * clicks then go to ControlToggles or to launch helpers, and dismissPanel removes the window. The
 * position index in settings (0, 1 or 2) picks the edge in every layout and drag branch, and
 * panelView being null is the shared sign that no panel is open. Playback updates arrive from a
 * bound music listener service through the RemoteController callbacks.
 */
package com.altevex.ios.control.center.view.service;

import jp.wasabeef.blurry.Blurry;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.animation.SpringAnimation;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.util.NotificationHelper;
import com.altevex.ios.control.center.util.SettingsStore;
import com.altevex.ios.control.center.util.ControlToggles;
import com.altevex.ios.control.center.utils.AppUtils;
import com.altevex.ios.control.center.utils.TorchController;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.model.AppItem;
import com.altevex.ios.control.center.model.BitmapAppInfo;
import com.altevex.ios.control.center.view.activity.ActivityChooseApp;
import com.altevex.ios.control.center.view.activity.MainActivity;
import com.altevex.ios.control.center.view.adapter.ControlAdapter;
import com.altevex.ios.control.center.view.custom.MusicControlView;
import com.altevex.ios.control.center.view.custom.SeekBarVertical;
import com.altevex.ios.control.center.view.custom.VGControl;
import com.altevex.ios.control.center.view.custom.VGControlDown;
import com.altevex.ios.control.center.view.custom.VGControlLeft;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Serves as the overlay host and as the listener for every callback it wires: touches on the
 * handle, clicks and seek bars on the panel, taps on shortcut items from the adapter, and
 * RemoteController playback updates from the bound music service.
 */
public class ControlCenterService extends Service implements RemoteController.OnClientUpdateListener,
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ControlAdapter.OnControlClickListener {

    /**
     * Created only on Android O and later; showNotification uses it only on that branch, so it
     * stays null on older versions.
     */
    private NotificationHelper notificationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // The list is created once and cleared on each opening rather than replaced, so every
        // adapter built in loadAppList gets this same list object.
        appList = new ArrayList<>();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = new NotificationHelper(this);
        }
        // Screen size is read once, in the orientation at start; the drag offsets in onTouchMove
        // and onTouchUp use these values and onConfigurationChanged does not refresh them.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        settings = new SettingsStore(this);
        toggles = new ControlToggles(this);
        if (settings.isShowNotification()) showNotification();
        // rebuildWindow must run before initIconControl, which looks up the handle's views inside
        // firstPanelView. rebuildWindow already calls both initIconControl and
        // registerScreenReceiver, so the next two lines repeat that work; the receiver swap keeps
        // only one registered.
        rebuildWindow();
        initIconControl();
        registerScreenReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each request is an extra whose key and value are the same word; several can arrive in
        // one intent and every matching step runs in order. The intent is null when the system
        // restarts a sticky service, hence the checks. With show_noti set, a missing non_app_noti
        // defaults to true and shows the notification; false cancels all of this app's
        // notifications.
        if (intent != null && intent.getStringExtra("show_noti") != null && intent.getStringExtra("show_noti").equals("show_noti")) {
            if (intent.getBooleanExtra("non_app_noti", true)) showNotification();
            else {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        }
        // Resizes the existing handle in place without rebuilding its window.
        if (intent != null && intent.getStringExtra("change_size") != null && intent.getStringExtra("change_size").equals("change_size")) {
            applyControlSize();
        }
        // Recolors the handle's shape; the cast requires the btn_control background to be a
        // GradientDrawable.
        if (intent != null && intent.getStringExtra("temperature_view") != null && intent.getStringExtra("temperature_view").equals("temperature_view")) {
            ((GradientDrawable) controlBackground.getBackground()).setColor(AppUtils.getTemperatureColor(this, settings.getTemperature()));
        }
        // Intensity is a percentage turned into opacity: 30 gives (100 - 30) / 100 = 0.7, 100
        // gives a fully transparent handle and 0 a fully opaque one.
        if (intent != null && intent.getStringExtra("intensity_view") != null && intent.getStringExtra("intensity_view").equals("intensity_view")) {
            controlBackground.setAlpha((100 - settings.getIntensity()) / 100f);
        }
        // A new edge needs a new window, not just new params, because each edge uses its own
        // layout file and gravity.
        if (intent != null && intent.getStringExtra("change_position") != null && intent.getStringExtra("change_position").equals("change_position")) {
            rebuildWindow();
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    /**
     * Posts the ongoing entry that opens MainActivity: on O and later the helper builds it and it
     * is posted with id 0; older versions build a custom RemoteViews layout and post it with id 1.
     */
    private void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder nb = notificationHelper.buildNotification(getString(R.string.app_name), getString(R.string.open_app));
            notificationHelper.getNotificationManager().notify(0, nb.build());
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls,
            // updating it instead of adding new ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_push);
            contentView.setImageViewResource(R.id.img_icon, R.mipmap.ic_launcher);
            contentView.setTextViewText(R.id.tv_title, getString(R.string.app_name));
            contentView.setTextViewText(R.id.tv_des, getString(R.string.open_app));
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_radio_button_unchecked)
                    .setContent(contentView).build();
            notification.contentIntent = pendingIntent;
            // FLAG_NO_CLEAR keeps the entry when the user clears all notifications;
            // FLAG_AUTO_CANCEL removes it once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Removes whichever handle window exists and builds the one for the edge stored in settings: 2
     * is the bottom edge, 1 the end edge and 0 the start edge. Any other index leaves no handle
     * window.
     */
    private void rebuildWindow() {
        if (bottomControl != null) {
            // inflate with a root returns that root, so firstPanelView is the same object as
            // bottomControl or sideControl; removing these fields therefore removes the window
            // added below, whichever variable was passed to addView.
            windowManager.removeView(bottomControl);
            bottomControl = null;
        }
        if (sideControl != null) {
            windowManager.removeView(sideControl);
            sideControl = null;
        }
        if (settings.getIndexPos() == 2) {
            bottomControl = new VGControlDown(this);
            layoutInflater = LayoutInflater.from(this);
            firstPanelView = layoutInflater.inflate(R.layout.service_control_first, bottomControl);
            windowParams = new WindowManager.LayoutParams();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // NOT_FOCUSABLE leaves focus and key input with the app underneath while the handle
            // still gets touches; LAYOUT_NO_LIMITS lets it sit flush at the screen edge.
            windowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Overlay windows need TYPE_APPLICATION_OVERLAY from O on; TYPE_PHONE is used before
            // that.
            windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(bottomControl, windowParams);
            initIconControl();
            registerScreenReceiver();
        } else if (settings.getIndexPos() == 1) {
            // The end and start edges share the VGControlLeft container and differ only in layout
            // file and gravity.
            sideControl = new VGControlLeft(this);
            layoutInflater = LayoutInflater.from(this);
            firstPanelView = layoutInflater.inflate(R.layout.service_right_first, sideControl);
            windowParams = new WindowManager.LayoutParams();
            windowParams.gravity = Gravity.END;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            windowParams.format = PixelFormat.TRANSLUCENT;
            // firstPanelView is sideControl itself here, so adding it adds the container.
            windowManager.addView(firstPanelView, windowParams);
            initIconControl();
            registerScreenReceiver();
        } else if (settings.getIndexPos() == 0) {
            sideControl = new VGControlLeft(this);
            layoutInflater = LayoutInflater.from(this);
            firstPanelView = layoutInflater.inflate(R.layout.service_left_first, sideControl);
            windowParams = new WindowManager.LayoutParams();
            windowParams.gravity = Gravity.START;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(firstPanelView, windowParams);
            initIconControl();
            registerScreenReceiver();
        }
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // The receiver from an earlier call is replaced, so only one stays registered.
        if (mainReceiver != null) {
            unregisterReceiver(mainReceiver);
        }
        mainReceiver = new MainServiceBroadcaste();
        registerReceiver(mainReceiver, intentFilter);
    }

    /**
     * Binds both the icon row and the colored bar to onTouch, so either one starts the panel
     * gesture, then applies size, temperature color and opacity from settings.
     */
    private void initIconControl() {
        iconControlLayout = firstPanelView.findViewById(R.id.ll_iconControl);
        controlBackground = firstPanelView.findViewById(R.id.btn_control);
        iconControlLayout.setOnTouchListener(this);
        controlBackground.setOnTouchListener(this);
        applyControlSize();
        ((GradientDrawable) controlBackground.getBackground()).setColor(AppUtils.getTemperatureColor(this, settings.getTemperature()));
        controlBackground.setAlpha((100 - settings.getIntensity()) / 100f);
    }

    /**
     * The bottom handle is a horizontal bar, so the size setting sets its width; the side handles
     * are vertical and take it as their height. The stored size is in dp and goes through
     * AppUtils.dpToPx.
     */
    private void applyControlSize() {
        if (settings.getIndexPos() == 2) {
            ViewGroup.LayoutParams params = controlBackground.getLayoutParams();
            params.width = AppUtils.dpToPx(settings.getViewSize());
            controlBackground.setLayoutParams(params);
        } else if (settings.getIndexPos() == 1) {
            ViewGroup.LayoutParams params = controlBackground.getLayoutParams();
            params.height = AppUtils.dpToPx(settings.getViewSize());
            controlBackground.setLayoutParams(params);
        } else if (settings.getIndexPos() == 0) {
            ViewGroup.LayoutParams params = controlBackground.getLayoutParams();
            params.height = AppUtils.dpToPx(settings.getViewSize());
            controlBackground.setLayoutParams(params);
        }
    }

    /**
     * Returning true for every event keeps the whole gesture on the handle, so ACTION_MOVE and
     * ACTION_UP arrive here after ACTION_DOWN. With touch mode on, a press opens the panel at once
     * and moves and lifts are ignored; otherwise the press builds the panel with freshLayout
     * hidden and the drag handlers decide.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (settings.isTouchOn()) {
                    showControlPanel();
                } else {
                    onTouchDown(motionEvent);
                    // freshLayout is bound at this point only because onTouchDown has just built
                    // the panel through showControlPanel; it becomes visible again only if the
                    // lift opens the panel.
                    freshLayout.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!settings.isTouchOn()) onTouchMove(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                if (!settings.isTouchOn()) onTouchUp(motionEvent);
                break;
        }
        return true;
    }

    /**
     * Builds the panel first, then records the press on the handle's axis: Y for the bottom edge,
     * X for the sides. Setting prev and start to the same value means a lift with no move counts
     * as opening in every branch of onTouchUp.
     */
    private void onTouchDown(MotionEvent motionEvent) {
        showControlPanel();
        if (settings.getIndexPos() == 2) {
            prevY = motionEvent.getRawY();
            startY = motionEvent.getRawY();
        } else if (settings.getIndexPos() == 1) {
            prevX = motionEvent.getRawX();
            startX = motionEvent.getRawX();
        } else if (settings.getIndexPos() == 0) {
            prevX = motionEvent.getRawX();
            startX = motionEvent.getRawX();
        }
    }

    // The direction of the last move decides whether the panel springs open or closes
    private void onTouchUp(MotionEvent motionEvent) {
        // For the bottom edge onTouchMove leaves startY as the newest Y and prevY as the one
        // before; a newest Y at or above the previous one means the finger last moved up, so the
        // panel springs open at a start velocity of 1000 px per second.
        if (settings.getIndexPos() == 2) {
            if (startY <= prevY) {
                SpringAnimation animation = new SpringAnimation(servicePanel, SpringAnimation.TRANSLATION_Y, 0);
                animation.setStartVelocity(1000);
                // The start value uses the same offset as onTouchMove so the spring begins where
                // the drag left the panel: with a 1920 px screen, a 1000 px main layout and a lift
                // at Y 1400, it starts at 480 and settles at 0.
                animation.setStartValue(motionEvent.getRawY() - screenHeight + mainLayout.getHeight());
                animation.animateToFinalPosition(0);
                freshLayout.setVisibility(View.VISIBLE);
                // onPanelOpen runs a second time here, after showControlPanel ran it on the press,
                // so the list and toggles reload and the vibration repeats if enabled.
                onPanelOpen();
            } else {
                SpringAnimation animation = new SpringAnimation(servicePanel, SpringAnimation.TRANSLATION_Y, 0);
                animation.setStartValue(motionEvent.getRawY());
                animation.animateToFinalPosition(screenHeight);
                // Closing goes through dismissPanel, which unregisters the close-dialogs receiver
                // and removes the panel window.
                dismissPanel();
            }
        } else if (settings.getIndexPos() == 1) {
            // On the end edge the panel comes in from the right, so a newest X at or left of the
            // previous one opens it; the spring starts at the raw X, the same offset onTouchMove
            // uses.
            if (startX <= prevX) {
                SpringAnimation animation = new SpringAnimation(servicePanel, SpringAnimation.TRANSLATION_X, 0);
                animation.setStartVelocity(1000);
                animation.setStartValue(motionEvent.getRawX());
                animation.animateToFinalPosition(0);
                freshLayout.setVisibility(View.VISIBLE);
                onPanelOpen();
            } else {
                SpringAnimation animation = new SpringAnimation(servicePanel, SpringAnimation.TRANSLATION_X, 0);
                animation.setStartValue(motionEvent.getRawX());
                animation.animateToFinalPosition(screenWidth);
                dismissPanel();
            }
        } else {
            // On the start edge the panel sits one screen width to the left, so a newest X at or
            // right of the previous one opens it: with a 1080 px screen and a lift at X 700, the
            // spring starts at -380 and ends at 0.
            if (startX >= prevX) {
                SpringAnimation animation = new SpringAnimation(servicePanel, SpringAnimation.TRANSLATION_X, 0);
                animation.setStartVelocity(1000);
                animation.setStartValue(motionEvent.getRawX() - screenWidth);
                animation.animateToFinalPosition(0);
                freshLayout.setVisibility(View.VISIBLE);
                onPanelOpen();
            } else {
                SpringAnimation animation = new SpringAnimation(servicePanel, SpringAnimation.TRANSLATION_X, 0);
                animation.setStartValue(motionEvent.getRawX() - screenWidth);
                animation.animateToFinalPosition(0);
                dismissPanel();
            }
        }
    }

    /**
     * Each move shifts the last sample into prev and stores the new one in start, so onTouchUp
     * compares only the last two samples, not the whole drag. On the bottom edge the panel top
     * sits at rawY - screenHeight + main layout height: at rawY equal to screenHeight it is pushed
     * down by that height, and at screenHeight minus that height it reaches 0.
     */
    private void onTouchMove(MotionEvent motionEvent) {
        if (settings.getIndexPos() == 2) {
            prevY = startY;
            startY = motionEvent.getRawY();
            servicePanel.setY(motionEvent.getRawY() - screenHeight + mainLayout.getHeight());
        } else if (settings.getIndexPos() == 1) {
            prevX = startX;
            startX = motionEvent.getRawX();
            // On the end edge the panel's left side tracks the finger; on the start edge it is
            // shifted left by one screen width so its right side follows the finger.
            servicePanel.setX(motionEvent.getRawX());
        } else if (settings.getIndexPos() == 0) {
            prevX = startX;
            startX = motionEvent.getRawX();
            servicePanel.setX(motionEvent.getRawX() - screenWidth);
        }
    }

    /**
     * Runs on each showing of the panel: an optional 500 ms vibration, then a fresh shortcut list
     * and current toggle states.
     */
    private void onPanelOpen() {
        if (settings.isVibrationOn()) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        }
        loadAppList();
        setupToggles();
    }

    /**
     * A null or empty preference means nothing has been saved yet, so the four built-in shortcuts
     * are seeded with types 1 to 4 and saved. The CONTROL_NO_APPS marker leaves the list empty.
     */
    private void loadAppList() {
        // Cleared first so repeated openings do not append duplicates.
        appList.clear();
        String packageNameList = Preferences.getInstance(this).getString("CONTROL_INCLUDE_APP", null);
        if (TextUtils.isEmpty(packageNameList) || packageNameList.equals("CONTROL_NO_APPS")) {
            if (TextUtils.isEmpty(packageNameList)) {
                // These package names are matched as literals in onControlClick, which handles
                // them with its own actions instead of launching a package.
                appList.add(new AppItem(1, getString(R.string.flash), "com.altevex.ios.control.center.flash_light", "0001abc"));
                appList.add(new AppItem(2, getString(R.string.clock), "com.altevex.ios.control.center.clock", "0002abc"));
                appList.add(new AppItem(3, getString(R.string.calculator), "com.altevex.ios.control.center.calculator", "0003abc"));
                appList.add(new AppItem(4, getString(R.string.camera), "com.altevex.ios.control.center.camera", "0004abc"));
                // Saving here sends later openings to the else branch with the stored list.
                Preferences.getInstance(this).saveIncludedApps(appList);
            }
        } else {
            // Keep the built-in shortcuts and the apps that are still installed
            for (AppItem appItem : Preferences.getInstance(this).loadIncludedApps(packageNameList))
                if (AppUtils.getAppIcon(this, appItem.getPackageName()) != null || appItem.getItemType() == 1 || appItem.getItemType() == 2 || appItem.getItemType() == 3 || appItem.getItemType() == 4)
                    appList.add(appItem);
        }
        // A new adapter is built on each opening with this service as its click listener, so taps
        // arrive in onControlClick.
        ControlAdapter controlAdapter = new ControlAdapter(this, appList);
        // orientation starts at 0 and is set only in onConfigurationChanged, so the four-row
        // horizontal grid applies only after a change to landscape has been reported; otherwise
        // the recycler keeps its current layout manager.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appRecycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.HORIZONTAL, false));
        }
        appRecycler.setAdapter(controlAdapter);
        controlAdapter.setOnControlClickListener(this);
    }

    @Override
    public void onControlClick(AppItem appItem, ImageView iconImg) {
        switch (appItem.getPackageName()) {
            case "com.altevex.ios.control.center.flash_light":
                // M and later go through TorchController; older versions open the camera through
                // toggles to drive the flash.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TorchController torchController = new TorchController(this);
                    torchController.toggleTorch(iconImg);
                } else {
                    toggleCameraFlash(iconImg);
                }
                break;
            case "com.altevex.ios.control.center.clock":
                launchTimer(appItem);
                break;
            case "com.altevex.ios.control.center.calculator":
                launchCalculator(appItem);
                break;
            case "com.altevex.ios.control.center.camera":
                openCamera();
                // cameraActive is a static flag shared across the process; apart from its
                // initializer, this is the only place the class writes it.
                cameraActive = false;
                break;
            default:
                // launchMusicPlayer is reused for ordinary apps, so it also sets the stored music
                // status to true and shows the no-app toast when the start fails.
                launchMusicPlayer(appItem.getPackageName());
                dismissPanel();
                break;
        }
    }

    /**
     * Tries the system set-timer action first; if starting it throws, for example an
     * ActivityNotFoundException when no app handles it, launchAppItem tries the item's package or
     * a chooser.
     */
    private void launchTimer(AppItem appItem) {
        try {
            Intent openClock = new Intent(AlarmClock.ACTION_SET_TIMER);
            openClock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openClock.putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm");
            startActivity(openClock);
            dismissPanel();
        } catch (Exception e) {
            launchAppItem(appItem);
        }
    }

    /**
     * With no package name, the first installed entry of AppUtils.clockPackages is launched, in
     * list order, and the user picks an app if none is installed. A named package is launched
     * directly.
     */
    private void launchAppItem(AppItem appItem) {
        if (TextUtils.isEmpty(appItem.getPackageName())) {
            for (String timerPackage : AppUtils.clockPackages) {
                if (AppUtils.isPackageInstalled(this, timerPackage)) {
                    launchPackage(timerPackage, appItem);
                    return;
                }
            }
            chooseApp(appItem);
        } else {
            launchPackage(appItem.getPackageName(), appItem);
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package that is not installed or has no
     * launcher entry; the start then fails, is caught, and the chooser opens. The panel is
     * dismissed either way; this second dismiss after chooseApp finds panelView already null and
     * does nothing.
     */
    private void launchPackage(String packageName, AppItem appItem) {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            chooseApp(appItem);
        }
        dismissPanel();
    }

    private void chooseApp(AppItem appItem) {
        Intent chooseApp = new Intent(this, ActivityChooseApp.class);
        // The item travels as an extra, so AppItem must be Parcelable or Serializable.
        chooseApp.putExtra("choose_app", appItem);
        chooseApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooseApp);
        dismissPanel();
    }

    /**
     * Starts whichever app declares the calculator category; on failure it falls back the same way
     * the timer does.
     */
    private void launchCalculator(AppItem appItem) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
            startActivity(intent);
            dismissPanel();
        } catch (Exception e) {
            launchAppItem(appItem);
        }
    }

    private void openCamera() {
        // The camera that toggles may hold for the pre-M flash is released before the camera app
        // is started, so that app can open it.
        toggles.releaseCamera();
        Intent shortcutIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(shortcutIntent);
        dismissPanel();
    }

    /**
     * Does nothing when no panel is open, so any path may call it again without effect.
     * Unregistering the close-dialogs receiver first stops it from calling back into a removed
     * panel, and setting panelView to null is what makes createControlPanel build a new panel next
     * time.
     */
    private void dismissPanel() {
        if (panelView != null) {
            if (systemDialogsReceiver != null) {
                unregisterReceiver(systemDialogsReceiver);
                systemDialogsReceiver = null;
            }
            if (panelView != null) {
                windowManager.removeView(panelView);
                panelView = null;
            }
        }
    }

    /**
     * Reads each setting onto its icon whenever the panel opens. The seek bar listeners are
     * attached after each init call, so on a newly built panel any progress set during init does
     * not come back through onProgressChanged.
     */
    private void setupToggles() {
        toggles.setAirplaneIcon(airplaneIcon, this);
        toggles.updateDataIcon(mobileDataIcon);
        toggles.updateWifiIcon(wifiIcon);
        toggles.updateBluetoothIcon(bluetoothIcon);
        toggles.updateRotationIcon(orientIcon);
        toggles.updateRingerIcon(ringerIcon);
        toggles.initBrightness(lightSeekBar, lightIcon);
        lightSeekBar.setOnSeekBarChangeListener(this);
        toggles.initVolume(volumeSeekBar, volumeIcon);
        volumeSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {
            case R.id.sb_volume:
                toggles.setVolume(i, volumeIcon);
                break;
            case R.id.sb_light:
                toggles.setBrightness(i, lightIcon);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Order matters: the window must exist before its views are looked up, and the views must be
     * bound before onPanelOpen fills the list and toggles.
     */
    private void showControlPanel() {
        createControlPanel();
        findPanelViews();
        onPanelOpen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        dismissPanel();
    }

    /**
     * Builds the full-screen panel window only when none is open, so a second press on the handle
     * reuses the existing one.
     */
    private void createControlPanel() {
        if (panelView == null) {
            // The back key closes the panel; the root is made focusable and the window lacks
            // FLAG_NOT_FOCUSABLE, unlike the handle, so key events reach this override.
            VGControl panelRoot = new VGControl(this) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        dismissPanel();
                    }
                    return super.dispatchKeyEvent(event);
                }
            };
            panelRoot.setFocusable(true);
            layoutInflater = LayoutInflater.from(this);
            panelView = layoutInflater.inflate(R.layout.service_control, panelRoot);
            windowParams = new WindowManager.LayoutParams();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.gravity = Gravity.END | Gravity.TOP;
            windowManager.addView(panelView, windowParams);
            // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the user presses Home or opens recent
            // apps, so the panel closes along with other system dialogs; dismissPanel unregisters
            // this receiver.
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            systemDialogsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dismissPanel();
                }
            };
            registerReceiver(systemDialogsReceiver, filter);
        }
    }

    /**
     * Rebinds every view field to the current panelView; after a rebuild these fields still point
     * at the removed views until this runs.
     */
    private void findPanelViews() {
        mainLayout = panelView.findViewById(R.id.rl_main);
        freshLayout = panelView.findViewById(R.id.rl_fresh);
        screenTimeoutLayout = panelView.findViewById(R.id.rl_screen_timeout);
        servicePanel = panelView.findViewById(R.id.rl_service);
        bgImage = panelView.findViewById(R.id.img_bgr);
        airplaneIcon = panelView.findViewById(R.id.img_airplane);
        mobileDataIcon = panelView.findViewById(R.id.img_data_mobile);
        wifiIcon = panelView.findViewById(R.id.img_wifi);
        bluetoothIcon = panelView.findViewById(R.id.img_bluetooth);
        orientIcon = panelView.findViewById(R.id.img_orient);
        ringerIcon = panelView.findViewById(R.id.img_bother);
        volumeIcon = panelView.findViewById(R.id.img_volume);
        lightIcon = panelView.findViewById(R.id.img_light);
        lightSeekBar = panelView.findViewById(R.id.sb_light);
        volumeSeekBar = panelView.findViewById(R.id.sb_volume);
        timeout15sText = panelView.findViewById(R.id.tv_15s);
        timeout30sText = panelView.findViewById(R.id.tv_30s);
        timeout1mText = panelView.findViewById(R.id.tv_1m);
        timeout2mText = panelView.findViewById(R.id.tv_2m);
        timeout10mText = panelView.findViewById(R.id.tv_10m);
        timeout5mText = panelView.findViewById(R.id.tv_5m);
        appRecycler = panelView.findViewById(R.id.rv_list_app);
        timeoutLayout = panelView.findViewById(R.id.control_timeout);
        musicControlView = panelView.findViewById(R.id.controlView);
        // The system screen timeout in milliseconds picks the label to mark red: 15000 is 15 s,
        // 60000 is 1 min, 600000 is 10 min. A value outside the list marks none. If the setting is
        // missing, the catch marks 15 s and timeout stays 0, which matches no case.
        int timeout = 0;
        try {
            timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            timeout15sText.setTextColor(Color.RED);
            e.printStackTrace();
        }
        switch (timeout) {
            case 15000:
                timeout15sText.setTextColor(Color.RED);
                break;
            case 30000:
                timeout30sText.setTextColor(Color.RED);
                break;
            case 60000:
                timeout1mText.setTextColor(Color.RED);
                break;
            case 120000:
                timeout2mText.setTextColor(Color.RED);
                break;
            case 600000:
                timeout10mText.setTextColor(Color.RED);
                break;
            case 300000:
                timeout5mText.setTextColor(Color.RED);
                break;
        }
        // Background type 0 is transparent, 1 the current wallpaper and 2 a sample bundled in
        // assets. The last two go through Blurry, each with its own radius and sampling.
        switch (settings.getBackgroundIndex()) {
            case 0:
                bgImage.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                Blurry.with(this).radius(12).sampling(16).from(AppUtils.drawableToBitmap(WallpaperManager.getInstance(this).getDrawable())).into(bgImage);
                break;
            case 2:
                bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Blurry.with(this).radius(8).sampling(10).from(AppUtils.loadBitmapFromAssets(this, settings.getCustomBackgroundPath())).into(bgImage);
                break;
        }
        // The type passed to each callback comes from MusicControlView; this code maps only 1, 2
        // and 3. Type 1 starts the custom music action, type 2 launches the saved player, and type
        // 3 sends media keys through the bound service, except that a cover tap launches the saved
        // player.
        musicControlView.initialize(new MusicControlView.MusicControlListener() {
            @Override
            public void onCoverClick(int type) {
                switch (type) {
                    case 1:
                        Intent musicControlIntent = new Intent("com.ahihi.controlmusic");
                        musicControlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(musicControlIntent);
                        dismissPanel();
                        break;
                    case 2:
                    case 3:
                        String myMusicplayerPackage = Preferences.getInstance(ControlCenterService.this).getString("my_musicplayer", null);
                        launchMusicPlayer(myMusicplayerPackage);
                        dismissPanel();
                        break;
                }
            }

            @Override
            public void onPlayPauseClick(int type) {
                switch (type) {
                    case 1:
                        Intent musicControlIntent = new Intent("com.ahihi.controlmusic");
                        musicControlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(musicControlIntent);
                        dismissPanel();
                        break;
                    case 2:
                        launchMusicPlayer(Preferences.getInstance(ControlCenterService.this).getString("my_musicplayer", null));
                        dismissPanel();
                        break;
                    case 3:
                        // Media keys need the bound service; until onServiceConnected has run, the
                        // tap does nothing.
                        if (musicService != null) {
                            musicService.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                        }
                        break;
                }
            }

            @Override
            public void onPreviousClick(int type) {
                if (type == 3) {
                    if (musicService != null) {
                        musicService.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                    }
                }
            }

            @Override
            public void onNextClick(int type) {
                if (type == 3) {
                    if (musicService != null) {
                        musicService.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                    }
                }
            }
        });
        // BIND_AUTO_CREATE starts the listener service if needed. Once connected, it sends
        // RemoteController updates to this service's onClient callbacks. The binding from an
        // earlier opening is released first.
        if (musicConnection != null) {
            unbindService(musicConnection);
        }
        bindService(new Intent(this, MusicNotificationListenerService.class), musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                MusicNotificationListenerService.MusicBinder musicBinder = (MusicNotificationListenerService.MusicBinder) iBinder;
                // musicService is read only behind null checks, since taps can come before this
                // callback runs.
                musicService = musicBinder.getService();
                musicService.startListening();
                musicService.setClientUpdateListener(ControlCenterService.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, BIND_AUTO_CREATE);
        // No saved player shows a placeholder; a saved package that is no longer installed only
        // logs the error, leaving the view as it was.
        String myMusicplayerPackage = Preferences.getInstance(this).getString("my_musicplayer", null);
        if (TextUtils.isEmpty(myMusicplayerPackage)) {
            musicControlView.showPlaceholder();
        } else {
            try {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(myMusicplayerPackage, 0);
                musicControlView.showAppInfo(ai);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Clicks from every panel control and timeout label land in onClick, which switches on the
        // view id.
        freshLayout.setOnClickListener(this);
        bluetoothIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        orientIcon.setOnClickListener(this);
        mobileDataIcon.setOnClickListener(this);
        airplaneIcon.setOnClickListener(this);
        ringerIcon.setOnClickListener(this);
        screenTimeoutLayout.setOnClickListener(this);
        timeoutLayout.setOnClickListener(this);
        timeout15sText.setOnClickListener(this);
        timeout30sText.setOnClickListener(this);
        timeout1mText.setOnClickListener(this);
        timeout2mText.setOnClickListener(this);
        timeout10mText.setOnClickListener(this);
        timeout5mText.setOnClickListener(this);
    }

    /**
     * Screen receiver from registerScreenReceiver, kept so it can be replaced there or
     * unregistered in onDestroy.
     */
    private MainServiceBroadcaste mainReceiver;
    /**
     * Current music binding; set on the first panel opening and released before each rebind and in
     * onDestroy.
     */
    private ServiceConnection musicConnection;
    private LayoutInflater layoutInflater;
    private WindowManager windowManager;
    /**
     * At most one of bottomControl and sideControl is non-null after a rebuild, matching the edge
     * chosen in settings.
     */
    private VGControlDown bottomControl;
    private VGControlLeft sideControl;
    private ImageView controlBackground;
    /**
     * Shared by the handle and the panel; each window build overwrites it with fresh params before
     * addView.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Root of the handle window; the same object as bottomControl or sideControl.
     */
    private View firstPanelView;
    private ControlToggles toggles;
    private SettingsStore settings;
    private MusicNotificationListenerService musicService;
    private RelativeLayout servicePanel;
    private RelativeLayout freshLayout, screenTimeoutLayout;
    private RecyclerView appRecycler;
    private LinearLayout iconControlLayout;
    /**
     * Root of the panel window, or null when the panel is closed; dismissPanel and
     * createControlPanel both test it.
     */
    private View panelView;
    private ImageView airplaneIcon, mobileDataIcon, wifiIcon, bluetoothIcon, orientIcon, ringerIcon, volumeIcon, lightIcon;
    private SeekBarVertical volumeSeekBar, lightSeekBar;
    private TextView timeout15sText, timeout30sText, timeout1mText, timeout2mText, timeout10mText, timeout5mText;
    private ArrayList<AppItem> appList;
    private ConstraintLayout mainLayout, timeoutLayout;
    private ImageView bgImage;
    private MusicControlView musicControlView;
    private BroadcastReceiver systemDialogsReceiver;
    /**
     * A Configuration orientation constant; 0 until the first configuration change arrives.
     */
    private int orientation;

    /**
     * Screen size in pixels taken in onCreate and used as the drag offsets.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Touch samples on the handle's axis: start holds the newest raw coordinate, prev the one
     * before it.
     */
    private float startX = 0;
    private float startY = 0;
    private float prevX = 0;
    private float prevY = 0;

    @Override
    public void onClientPlaybackStateUpdate(int state) {

    }

    /**
     * The playback state goes straight to the music view; the one-argument variant above ignores
     * updates.
     */
    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        musicControlView.updatePlayState(state);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        // A missing artist or title comes back as the literal text null, which is what the view
        // then receives.
        String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "null");
        String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "null");
        // Artwork falls back to the system compass icon when the editor has none.
        Bitmap bm = metadataEditor.getBitmap(100, BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_compass));
        BitmapAppInfo mp = new BitmapAppInfo();
        mp.setIcon(bm);
        // BitmapAppInfo's fields are reused here: the title goes in the package name and the
        // artist in the label.
        mp.setPackageName(title);
        mp.setLabel(artist);
        musicControlView.showTrack(mp);
    }

    @Override
    public void onClientChange(boolean clearing) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_bluetooth:
                toggles.toggleBluetooth(bluetoothIcon);
                break;
            case R.id.img_wifi:
                toggles.toggleWifi(wifiIcon);
                break;
            case R.id.img_orient:
                toggles.toggleRotation(orientIcon);
                break;
            case R.id.img_data_mobile:
                toggles.toggleMobileData();
                dismissPanel();
                break;
            case R.id.img_airplane:
                toggles.toggleAirplaneMode(this);
                toggles.setAirplaneIcon(airplaneIcon, this);
                dismissPanel();
                break;
            case R.id.img_bother:
                toggles.toggleRinger(ringerIcon);
                break;
            case R.id.rl_fresh:
                dismissPanel();
                break;
            // The timeout picker replaces the main layout inside the same panel; tapping the
            // picker's own layout returns without a change.
            case R.id.rl_screen_timeout:
                showTimeoutPanel(true);
                break;
            case R.id.control_timeout:
                showTimeoutPanel(false);
                break;
            case R.id.tv_15s:
                highlightTimeout(timeout15sText);
                // Each label saves a position from 1 to 6 in ascending duration, so 2 min is 4 and
                // 5 min is 5 even though the cases are listed out of that order, and sends the
                // matching milliseconds to toggles.
                Preferences.getInstance(this).setScreenTimeout(1);
                toggles.setScreenTimeout(15000);
                showTimeoutPanel(false);
                break;
            case R.id.tv_30s:
                highlightTimeout(timeout30sText);
                Preferences.getInstance(this).setScreenTimeout(2);
                toggles.setScreenTimeout(30000);
                showTimeoutPanel(false);
                break;
            case R.id.tv_1m:
                highlightTimeout(timeout1mText);
                Preferences.getInstance(this).setScreenTimeout(3);
                toggles.setScreenTimeout(60000);
                showTimeoutPanel(false);
                break;
            case R.id.tv_5m:
                highlightTimeout(timeout5mText);
                Preferences.getInstance(this).setScreenTimeout(5);
                toggles.setScreenTimeout(300000);
                showTimeoutPanel(false);
                break;
            case R.id.tv_2m:
                highlightTimeout(timeout2mText);
                Preferences.getInstance(this).setScreenTimeout(4);
                toggles.setScreenTimeout(120000);
                showTimeoutPanel(false);
                break;
            case R.id.tv_10m:
                highlightTimeout(timeout10mText);
                Preferences.getInstance(this).setScreenTimeout(6);
                toggles.setScreenTimeout(600000);
                showTimeoutPanel(false);
                break;
        }
    }

    /**
     * Exactly one of the timeout picker and the main layout is visible after each call.
     */
    private void showTimeoutPanel(boolean show) {
        if (show) {
            timeoutLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        } else {
            timeoutLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and public, so one value is shared by every instance and readable from other classes;
     * this class only sets it to false.
     */
    public static boolean cameraActive = false;

    /**
     * Marks the music status true before trying, so the flag is set even when the launch fails.
     * Any exception while finding or starting the app is logged and shown as a long toast.
     */
    private void launchMusicPlayer(String packageName) {
        try {
            Preferences.getInstance(this).setMusicStatus(true);
            Intent it = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.noti_app), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All six labels go white first, so only the chosen one stays red.
     */
    private void highlightTimeout(TextView selected) {
        timeout15sText.setTextColor(Color.WHITE);
        timeout30sText.setTextColor(Color.WHITE);
        timeout1mText.setTextColor(Color.WHITE);
        timeout2mText.setTextColor(Color.WHITE);
        timeout10mText.setTextColor(Color.WHITE);
        timeout5mText.setTextColor(Color.WHITE);
        selected.setTextColor(Color.RED);
    }

    /**
     * Pre-M flash path: the camera is prepared and opened before the flash is toggled, and
     * openCamera later releases it through toggles.
     */
    private void toggleCameraFlash(ImageView flashIcon) {
        toggles.prepareCamera();
        toggles.openCamera();
        toggles.toggleFlash(flashIcon);
    }

    /**
     * Removes the handle window, cancels this app's notifications, closes any open panel, then
     * unregisters the screen receiver and releases the music binding.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firstPanelView != null) {
            // requireNonNull turns a missing notification service into a NullPointerException here
            // instead of at cancelAll.
            NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(getSystemService(NOTIFICATION_SERVICE));
            notificationManager.cancelAll();
            windowManager.removeView(firstPanelView);
            firstPanelView = null;
        }
        dismissPanel();
        if (mainReceiver != null) {
            unregisterReceiver(mainReceiver);
        }
        if (musicConnection != null) {
            unbindService(musicConnection);
        }
    }

    /**
     * Returning null means no client can bind; the service runs only as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent mIntent) {
        return null;
    }
}
