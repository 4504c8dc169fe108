/*
 * Fills a WallpaperHolder's image field from the item view by id. The lookup is required, so
 * binding throws if the layout lacks that id or the view there is not an ImageView.
 */
package com.altevex.ios.control.center.view.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altevex.ios.control.center.R;

public class WallpaperAdapter$WallpaperHolder_ViewBinding implements Unbinder {
    private WallpaperAdapter.WallpaperHolder target;

    @UiThread
    public WallpaperAdapter$WallpaperHolder_ViewBinding(WallpaperAdapter.WallpaperHolder target, View source) {
        this.target = target;

        // This id must match the @BindView id in WallpaperAdapter.WallpaperHolder.
        target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Required by Unbinder; the bound views are left in place.
    }
}
