/*
 * Runs off the main thread to build a list of launchable installed apps plus four built-in control
 * entries, and works out which of them the user has selected. A loading dialog appears in
 * onPreExecute and is dismissed in onPostExecute after the listener receives both lists. Saved
 * selections survive only when their package name matches an entry in the built list. With no
 * saved value, the four built-in entries become the default selection and are saved back; a saved
 * value of CONTROL_NO_APPS leaves the selection empty.
 */
package com.altevex.ios.control.center.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.listener.AppListListener;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.model.AppItem;
import com.altevex.ios.control.center.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<AppItem>> {


    /**
     * Held for the task's lifetime to build the dialog, load labels, and read strings and
     * preferences.
     */
    @SuppressLint("StaticFieldLeak")
    private Context context;
    /**
     * Filled in doInBackground and handed to the listener in onPostExecute; it starts empty for
     * each task instance.
     */
    private ArrayList<AppItem> selectedApps;
    private AppListListener listener;
    private LoadingDialog loadingDialog;
    private PackageManager packageManager;


    public LoadAppsTask(Context context, AppListListener listener) {
        this.context = context;
        this.listener = listener;
        packageManager = context.getPackageManager();
        selectedApps = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    @Override
    protected ArrayList<AppItem> doInBackground(Void... params) {
        ArrayList<AppItem> arrApp = new ArrayList<>();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        //get app list from Phone
        for (ApplicationInfo packageInfo : packages) {
            // Packages with no launch intent are skipped, so only apps that can be opened are
            // listed.
            if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                String appName = packageInfo.loadLabel(context.getPackageManager()).toString();
                AppItem appItem = new AppItem(0, appName, packageInfo.packageName, appName);
                arrApp.add(appItem);
            }
        }
        // Built-in entries use ids 1 to 4, while installed apps all use id 0; their package names
        // let saved selections match them the same way as real apps.
        arrApp.add(new AppItem(1, context.getString(R.string.flash), "com.altevex.ios.control.center.flash_light", "0001abc"));
        arrApp.add(new AppItem(2, context.getString(R.string.clock), "com.altevex.ios.control.center.clock", "0002abc"));
        arrApp.add(new AppItem(3, context.getString(R.string.calculator), "com.altevex.ios.control.center.calculator", "0003abc"));
        arrApp.add(new AppItem(4, context.getString(R.string.camera), "com.altevex.ios.control.center.camera", "0004abc"));

        //get app list from Saved preferences
        String prefsListString = Preferences.getInstance(context).getString("CONTROL_INCLUDE_APP", null);
        if (!TextUtils.isEmpty(prefsListString) && !prefsListString.equals("CONTROL_NO_APPS")) {
            ArrayList<AppItem> prefList = Preferences.getInstance(context).loadIncludedApps(prefsListString);
            int prefsLength = prefList.size();
            int listLength = arrApp.size();
            // The outer loop follows the saved order, and saved apps missing from the list, such
            // as an uninstalled package, are dropped. A saved item is added once for each list
            // entry that shares its package name, and the saved AppItem itself is what gets kept.
            for (int i = 0; i < prefsLength; i++) {
                for (int k = 0; k < listLength; k++) {
                    if (prefList.get(i).getPackageName().equals(arrApp.get(k).getPackageName())) {
                        selectedApps.add(prefList.get(i));
                    }
                }
            }
        } else if (TextUtils.isEmpty(prefsListString)) {
            // This branch runs only when nothing has been saved, so these four entries become the
            // starting selection.
            selectedApps.add(new AppItem(1, context.getString(R.string.flash), "com.altevex.ios.control.center.flash_light", "0001abc"));
            selectedApps.add(new AppItem(2, context.getString(R.string.clock), "com.altevex.ios.control.center.clock", "0002abc"));
            selectedApps.add(new AppItem(3, context.getString(R.string.calculator), "com.altevex.ios.control.center.calculator", "0003abc"));
            selectedApps.add(new AppItem(4, context.getString(R.string.camera), "com.altevex.ios.control.center.camera", "0004abc"));
            // Saving the default means later runs take the first branch instead of seeding again.
            Preferences.getInstance(context).saveIncludedApps(selectedApps);
        }
        // Only the full list is returned; the selection reaches onPostExecute through the
        // selectedApps field.
        return arrApp;
    }

    @Override
    protected void onPostExecute(ArrayList<AppItem> updatedApps) {
        super.onPostExecute(updatedApps);
        // The listener runs on the main thread before the dialog is dismissed.
        listener.onAppsChanged(updatedApps, selectedApps);
        loadingDialog.dismiss();
    }
}
