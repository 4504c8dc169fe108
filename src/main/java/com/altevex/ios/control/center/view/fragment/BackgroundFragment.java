/*
 * Lists the files of the assets "wallpaper" folder into a WallpaperAdapter grid. When the user
 * picks one, the adapter's listener stores the chosen path through SettingsStore and pops the back
 * stack.
 */
package com.altevex.ios.control.center.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.util.SettingsStore;
import com.altevex.ios.control.center.view.adapter.WallpaperAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of the wallpapers in the assets "wallpaper" folder. Picking one stores its asset path as
 * the custom background and returns to the main screen.
 */
public class BackgroundFragment extends Fragment {

    public static BackgroundFragment newInstance() {
        return new BackgroundFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> wallpapers = new ArrayList<>();
        try {
            // The names come back relative to the "wallpaper" folder; when listing fails the list
            // stays empty and the grid shows nothing.
            wallpapers.addAll(Arrays.asList(getContext().getAssets().list("wallpaper")));
        } catch (IOException e) {
            // No wallpapers to offer.
        }
        WallpaperAdapter adapter = new WallpaperAdapter(getContext(), wallpapers);
        adapter.setOnWallpaperChosenListener(new WallpaperAdapter.OnWallpaperChosenListener() {
            @Override
            public void onWallpaperChosen(String path) {
                // The path is written before leaving, so the screen shown next already reads the
                // new background.
                new SettingsStore(getContext()).setCustomBackgroundPath(path);
                // Returns to the previous screen only if this fragment was added to the back
                // stack.
                getFragmentManager().popBackStack();
            }
        });
        RecyclerView rvWallpaper = view.findViewById(R.id.rv_wallpaper);
        rvWallpaper.setAdapter(adapter);
    }
}
