/*
 * Callback that receives the full app list and the user's selected apps once loading finishes.
 */
package com.altevex.ios.control.center.listener;

import com.altevex.ios.control.center.model.AppItem;

import java.util.ArrayList;

public interface AppListListener {
    void onAppsChanged(ArrayList<AppItem> updatedApps, ArrayList<AppItem> selectedApps);
}
