/*
 * Connects ActivityChooseApp to its layout: the parent constructor binds the toolbar, then rv_apps
 * is looked up as a RecyclerView, and the lookup fails if that view is missing or has another
 * type.
 */
package com.altevex.ios.control.center.view.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.altevex.ios.control.center.R;

public class ActivityChooseApp_ViewBinding extends BaseActivity_ViewBinding {
  private ActivityChooseApp target;

  @UiThread
  public ActivityChooseApp_ViewBinding(ActivityChooseApp target, View source) {
    super(target, source);

    this.target = target;

    target.rvChooseApps = Utils.findRequiredViewAsType(source, R.id.rv_apps, "field 'rvChooseApps'", RecyclerView.class);
  }
}
