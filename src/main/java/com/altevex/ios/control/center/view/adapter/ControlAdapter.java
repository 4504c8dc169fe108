/*
 * Shows each AppItem as one icon chosen by its item type and forwards icon taps to a listener.
 * Type 0 loads the installed app's icon by package name, falling back to the launcher icon; type 1
 * hands the ImageView to ControlToggles to set its image; types 2 to 4 use fixed clock, calculator
 * and camera drawables. The listener gets both the item and the ImageView, so it can change the
 * icon in place after acting on the tap.
 */
package com.altevex.ios.control.center.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.util.ControlToggles;
import com.altevex.ios.control.center.utils.AppUtils;
import com.altevex.ios.control.center.model.AppItem;

import java.util.ArrayList;

public class ControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<AppItem> items;
    private OnControlClickListener listener;
    /**
     * One ControlToggles built from the adapter's context serves every type 1 bind.
     */
    private ControlToggles iconHelper;

    public ControlAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        iconHelper = new ControlToggles(context);
    }

    public void setOnControlClickListener(OnControlClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_control, parent, false);
        return new ControlHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ControlHolder holder = (ControlHolder) viewHolder;
        final AppItem item = items.get(i);
        // Type 0 is an installed app; the other types are built-in tools
        if (item.getItemType() == 0) {
            Drawable drawable = AppUtils.getAppIcon(context, item.getPackageName());
            if (drawable != null) {
                holder.ivIconApp.setImageDrawable(drawable);
            } else {
                holder.ivIconApp.setImageResource(R.mipmap.ic_launcher);
            }
        } else {
            // A type other than 0 to 4 sets no image, so the view keeps whatever it showed before.
            int itemType = item.getItemType();
            if (itemType == 1)
                iconHelper.updateFlashIcon(holder.ivIconApp);
            else if (itemType == 2) {
                holder.ivIconApp.setImageResource(R.drawable.ic_clock);
            } else if (itemType == 3) {
                holder.ivIconApp.setImageResource(R.drawable.ic_calculator);
            } else if (itemType == 4) {
                holder.ivIconApp.setImageResource(R.drawable.ic_camera);
            }
        }

        // The click is attached to the icon view, not the whole row, and the tapped view is passed
        // on so the listener can update that icon.
        holder.ivIconApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onControlClick(item, holder.ivIconApp);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ControlHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_app_fav)
        ImageView ivIconApp;

        ControlHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnControlClickListener {
        void onControlClick(AppItem item, ImageView icon);
    }
}
