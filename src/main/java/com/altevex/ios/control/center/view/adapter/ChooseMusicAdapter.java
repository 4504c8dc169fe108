/*
 * Lists DrawableAppInfo entries with label, icon and a checkbox, checking at most the one row
 * whose index equals selectedPosition. While binding, a row whose package name equals the stored
 * "my_musicplayer" preference writes its own index into selectedPosition, so the saved choice is
 * checked when that row is shown. setSelectedPosition lets the caller move the check, and a tap
 * passes the bound index to the listener.
 */
package com.altevex.ios.control.center.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.model.DrawableAppInfo;

import java.util.List;

public class ChooseMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<DrawableAppInfo> musicItems;
    private OnMusicChosenListener listener;
    /**
     * NO_POSITION matches no row index, so no checkbox is checked until a row is selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ChooseMusicAdapter(Context context, List<DrawableAppInfo> musicItems) {
        this.context = context;
        this.musicItems = musicItems;
    }

    public void setOnMusicChosenListener(OnMusicChosenListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose, parent, false);
        return new ChooseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ChooseHolder holder = (ChooseHolder) viewHolder;
        final DrawableAppInfo appInfo = musicItems.get(i);
        final int position = i;
        holder.txtAppName.setText(appInfo.getLabel());
        holder.ivIcon.setImageDrawable(appInfo.getIcon());

        // With no stored preference the argument is null and equals returns false, so nothing is
        // selected here; binding the saved row replaces any value set through setSelectedPosition
        // with that row's index.
        if (appInfo.getPackageName().equals(Preferences.getInstance(context).getString("my_musicplayer", null))) {
            selectedPosition = i;
        }

        // Setting the checkbox in both cases clears the check left on a recycled holder.
        if (selectedPosition == i) {
            holder.cbChecked.setChecked(true);
        } else {
            holder.cbChecked.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnMusicChosenListener must be
                // called before rows can be tapped.
                listener.onMusicChosen(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicItems.size();
    }

    class ChooseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.appIconIv)
        ImageView ivIcon;

        @BindView(R.id.appLabelTv)
        TextView txtAppName;

        @BindView(R.id.checkBox)
        CheckBox cbChecked;

        ChooseHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnMusicChosenListener {
        void onMusicChosen(int position);
    }

    /**
     * Only stores the index; the affected rows must be rebound for their checkboxes to change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
