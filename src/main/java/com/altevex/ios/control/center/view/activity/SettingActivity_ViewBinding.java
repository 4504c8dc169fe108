/*
 * Binds the settings screen's radio group, three radio buttons, three discrete seek bars and two
 * image views onto SettingActivity's fields by view id, looked up inside the given source view.
 * The superclass binding is built first with the same target and source. Each lookup is required:
 * ButterKnife's findRequiredViewAsType throws when the id is not found under source or the view is
 * not of the requested class, so the layout must contain every one of these ids.
 */
package com.altevex.ios.control.center.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.altevex.ios.control.center.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SettingActivity target;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        // The superclass constructor gets the same target and source, so any binding it does runs
        // before the fields below are assigned.
        super(target, source);
        this.target = target;

        // The quoted string only names the field in the exception message raised when this lookup
        // fails.
        target.rdGroup = Utils.findRequiredViewAsType(source, R.id.rd_group, "field 'rdGroup'", RadioGroup.class);
        target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
        target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", RadioButton.class);
        target.rbBottom = Utils.findRequiredViewAsType(source, R.id.rb_bottom, "field 'rbBottom'", RadioButton.class);
        target.sbSize = Utils.findRequiredViewAsType(source, R.id.sb_size, "field 'sbSize'", DiscreteSeekBar.class);
        target.sbColor = Utils.findRequiredViewAsType(source, R.id.sb_color, "field 'sbColor'", DiscreteSeekBar.class);
        target.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sb_alpha, "field 'sbAlpha'", DiscreteSeekBar.class);
        target.ivColor = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'ivColor'", ImageView.class);
        target.ivAlpha = Utils.findRequiredViewAsType(source, R.id.iv_alpha, "field 'ivAlpha'", ImageView.class);
    }
}
