/*
 * Mutable holder for an app's label, package name and icon as a Drawable; ChooseActivity builds
 * one per media-button receiver and lists them.
 */
package com.altevex.ios.control.center.model;

import android.graphics.drawable.Drawable;

public class DrawableAppInfo {

    private String label;
    private String packageName;
    private Drawable icon;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
