/*
 * Typed getters and setters over the private shared preferences file name_pref, with each setting
 * backed by one key and a default returned when that key is unset. Setters write through a single
 * editor created in the constructor and use commit, which writes synchronously, so each value is
 * stored before the setter returns.
 */
package com.altevex.ios.control.center.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    /**
     * One editor is reused for every write; each commit flushes whatever was put since the
     * previous commit.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("name_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean isControlEnabled() {
        // Defaults to enabled when the key has never been written.
        return prefs.getBoolean("k_status_control", true);
    }

    public void setControlEnabled(boolean isOn) {
        editor.putBoolean("k_status_control", isOn).commit();
    }

    public boolean isVibrationOn() {
        // Defaults to off until a setter stores true.
        return prefs.getBoolean("status_vibration", false);
    }

    public void setVibrationOn(boolean isOn) {
        editor.putBoolean("status_vibration", isOn).commit();
    }

    public boolean isTouchOn() {
        // Defaults to off until a setter stores true.
        return prefs.getBoolean("status_touch", false);
    }

    public void setTouchOn(boolean isOn) {
        editor.putBoolean("status_touch", isOn).commit();
    }

    public boolean isShowNotification() {
        // Defaults to showing when unset.
        return prefs.getBoolean("status_show_noti", true);
    }

    public void setShowNotification(boolean isOn) {
        editor.putBoolean("status_show_noti", isOn).commit();
    }

    public int getBackgroundIndex() {
        // Defaults to index 2; values are stored as given, with no range check.
        return prefs.getInt("index_background", 2);
    }

    public void setBackgroundIndex(int position) {
        editor.putInt("index_background", position).commit();
    }

    public String getCustomBackgroundPath() {
        // The default is a relative path, returned as is.
        return prefs.getString("path_bg_custom", "wallpaper/wallpaper_1.jpg");
    }

    public void setCustomBackgroundPath(String path) {
        editor.putString("path_bg_custom", path).commit();
    }

    public int getViewSize() {
        // Defaults to 150; nothing here fixes the unit.
        return prefs.getInt("size_view", 150);
    }

    public void setViewSize(int size) {
        editor.putInt("size_view", size).commit();
    }

    public int getTemperature() {
        // Defaults to 20 when unset.
        return prefs.getInt("temperature", 20);
    }

    public void setTemperature(int temp) {
        editor.putInt("temperature", temp).commit();
    }

    public void setIntensity(int intensity) {
        editor.putInt("intensity", intensity).commit();
    }

    public int getIntensity() {
        // Defaults to 50 when unset; the setter above accepts any int.
        return prefs.getInt("intensity", 50);
    }

    public int getIndexPos() {
        // Defaults to 2 and is stored without a range check, like the background index.
        return prefs.getInt("index_pos", 2);
    }

    public void setIndexPos(int position) {
        editor.putInt("index_pos", position).commit();
    }
}
