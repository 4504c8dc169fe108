/*
 * Compound view for a media player card. initialize inflates layout_musiccontrol into this view,
 * caches its child views and routes cover, previous, play/pause and next clicks to a
 * MusicControlListener. The show methods and updatePlayState switch which text rows are visible
 * and record a display state, and every click passes that state on so the listener can react
 * differently when no player, a player or a track is shown. initialize must run before any other
 * method, since the child views stay null until then.
 */
package com.altevex.ios.control.center.view.custom;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.session.PlaybackState;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.model.BitmapAppInfo;

public class MusicControlView extends RelativeLayout {

    private Context context;

    private MusicControlListener listener;

    private ImageView coverView;
    private TextView playerLabel;
    private TextView titleView;
    private TextView artistView;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton playPauseButton;

    // 1 = no player chosen, 2 = player shown, 3 = track shown
    private int displayState;

    /**
     * Both constructors leave the view empty; nothing is inflated until initialize is called.
     */
    public MusicControlView(Context context) {
        super(context);
    }

    public MusicControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(MusicControlListener listener) {
        context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_musiccontrol, this);

        coverView = findViewById(R.id.musicCoverIv);
        playerLabel = findViewById(R.id.musicPlayerTv);
        titleView = findViewById(R.id.musicTitleTv);
        artistView = findViewById(R.id.musicArtistTv);
        playPauseButton = findViewById(R.id.playPauseIb);
        previousButton = findViewById(R.id.previousIb);
        nextButton = findViewById(R.id.nextIb);

        this.listener = listener;

        setClickListeners();
    }

    /**
     * Each handler reads the listener at click time, so with a null listener clicks do nothing
     * instead of failing.
     */
    private void setClickListeners() {
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCoverClick(displayState);
            }
        });
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPreviousClick(displayState);
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPlayPauseClick(displayState);
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNextClick(displayState);
            }
        });
    }

    /**
     * The cover image is left as it was; only the label text and the hidden track rows change.
     */
    public void showPlaceholder() {
        playerLabel.setVisibility(View.VISIBLE);
        playerLabel.setText("choose a music player");

        titleView.setVisibility(View.GONE);
        artistView.setVisibility(View.GONE);

        displayState = 1;
    }

    public void showAppInfo(ApplicationInfo appInfo) {
        // Once a track is shown (state 3), app info is ignored, so a player's icon and label
        // cannot replace the track until showPlaceholder resets the state to 1.
        if (displayState == 3) return;

        coverView.setImageDrawable(appInfo.loadIcon(context.getPackageManager()));

        playerLabel.setVisibility(View.VISIBLE);
        playerLabel.setText(appInfo.loadLabel(context.getPackageManager()));

        titleView.setVisibility(View.GONE);
        artistView.setVisibility(View.GONE);

        displayState = 2;
    }

    public void showTrack(BitmapAppInfo appInfo) {
        // Takes over whatever the current state is, hiding the player label and showing both track
        // rows.
        coverView.setImageBitmap(appInfo.getIcon());

        playerLabel.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        artistView.setVisibility(View.VISIBLE);

        titleView.setText(appInfo.getPackageName());
        artistView.setText(appInfo.getLabel());

        displayState = 3;
    }

    public void updatePlayState(int playState) {
        // Any play-state update marks the view as showing a track, which also blocks later
        // showAppInfo calls. Only playing and paused change the button; any other state keeps the
        // current icon.
        displayState = 3;

        switch (playState) {
            case PlaybackState.STATE_PLAYING:
                playPauseButton.setBackgroundResource(R.drawable.ic_pause);
                break;
            case PlaybackState.STATE_PAUSED:
                playPauseButton.setBackgroundResource(R.drawable.ic_play);
                break;
        }
    }

    public interface MusicControlListener {
        void onCoverClick(int state);
        void onPlayPauseClick(int state);
        void onPreviousClick(int state);
        void onNextClick(int state);
    }
}
