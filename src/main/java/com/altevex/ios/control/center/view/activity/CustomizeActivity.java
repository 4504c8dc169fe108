/*
 * Screen for arranging which apps appear in the control center. A LoadAppsTask is started with
 * this activity as its listener. onAppsChanged receives a full app list and a selected list and
 * sorts the full list by sort key. It drops entries that are already in the saved included list
 * and shows the rest in a ControlAppAdapter with drag support. Leaving by back or by the home
 * arrow first goes through the interstitial ad.
 */
package com.altevex.ios.control.center.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.task.LoadAppsTask;
import com.altevex.ios.control.center.listener.AppListListener;
import com.altevex.ios.control.center.listener.DragStartListener;
import com.altevex.ios.control.center.listener.ItemTouchCallback;
import com.altevex.ios.control.center.utils.InterstitialAds;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.model.AppItem;
import com.altevex.ios.control.center.view.adapter.ControlAppAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomizeActivity extends BaseActivity implements AppListListener, DragStartListener {

    @BindView(R.id.rv_apps)
    RecyclerView rvApps;

    private ArrayList<AppItem> availableApps = new ArrayList<>();
    /**
     * Set only in onAppsChanged, so onStartDrag depends on that call having happened first.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more_app;
    }

    @Override
    protected void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadApps();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishAfterAd();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadApps() {
        new LoadAppsTask(this, this).execute();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    // True when neither the item type nor the package is already in the included list
    private boolean isUnique(List<AppItem> includedApps, int itemType, String packageName) {
        // Two rules apply, by type. A non-zero type is a single slot, so itemType 4 is rejected if
        // any included entry has type 4, whatever its package. Type 0 entries are plain apps, so
        // "com.example.mail" of type 0 is rejected only when an included type-0 entry has that
        // same package.
        for (AppItem appIncluded : includedApps) {
            if (itemType != 0 && appIncluded.getItemType() == itemType) {
                return false;
            }
            if (itemType == 0 && appIncluded.getItemType() == 0 && appIncluded.getPackageName().equals(packageName)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAppsChanged(ArrayList<AppItem> listApps, ArrayList<AppItem> selectedApps) {
        // Sorts the caller's list in place by sortKey; String.compareTo puts uppercase letters
        // before lowercase ones.
        Collections.sort(listApps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem o1, AppItem o2) {
                return compareBySortKey(o1, o2);
            }

            public int compareBySortKey(AppItem o1, AppItem o2) {
                return o1.getSortKey().compareTo(o2.getSortKey());
            }
        });

        String includeApps = Preferences.getInstance(this).getString("CONTROL_INCLUDE_APP", null);
        // A missing or empty value, or the marker "CONTROL_NO_APPS", means nothing is included
        // yet, so every loaded app is offered.
        if (!TextUtils.isEmpty(includeApps) && !includeApps.equals("CONTROL_NO_APPS")) {
            List<AppItem> includedApps = Preferences.getInstance(this).loadIncludedApps(includeApps);
            ArrayList<AppItem> uniqueApps = new ArrayList<>();
            for (AppItem appInfo : listApps) {
                if (isUnique(includedApps, appInfo.getItemType(), appInfo.getPackageName())) {
                    uniqueApps.add(appInfo);
                }
            }
            // Matches are appended to availableApps, not swapped in.
            availableApps.addAll(uniqueApps);
        } else {
            availableApps.addAll(listApps);
        }

        // Built after availableApps is filled; the ItemTouchCallback below wraps this same adapter
        // instance.
        ControlAppAdapter controlAppAdapter = new ControlAppAdapter(this, availableApps, selectedApps, this);
        rvApps.setAdapter(controlAppAdapter);
        controlAppAdapter.notifyDataSetChanged();

        ItemTouchHelper.Callback callback = new ItemTouchCallback(controlAppAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvApps);
    }

    @Override
    public void onBackPressed() {
        finishAfterAd();
    }

    private void finishAfterAd() {
        // finish runs only from the ad callback, so the screen stays open until InterstitialAds
        // calls onAdFinished.
        InterstitialAds.getInstance().showAd(new InterstitialAds.AdCallback() {
            @Override
            public void onAdFinished() {
                finish();
            }
        });
    }
}
