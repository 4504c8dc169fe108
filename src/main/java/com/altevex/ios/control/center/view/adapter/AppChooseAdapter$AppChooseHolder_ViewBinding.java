/*
 * Fills an AppChooseHolder's icon, label and check-image fields from its item view, matching the
 * ids in the holder's @BindView annotations. Every lookup is required, so an item layout without
 * one of these ids or with a view of another class fails at construction.
 */
package com.altevex.ios.control.center.view.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altevex.ios.control.center.R;

public class AppChooseAdapter$AppChooseHolder_ViewBinding implements Unbinder {
    private AppChooseAdapter.AppChooseHolder target;

    @UiThread
    public AppChooseAdapter$AppChooseHolder_ViewBinding(AppChooseAdapter.AppChooseHolder target, View source) {
        this.target = target;

        // The ids here must stay in step with the @BindView ids in
        // AppChooseAdapter.AppChooseHolder.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.imv_apps, "field 'ivIcon'", ImageView.class);
        target.txtAppName = Utils.findRequiredViewAsType(source, R.id.txt_choose_app, "field 'txtAppName'", TextView.class);
        target.chooseIschecked = Utils.findRequiredViewAsType(source, R.id.choose_ischecked, "field 'chooseIschecked'", ImageButton.class);
    }

    @Override
    public void unbind() {
        // Required by Unbinder; the bound views are left in place.
    }
}
