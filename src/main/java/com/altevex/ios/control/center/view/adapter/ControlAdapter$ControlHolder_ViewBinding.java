/*
 * Fills a ControlHolder's single icon field from the item view by id. The lookup is required, so a
 * layout lacking that id or holding a non-ImageView there throws.
 */
package com.altevex.ios.control.center.view.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altevex.ios.control.center.R;

public class ControlAdapter$ControlHolder_ViewBinding implements Unbinder {
    private ControlAdapter.ControlHolder target;

    @UiThread
    public ControlAdapter$ControlHolder_ViewBinding(ControlAdapter.ControlHolder target, View source) {
        this.target = target;

        // This id must match the @BindView id in ControlAdapter.ControlHolder.
        target.ivIconApp = Utils.findRequiredViewAsType(source, R.id.iv_app_fav, "field 'ivIconApp'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Required by Unbinder; the bound views are left in place.
    }
}
