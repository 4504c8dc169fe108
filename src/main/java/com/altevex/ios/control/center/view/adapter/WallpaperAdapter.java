package com.altevex.ios.control.center.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.util.GlideProvider;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> wallpapers;
    private OnWallpaperChosenListener listener;

    public WallpaperAdapter(Context context, List<String> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    public void setOnWallpaperChosenListener(OnWallpaperChosenListener newListener) {
        listener = newListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false);
        return new WallpaperHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        WallpaperHolder holder = (WallpaperHolder) viewHolder;
        // AUTOMATIC lets Glide decide the disk caching for this source; loading into the view also
        // replaces any image a recycled holder was showing.
        GlideProvider.get(context)
                .load("file:///android_asset/wallpaper/" + wallpapers.get(i))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.ivWallpaper);

        holder.ivWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onWallpaperChosen("wallpaper/"
                            + wallpapers.get(i));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * Declared static, so the holder keeps no reference to the adapter.
     */
    static class WallpaperHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_wallpaper)
        ImageView ivWallpaper;

        WallpaperHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnWallpaperChosenListener {
        void onWallpaperChosen(String path);
    }
}
