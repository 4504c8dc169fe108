/*
 * Fills a ChooseHolder's icon, label and checkbox fields from its item view by id, matching the
 * holder's @BindView annotations. Each lookup is required, so a missing id or a view of the wrong
 * class makes binding throw.
 */
package com.altevex.ios.control.center.view.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altevex.ios.control.center.R;

public class ChooseMusicAdapter$ChooseHolder_ViewBinding implements Unbinder {
    private ChooseMusicAdapter.ChooseHolder target;

    @UiThread
    public ChooseMusicAdapter$ChooseHolder_ViewBinding(ChooseMusicAdapter.ChooseHolder target, View source) {
        this.target = target;

        // These ids must match the @BindView ids declared in ChooseMusicAdapter.ChooseHolder.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.appIconIv, "field 'ivIcon'", ImageView.class);
        target.txtAppName = Utils.findRequiredViewAsType(source, R.id.appLabelTv, "field 'txtAppName'", TextView.class);
        target.cbChecked = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'cbChecked'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // Required by Unbinder; the bound views are left in place.
    }
}
