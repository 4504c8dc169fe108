/*
 * Edits the overlay's settings: side position from the radio group, and size, color temperature
 * and intensity from three sliders. Each change is written to SettingsStore and, only while
 * ControlCenterService runs, sent to it as a start intent whose marker extra names what changed.
 * Saved values are restored into the views before the listeners are attached, so restoring writes
 * nothing back. Leaving through back or the home arrow waits for the interstitial ad callback
 * before the screen finishes.
 */
package com.altevex.ios.control.center.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.util.SettingsStore;
import com.altevex.ios.control.center.utils.AppUtils;
import com.altevex.ios.control.center.utils.InterstitialAds;
import com.altevex.ios.control.center.utils.SystemUtils;
import com.altevex.ios.control.center.view.service.ControlCenterService;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SettingActivity extends BaseActivity implements DiscreteSeekBar.OnProgressChangeListener {
    public static final String TAG = "SettingActivity";

    @BindView(R.id.sb_size)
    DiscreteSeekBar sbSize;
    @BindView(R.id.sb_color)
    DiscreteSeekBar sbColor;
    @BindView(R.id.sb_alpha)
    DiscreteSeekBar sbAlpha;
    @BindView(R.id.rb_left)
    RadioButton rbLeft;
    @BindView(R.id.rb_right)
    RadioButton rbRight;
    @BindView(R.id.rb_bottom)
    RadioButton rbBottom;
    @BindView(R.id.rd_group)
    RadioGroup rdGroup;
    @BindView(R.id.iv_color)
    ImageView ivColor;
    @BindView(R.id.iv_alpha)
    ImageView ivAlpha;

    private SettingsStore settings;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        settings = new SettingsStore(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        restoreRadioSelection();
        initSeekBars();
        bindSeekBarListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow exits through the same ad path as back.
        if (item.getItemId() == android.R.id.home) {
            exitWithAd();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps stored index 0, 1 and 2 to left, right and bottom; any other value leaves all three
     * unchecked. It runs before the group listener exists, so restoring stores nothing and
     * notifies no one.
     */
    private void restoreRadioSelection() {
        switch (settings.getIndexPos()) {
            case 0:
                rbLeft.setChecked(true);
                break;
            case 1:
                rbRight.setChecked(true);
                break;
            case 2:
                rbBottom.setChecked(true);
                break;
        }
    }

    private void initSeekBars() {
        rdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Any id other than right or bottom, including left, maps to 0.
                int position = 0;
                switch (id) {
                    case R.id.rb_right:
                        position = 1;
                        break;
                    case R.id.rb_bottom:
                        position = 2;
                        break;
                }
                settings.setIndexPos(position);
                if (SystemUtils.isServiceRunning(SettingActivity.this, ControlCenterService.class)) {
                    Intent intent = new Intent(SettingActivity.this, ControlCenterService.class);
                    intent.putExtra("change_position", "change_position");
                    startService(intent);
                }
            }
        });
        // These are set before bindSeekBarListeners attaches the listeners, so these calls neither
        // write back nor start the service.
        sbSize.setProgress(settings.getViewSize());
        sbColor.setProgress(settings.getTemperature());
        sbAlpha.setProgress(settings.getIntensity());

        int pixel = getColorForPercent(settings.getTemperature());
        // Rebuilding the color from its six RGB hex digits drops the alpha and makes it opaque:
        // 0x80FF8000 becomes "ff8000", then 0xFFFF8000.
        String rgb = String.format("%02x%02x%02x", Color.red(pixel), Color.green(pixel), Color.blue(pixel));
        int intColor = Color.parseColor("#" + rgb);
        ivColor.setBackgroundColor(intColor);
        ivAlpha.setBackgroundColor(intColor);
    }

    private int getColorForPercent(int pct) {
        return AppUtils.getTemperatureColor(this, pct);
    }

    private void bindSeekBarListeners() {
        sbSize.setOnProgressChangeListener(this);
        sbColor.setOnProgressChangeListener(this);
        sbAlpha.setOnProgressChangeListener(this);
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_size:
                settings.setViewSize(value);
                if (SystemUtils.isServiceRunning(this, ControlCenterService.class)) {
                    Intent intent = new Intent(this, ControlCenterService.class);
                    intent.putExtra("change_size", "change_size");
                    startService(intent);
                }
                break;
            case R.id.sb_color:
                int pixel = getColorForPercent(value);
                Log.d(TAG, "onProgressChanged: " + pixel);

                String rgb = String.format("%02x%02x%02x", Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                int intColor = Color.parseColor("#" + rgb);
                ivColor.setBackgroundColor(intColor);
                ivAlpha.setBackgroundColor(intColor);
                settings.setTemperature(value);
                // A temperature change also stores intensity 1, while the alpha slider keeps its
                // position.
                settings.setIntensity(1);

                if (SystemUtils.isServiceRunning(this, ControlCenterService.class)) {
                    Intent intent = new Intent(this, ControlCenterService.class);
                    intent.putExtra("temperature_view", "temperature_view");
                    startService(intent);
                }
                break;
            case R.id.sb_alpha:
                // Higher values make the preview more transparent: 25 gives alpha 0.75, and 100
                // gives 0.
                ivAlpha.setAlpha((100 - value) / 100F);
                settings.setIntensity(value);
                if (SystemUtils.isServiceRunning(this, ControlCenterService.class)) {
                    Intent intent = new Intent(this, ControlCenterService.class);
                    intent.putExtra("intensity_view", "intensity_view");
                    startService(intent);
                }
                break;
        }
    }

    /**
     * finish runs only from the ad callback, so the screen stays open until the ad flow reports it
     * is done.
     */
    private void exitWithAd() {
        InterstitialAds.getInstance().showAd(new InterstitialAds.AdCallback() {
            @Override
            public void onAdFinished() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitWithAd();
    }
}
