/*
 * Runs the main screen: it turns the control-center service on and off, edits its switches and
 * background, and links out to the rating, sharing, feedback and other screens. Turning the
 * service on or off goes through a chain of permission checks. On M and later the overlay
 * permission is requested first and watched through AppOpsManager; checkPermissionsAndToggle then
 * checks write-settings and notification-listener access before setServiceEnabled starts or stops
 * the service. Before M only notification access is checked. pendingEnable carries the requested
 * state across the settings screens, and overlayGranted carries the watcher's result into
 * onActivityResult.
 */
package com.altevex.ios.control.center.view.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rating.prompt.RateHelper;
import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.util.SettingsStore;
import com.altevex.ios.control.center.utils.AppUtils;
import com.altevex.ios.control.center.utils.InterstitialAds;
import com.altevex.ios.control.center.utils.SystemUtils;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.view.fragment.BackgroundFragment;
import com.altevex.ios.control.center.view.service.ControlCenterService;

import java.util.Locale;
import java.util.Random;

/**
 * Acts as the click listener for the rate dialog buttons and as the checked-change listener for
 * all four switches.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.sw_main)
    SwitchCompat swMain;
    @BindView(R.id.sw_vibration)
    SwitchCompat swVibration;
    @BindView(R.id.sw_touch)
    SwitchCompat swTouch;
    @BindView(R.id.sw_notification)
    SwitchCompat swNotification;
    @BindView(R.id.rl_music_control)
    RelativeLayout rlMusic;
    @BindView(R.id.music_title)
    TextView musicTitle;

    /**
     * These request codes tell onActivityResult which settings screen the user has returned from.
     */
    private static final int REQUEST_CODE_OVERLAY = 101;
    private static final int REQUEST_CODE_WRITE_SETTINGS = 102;

    /**
     * Holds the latest notification-access dialog, so a new call can dismiss the old one and the
     * OK button can close it.
     */
    private AlertDialog musicDialog;
    /**
     * Assigned only in onBackPressed, before the rate dialog is built, and the Rate button writes
     * through it.
     */
    private SharedPreferences prefs;
    private AlertDialog rateDialog;

    private SettingsStore settings;
    private AppOpsManager appOpsManager;
    /**
     * Non-null while the overlay op is being watched. Watching stops when onActivityResult sees a
     * grant, when a new request replaces the watcher, and in onDestroy.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener;
    private boolean pendingEnable;   // remember the user’s toggle intent
    private volatile boolean overlayGranted;  // updated by the listener on a binder thread


    private RateHelper rateHelper;

    @Override
    protected void initViews() {
        appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);

        settings = new SettingsStore(this);
        // Listeners are bound before the states load, so each setChecked that changes a switch
        // calls onCheckedChanged and writes the same value back. A changed notification switch
        // also sends the running service an update.
        bindSwitchListeners();
        loadSwitchStates();

        initPromotion();
    }

    private void initPromotion() {
        String language = Locale.getDefault().getLanguage();
        // Store listing for this package, with the device language code passed as the page
        // language.
        String rateURL = "http://play.google.com/store/apps/details?id="
                + getApplicationContext().getPackageName() + "&hl="
                + language;
        rateHelper = new RateHelper(this, rateURL, 1, 10, language);
    }



    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers this result before onResume, so the flag still holds what the op
        // watcher last saw; onResume clears it right after.
        if (requestCode == REQUEST_CODE_OVERLAY) {
            if (overlayGranted) {
                appOpsManager.stopWatchingMode(opChangedListener);
                opChangedListener = null;
                checkPermissionsAndToggle(pendingEnable);
            } else {
                Toast.makeText(this, getString(R.string.modify_system), Toast.LENGTH_SHORT).show();
                startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())),
                        REQUEST_CODE_OVERLAY);
            }
        } else if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            // Starts the checks again from the beginning; if writing settings is still refused,
            // checkPermissionsAndToggle opens that screen again.
            checkPermissionsAndToggle(pendingEnable);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermissionsAndToggle(boolean enable) {
        if (!Settings.System.canWrite(this)) {
            Toast.makeText(this, getString(R.string.modify_system_two), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        } else if (!AppUtils.isNotificationListenerEnabled(this)) {
            showMusicDialog();
        } else {
            setServiceEnabled(enable);
        }
    }

    private void bindSwitchListeners() {
        swMain.setOnCheckedChangeListener(this);
        swVibration.setOnCheckedChangeListener(this);
        swTouch.setOnCheckedChangeListener(this);
        swNotification.setOnCheckedChangeListener(this);
    }

    private void loadSwitchStates() {
        swVibration.setChecked(settings.isVibrationOn());
        swTouch.setChecked(settings.isTouchOn());
        swNotification.setChecked(settings.isShowNotification());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the stored music name, or the default description when none is saved.
        musicTitle.setText(
                Preferences.getInstance(this).getString(
                        "music_name",
                        getString(R.string.control_music_des)));

        // This runs on every resume, so the dialog comes back until notification access is
        // granted.
        if (!AppUtils.isNotificationListenerEnabled(this)) {
            showMusicDialog();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // It is cleared after onActivityResult has already read it, so a later request starts
            // from not granted.
            overlayGranted = false;  // reset for next request
            if (!Settings.canDrawOverlays(this)) {
                // The service is not left running without the overlay permission; the switch
                // update below then shows it as off.
                stopService(new Intent(this, ControlCenterService.class));
            }
        }

        // The main switch follows whether the service actually runs, not the stored flag. sw_main
        // has no case in onCheckedChanged, so this call changes nothing else.
        swMain.setChecked(SystemUtils.isServiceRunning(this, ControlCenterService.class));
    }

    /**
     * A new dialog is built on each call. A dialog still showing is dismissed first, so only the
     * latest one, which the OK button dismisses, stays on screen.
     */
    private void showMusicDialog() {
        if (musicDialog != null) {
            musicDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_muisc_dialog, null);
        builder.setView(view);
        Button btnOk = view.findViewById(R.id.btn_yes);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                musicDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(MainActivity.this, getString(R.string.music_request), Toast.LENGTH_SHORT).show();
            }
        });
        musicDialog = builder.create();
        // Color 0 is fully transparent ARGB, so only the inflated layout is drawn.
        musicDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        musicDialog.show();
    }

    @OnClick
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.rl_background: {
                showBackgroundDialog();
                break;
            }
            case R.id.rl_enable: {
                // The tap asks for the opposite of the current running state; for example, a
                // running service gives false and is stopped once the permission checks pass.
                boolean toEnable = !SystemUtils.isServiceRunning(this, ControlCenterService.class);
                requestOverlayAndEnable(toEnable);
                break;
            }

            case R.id.rl_favorite_app:
                startActivity(new Intent(this, CustomizeActivity.class));
                break;
            case R.id.rl_feedback:
                Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
                feedbackIntent.setData(Uri.parse("mailto:"));
                feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@developer.example"});
                startActivity(feedbackIntent);
                break;
            case R.id.rl_more:
                // If no app handles the market scheme, the web page opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Example+Developer")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example+Developer")));
                }
                break;
            case R.id.rl_music_control: {
                if (!AppUtils.isNotificationListenerEnabled(this)) {
                    showMusicDialog();
                } else {
                    startActivity(new Intent(this, ChooseActivity.class));
                }
                break;
            }
            case R.id.rl_notification: {
                // Flips the stored flag. setChecked then fires onCheckedChanged, which stores the
                // value again and, if the service runs, sends it the new value.
                if (settings.isShowNotification()) {
                    settings.setShowNotification(false);
                } else {
                    settings.setShowNotification(true);
                }
                swNotification.setChecked(settings.isShowNotification());
                break;
            }
            case R.id.rl_privacy:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://developer.example/privacy/")));
                break;
            case R.id.rl_rate: {
                String appPackageName = getApplicationContext().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
                break;
            }
            case R.id.rl_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.rl_share: {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Control IOS Center 11");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
                break;
            }
            case R.id.rl_touch: {
                // Flips the same way as notifications, but for touch and vibration the switch
                // listener only stores the value.
                if (settings.isTouchOn()) {
                    settings.setTouchOn(false);
                } else {
                    settings.setTouchOn(true);
                }
                swTouch.setChecked(settings.isTouchOn());
                break;
            }
            case R.id.rl_vibration: {
                if (settings.isVibrationOn()) {
                    settings.setVibrationOn(false);
                } else {
                    settings.setVibrationOn(true);
                }
                swVibration.setChecked(settings.isVibrationOn());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.sw_notification:
                settings.setShowNotification(isChecked);
                if (SystemUtils.isServiceRunning(this, ControlCenterService.class)) {
                    Intent intent = new Intent(this, ControlCenterService.class);
                    // Sends the new value plus a marker extra. It is sent only while the service
                    // runs, so this change never starts a stopped service.
                    intent.putExtra("non_app_noti", isChecked);
                    intent.putExtra("show_noti", "show_noti");
                    startService(intent);
                }
                break;
            case R.id.sw_touch:
                settings.setTouchOn(isChecked);
                break;
            case R.id.sw_vibration:
                settings.setVibrationOn(isChecked);
                break;
        }
    }

    /**
     * Offers three background choices, stored as index 1, 2 and 0. The first and third close the
     * dialog only when the interstitial callback reports that the ad has finished. The second
     * opens BackgroundFragment in the main container on the back stack and closes the dialog at
     * once.
     */
    private void showBackgroundDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(true);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_background, null);
        dialog.setContentView(view);
        TextView rbCurrent = dialog.findViewById(R.id.txt_current);
        TextView rbSelect = dialog.findViewById(R.id.txt_select);
        TextView rbTransparent = dialog.findViewById(R.id.txt_transparent);

        rbCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setBackgroundIndex(1);
                InterstitialAds.getInstance().showAd(new InterstitialAds.AdCallback() {
                    @Override
                    public void onAdFinished() {
                        dialog.dismiss();
                    }
                });

            }
        });
        rbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setBackgroundIndex(2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, BackgroundFragment.newInstance()).addToBackStack("").commit();
                dialog.dismiss();
            }
        });

        rbTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setBackgroundIndex(0);
                InterstitialAds.getInstance().showAd(new InterstitialAds.AdCallback() {
                    @Override
                    public void onAdFinished() {
                        dialog.dismiss();
                    }
                });

            }
        });
        dialog.show();
    }

    /**
     * Records the requested state, then takes the path for the API level. On M and later without
     * the overlay permission, a watcher is registered before the settings screen opens, so a grant
     * is seen while this activity is in the background.
     */
    private void requestOverlayAndEnable(boolean enable) {
        // Save the user’s intent
        pendingEnable = enable;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // Watch for changes of the overlay permission, replacing any earlier watcher
                if (opChangedListener != null) {
                    appOpsManager.stopWatchingMode(opChangedListener);
                }
                opChangedListener = new AppOpsManager.OnOpChangedListener() {
                    @Override
                    public void onOpChanged(String op, String packageName) {
                        if (getPackageName().equals(packageName)
                                && AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW.equals(op)) {
                            // The flag follows the op's current mode. onResume sets it back to
                            // false.
                            overlayGranted = appOpsManager.checkOpNoThrow(op, Process.myUid(), packageName)
                                    == AppOpsManager.MODE_ALLOWED;
                        }
                    }
                };
                // A null package makes the watcher fire for this op in any package, so the
                // callback filters on this app's package.
                appOpsManager.startWatchingMode(
                        AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                        null,
                        opChangedListener);

                // Launch the overlay-permission settings UI
                if (!overlayGranted) {
                    startActivityForResult(
                            new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName())),
                            REQUEST_CODE_OVERLAY);
                } else {
                    // Reached only if the watcher has already seen a grant before this point.
                    checkPermissionsAndToggle(enable);
                }
                return;
            }
            // Overlay already granted: write-settings and notification access are checked next.
            checkPermissionsAndToggle(enable);
            return;
        }

        // Pre-M: write-settings is granted at install, so only notification access is checked
        enableIfMusicAllowed(enable);
    }

    /**
     * The pre-M path: without notification access it shows the music toast and dialog; otherwise
     * it changes the service.
     */
    private void enableIfMusicAllowed(boolean enable) {
        if (!AppUtils.isNotificationListenerEnabled(this)) {
            Toast.makeText(this, getString(R.string.music_request), Toast.LENGTH_SHORT).show();
            showMusicDialog();
        } else {
            setServiceEnabled(enable);
        }
    }

    /** Actually start or stop the ControlCenterService and update switches. */
    private void setServiceEnabled(boolean enable) {
        // The stored flag is written before the switch and the service change; the checked change
        // on sw_main hits no case in onCheckedChanged.
        settings.setControlEnabled(enable);
        swMain.setChecked(enable);

        if (enable) {
            startService(new Intent(this, ControlCenterService.class));
        } else {
            stopService(new Intent(this, ControlCenterService.class));
        }
    }

    @Override
    public void onBackPressed() {
        // About half of the presses (nextInt(2) returns 0 or 1) can show the custom rate dialog;
        // the rest go straight to rateHelper. Nothing here finishes the activity; only the rate
        // dialog buttons call finish.
        if (new Random().nextInt(2) == 0) {
            prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);
            boolean rate = prefs.getBoolean("control_rate", false);
            // The custom dialog keeps appearing until the user taps Rate, which sets control_rate.
            if (!rate) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_rate_app, null);
                builder.setView(view);

                Button btnLater = view.findViewById(R.id.btnLater);
                Button btnRate = view.findViewById(R.id.btnRate);
                btnLater.setOnClickListener(this);
                btnRate.setOnClickListener(this);
                rateDialog = builder.create();
                rateDialog.show();
            } else {
                rateHelper.show();
            }
        } else rateHelper.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLater:
                rateDialog.dismiss();
                finish();
                break;
            case R.id.btnRate:
                // prefs is always set here, because this button exists only in the dialog built in
                // onBackPressed. Storing true keeps later back presses on rateHelper.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("control_rate", true);
                editor.apply();
                final String appPackageName = getApplicationContext().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                rateDialog.dismiss();
                finish();
                break;
        }
    }

    /** Stops watching the overlay op if a request is still pending. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (opChangedListener != null) {
            appOpsManager.stopWatchingMode(opChangedListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
