/*
 * Mutable holder pairing an app's label and package name with its icon as a Bitmap; each field
 * stays null until its setter is called.
 */
package com.altevex.ios.control.center.model;

import android.graphics.Bitmap;

public class BitmapAppInfo {

    private String label;
    private String packageName;
    private Bitmap icon;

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

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
