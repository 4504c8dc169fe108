/*
 * Shows a list of AppItem entries as rows with the app's icon, its label and a radio-style image
 * reflecting the item's selected flag, and forwards taps to a listener. The adapter only reads the
 * selected flag and never changes it, so after a tap the caller has to update the items and have
 * the rows rebound before the image changes. Holder fields are filled by ButterKnife when each
 * holder is created.
 */
package com.altevex.ios.control.center.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.utils.AppUtils;
import com.altevex.ios.control.center.model.AppItem;

import java.util.List;

public class AppChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Stored by reference, so later edits to the caller's list show up here once the adapter is
     * notified.
     */
    private List<AppItem> items;
    private OnAppChosenListener listener;

    public AppChooseAdapter(Context context, List<AppItem> appItems) {
        this.context = context;
        this.items = appItems;
    }

    public void setOnAppChosenListener(OnAppChosenListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_app, parent, false);
        return new AppChooseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        AppChooseHolder holder = (AppChooseHolder) viewHolder;
        final AppItem item = items.get(i);
        // The index as of this bind is what a tap reports; moving rows without rebinding leaves
        // the old index in the listener.
        final int position = i;

        // When no icon is returned the launcher icon is shown, and setting an image on both
        // branches replaces whatever a recycled holder showed before.
        Drawable appIcon = AppUtils.getAppIcon(context, item.getPackageName());
        if (appIcon != null) {
            holder.ivIcon.setImageDrawable(appIcon);
        } else {
            holder.ivIcon.setImageResource(R.mipmap.ic_launcher);
        }

        holder.txtAppName.setText(item.getLabel());
        // Both branches set an image so a recycled row never keeps the check state of the item it
        // showed earlier.
        if (item.isSelected()) {
            holder.chooseIschecked.setImageResource(R.drawable.ic_radio_button_checked);
        } else {
            holder.chooseIschecked.setImageResource(R.drawable.ic_radio_button_unchecked);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (listener != null) {
                    listener.onAppChosen(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AppChooseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imv_apps)
        ImageView ivIcon;

        @BindView(R.id.txt_choose_app)
        TextView txtAppName;

        @BindView(R.id.choose_ischecked)
        ImageButton chooseIschecked;

        AppChooseHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnAppChosenListener {
        void onAppChosen(AppItem item, int position);
    }
}
