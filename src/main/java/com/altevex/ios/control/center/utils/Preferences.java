package com.altevex.ios.control.center.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.altevex.ios.control.center.model.AppItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Single access point to the app's "control_prefs" SharedPreferences file.
 */
public class Preferences {
    private static final String KEY_INCLUDE_APP = "CONTROL_INCLUDE_APP";
    private static Preferences instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private Preferences(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("control_prefs", Context.MODE_PRIVATE);
    }

    /** One instance per application context (a new Application, as in tests, gets a new one). */
    public static synchronized Preferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new Preferences(appContext);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /** Writes synchronously. */
    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /** Writes in the background. */
    public void saveStringApply(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Parses a list stored by saveIncludedApps. Null, empty and the "CONTROL_NO_APPS" marker give
     * an empty list.
     */
    public ArrayList<AppItem> loadIncludedApps(String json) {
        if (TextUtils.isEmpty(json) || json.equals("CONTROL_NO_APPS")) {
            return new ArrayList<>();
        }
        List<AppItem> apps = new Gson().fromJson(json, new TypeToken<List<AppItem>>() {}.getType());
        return apps == null ? new ArrayList<AppItem>() : new ArrayList<>(apps);
    }

    /** Stores the list as Gson JSON under "CONTROL_INCLUDE_APP". */
    public void saveIncludedApps(List<AppItem> apps) {
        saveString(KEY_INCLUDE_APP, new Gson().toJson(apps));
    }

    /** Stores the index of the picked screen timeout. */
    public void setScreenTimeout(int index) {
        prefs.edit().putInt("screen_timeout", index).commit();
    }

    public void setMusicStatus(boolean playing) {
        prefs.edit().putBoolean("music_status", playing).commit();
    }
}
