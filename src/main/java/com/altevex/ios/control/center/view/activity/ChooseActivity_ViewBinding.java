/*
 * Binds ChooseActivity's toolbar and its rv_choose_app RecyclerView. The parent constructor
 * already sets BaseActivity's toolbar field, and the line here fills the same-named field that
 * ChooseActivity declares itself, so both refer to one view.
 */
package com.altevex.ios.control.center.view.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.altevex.ios.control.center.R;

public class ChooseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChooseActivity target;

  @UiThread
  public ChooseActivity_ViewBinding(ChooseActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.rvChoose = Utils.findRequiredViewAsType(source, R.id.rv_choose_app, "field 'rvChoose'", RecyclerView.class);
  }
}
