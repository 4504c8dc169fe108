/*
 * Screen for choosing the music player app. On each resume it asks the package manager for every
 * broadcast receiver of ACTION_MEDIA_BUTTON. It builds one label, icon and package entry per
 * receiver and sets a fresh adapter over that list. Choosing a row highlights it and stores the
 * package under "my_musicplayer" and the label under "music_name".
 */
package com.altevex.ios.control.center.view.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.model.DrawableAppInfo;
import com.altevex.ios.control.center.view.adapter.ChooseMusicAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseActivity extends BaseActivity {

    /**
     * This field hides the mToolbar inherited from BaseActivity; both are bound to the same
     * toolbar view, and code in this class reads this one.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rv_choose_app)
    RecyclerView rvChoose;

    private ChooseMusicAdapter musicAdapter;
    private List<DrawableAppInfo> musicList;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_choose;
    }

    @Override
    protected void initViews() {
        setSupportActionBar(mToolbar);
        musicList = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        List<ResolveInfo> mediaApps = getPackageManager().queryBroadcastReceivers(intent, 0);
        // When no receivers are found, the list and any earlier adapter are left as they were.
        if (mediaApps.size() > 0) {
            // Cleared first so that each resume rebuilds the list instead of adding to it.
            musicList.clear();

            for (ResolveInfo rInfo : mediaApps) {
                DrawableAppInfo info = new DrawableAppInfo();
                info.setIcon(rInfo.loadIcon(getPackageManager()));
                info.setLabel(rInfo.loadLabel(getPackageManager()).toString());
                // Receivers resolve through activityInfo, which carries the package that owns the
                // receiver.
                info.setPackageName(rInfo.activityInfo.packageName);
                musicList.add(info);
            }

            musicAdapter = new ChooseMusicAdapter(this, musicList);
            rvChoose.setAdapter(musicAdapter);
            musicAdapter.setOnMusicChosenListener(new ChooseMusicAdapter.OnMusicChosenListener() {
                @Override
                public void onMusicChosen(int position) {
                    musicAdapter.setSelectedPosition(position);
                    musicAdapter.notifyDataSetChanged();

                    DrawableAppInfo appInfo = musicList.get(position);
                    Preferences.getInstance(ChooseActivity.this).saveStringApply("my_musicplayer", appInfo.getPackageName());
                    Preferences.getInstance(ChooseActivity.this).saveStringApply("music_name", appInfo.getLabel());
                }
            });
        }
    }
}
