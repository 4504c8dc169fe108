/*
 * Binds MainActivity's annotated fields to views in the inflated layout and sends clicks on
 * thirteen row views to onClickView. The constructor looks up each view once, casts the switch and
 * text fields to their declared types, and keeps every clickable view in a field of its own. Each
 * click is wrapped in a debouncing listener, so rapid repeated taps are filtered before they reach
 * onClickView.
 */
package com.altevex.ios.control.center.view.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altevex.ios.control.center.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity that receives the bound fields; the view fields below hold each view that was
   * given a click listener.
   */
  private MainActivity target;

  private View musicControlView;

  private View enableView;

  private View backgroundView;

  private View settingView;

  private View favoriteAppView;

  private View vibrationView;

  private View touchView;

  private View notificationView;

  private View shareView;

  private View moreView;

  private View rateView;

  private View feedbackView;

  private View privacyView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.swMain = Utils.findRequiredViewAsType(source, R.id.sw_main, "field 'swMain'", SwitchCompat.class);
    target.swVibration = Utils.findRequiredViewAsType(source, R.id.sw_vibration, "field 'swVibration'", SwitchCompat.class);
    target.swTouch = Utils.findRequiredViewAsType(source, R.id.sw_touch, "field 'swTouch'", SwitchCompat.class);
    target.swNotification = Utils.findRequiredViewAsType(source, R.id.sw_notification, "field 'swNotification'", SwitchCompat.class);
    // rl_music_control is both a field and a click target, so it is found once, cast to
    // RelativeLayout for rlMusic, and given the listener.
    view = Utils.findRequiredView(source, R.id.rl_music_control, "field 'rlMusic' and method 'onClickView'");
    target.rlMusic = Utils.castView(view, R.id.rl_music_control, "field 'rlMusic'", RelativeLayout.class);
    musicControlView = view;
    // Each listener passes on the clicked view itself, so onClickView tells the rows apart by its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    target.musicTitle = Utils.findRequiredViewAsType(source, R.id.music_title, "field 'musicTitle'", TextView.class);
    // The remaining rows are only click targets; no activity field holds them.
    view = Utils.findRequiredView(source, R.id.rl_enable, "method 'onClickView'");
    enableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_background, "method 'onClickView'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting, "method 'onClickView'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_favorite_app, "method 'onClickView'");
    favoriteAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vibration, "method 'onClickView'");
    vibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_touch, "method 'onClickView'");
    touchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notification, "method 'onClickView'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'onClickView'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_more, "method 'onClickView'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rate, "method 'onClickView'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'onClickView'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy, "method 'onClickView'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClickView(p_view);
      }
    });
  }
}
