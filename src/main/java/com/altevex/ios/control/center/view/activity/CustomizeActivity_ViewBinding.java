/*
 * Binds CustomizeActivity's rv_apps RecyclerView after the parent constructor binds the toolbar;
 * the lookup fails if the layout lacks that view or it has another type.
 */
package com.altevex.ios.control.center.view.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.altevex.ios.control.center.R;

public class CustomizeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CustomizeActivity target;

  @UiThread
  public CustomizeActivity_ViewBinding(CustomizeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvApps = Utils.findRequiredViewAsType(source, R.id.rv_apps, "field 'rvApps'", RecyclerView.class);
  }
}
