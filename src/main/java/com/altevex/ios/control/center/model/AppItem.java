/*
 * Model of one app entry in the control center, passed between activities as a Parcelable. The two
 * constructors fill different fields. The four-argument one sets a type and a sort key. The
 * three-argument one sets a selection flag and leaves itemType at 0 and sortKey null. The parcel
 * holds itemType, label, packageName and sortKey, while the selection flag lives on the object and
 * changes through setSelected.
 */
package com.altevex.ios.control.center.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppItem implements Parcelable {

    private int itemType;
    private String label;
    private String packageName;
    private String sortKey;
    private boolean selected;

    public AppItem(int itemType, String label, String packageName, String sortKey) {
        this.itemType = itemType;
        this.label = label;
        this.packageName = packageName;
        this.sortKey = sortKey;
    }

    public AppItem(String label, String packageName, boolean selected) {
        this.label = label;
        this.packageName = packageName;
        this.selected = selected;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only would shift every later value.
     */
    protected AppItem(Parcel in) {
        itemType = in.readInt();
        label = in.readString();
        packageName = in.readString();
        sortKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(label);
        dest.writeString(packageName);
        dest.writeString(sortKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Intent extras rebuild an AppItem, as ActivityChooseApp does with
     * getParcelableExtra("choose_app").
     */
    public static final Creator<AppItem> CREATOR = new Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel in) {
            return new AppItem(in);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };

    public int getItemType() {
        return itemType;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSortKey() {
        return sortKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
