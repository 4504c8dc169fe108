/*
 * Screen for picking which installed app fills one slot of the control center. The slot arrives as
 * an AppItem under the "choose_app" extra. A background task lists the launchable apps, sorts them
 * by label and fills the list the adapter already holds. Tapping a row makes it the only selection
 * and rewrites the stored included-app list, so each entry with the slot's itemType points at the
 * chosen package.
 */
package com.altevex.ios.control.center.view.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import butterknife.BindView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.model.AppItem;
import com.altevex.ios.control.center.view.dialog.LoadingDialog;
import com.altevex.ios.control.center.view.adapter.AppChooseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityChooseApp extends BaseActivity implements AppChooseAdapter.OnAppChosenListener {

    @BindView(R.id.rv_apps)
    RecyclerView rvChooseApps;

    /**
     * Slot being edited, read from the intent; its itemType is the key used when the choice is
     * saved.
     */
    private AppItem selectedItem;
    /**
     * Same list object the adapter was given, so adding to it and notifying the adapter updates
     * the screen without a new adapter.
     */
    private List<AppItem> appList;
    private AppChooseAdapter adapter;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_app;
    }

    @Override
    protected void initViews() {
        initToolbar();
        initAdapterAndLoad();
    }

    private void initToolbar() {
        Intent intent = getIntent();
        if (intent != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The extra has to be present, because the title line right below reads its label.
            selectedItem = intent.getParcelableExtra("choose_app");
            mToolbar.setTitle(getString(R.string.choose) + " " + selectedItem.getLabel());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter and listener are set before the task starts, so the results that reach
     * onPostExecute find them in place.
     */
    private void initAdapterAndLoad() {
        appList = new ArrayList<>();
        adapter = new AppChooseAdapter(this, appList);
        rvChooseApps.setAdapter(adapter);
        adapter.setOnAppChosenListener(this);

        new LoadAppsTask().execute();
    }

    @Override
    public void onAppChosen(AppItem item, int position) {
        for (AppItem appItem : appList) {
            appItem.setSelected(false);
        }
        appList.get(position).setSelected(true);
        adapter.notifyDataSetChanged();

        // The stored list is read again on every tap rather than cached, then changed and written
        // back whole.
        String includeApps = Preferences.getInstance(this).getString("CONTROL_INCLUDE_APP", null);
        ArrayList<AppItem> includedApps = Preferences.getInstance(this).loadIncludedApps(includeApps);
        for (AppItem appItem : includedApps) {
            // Matches by type, not by package: if the slot has itemType 5, every stored entry of
            // type 5 gets the new package and entries of other types are left alone.
            if (appItem.getItemType() == selectedItem.getItemType()) {
                appItem.setPackageName(item.getPackageName());
            }
        }
        Preferences.getInstance(this).saveIncludedApps(includedApps);
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog if the activity goes away while the task is still running.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<AppItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in a field so that onPostExecute and onDestroy can both dismiss
            // it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(ActivityChooseApp.this);
                loadingDialog.show();
            }
        }

        @Override
        protected ArrayList<AppItem> doInBackground(Void... params) {
            final ArrayList<AppItem> listApps = new ArrayList<>();
            PackageManager manager = getPackageManager();
            // Runs off the main thread; only packages that have a launch intent are turned into
            // rows.
            List<ApplicationInfo> installedApps = manager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo app : installedApps) {
                if (manager.getLaunchIntentForPackage(app.packageName) != null) {
                    String label = app.loadLabel(getPackageManager()).toString();
                    AppItem appItem = new AppItem(label, app.packageName, false);
                    listApps.add(appItem);
                }
            }
            return listApps;
        }

        @Override
        protected void onPostExecute(ArrayList<AppItem> listApps) {
            super.onPostExecute(listApps);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // String.compareTo is case-sensitive, so "Zoom" sorts before "alarm" because uppercase
            // letters have lower code points.
            Collections.sort(listApps, new Comparator<AppItem>() {
                @Override
                public int compare(AppItem o1, AppItem o2) {
                    return compareByLabel(o1, o2);
                }

                public int compareByLabel(AppItem o1, AppItem o2) {
                    return o1.getLabel().compareTo(o2.getLabel());
                }
            });

            appList.addAll(listApps);
            adapter.notifyDataSetChanged();
        }
    }
}
