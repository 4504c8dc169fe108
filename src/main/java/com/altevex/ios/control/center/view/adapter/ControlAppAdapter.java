/*
 * Backs a RecyclerView that edits which controls are included, laid out as one flat list: a
 * header, the included items, a second header, then the available items. Click listeners set at
 * bind time and the ItemActionListener callbacks move AppItems between the two lists in place.
 * They refuse to drop the included count below 4 or raise it past 8, keep the available list
 * sorted by sort key, and save the included list through Preferences. Dragging starts from an
 * included row's handle through DragStartListener. Every adapter position is turned into a list
 * index by subtracting the header rows before it.
 */
package com.altevex.ios.control.center.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.listener.DragStartListener;
import com.altevex.ios.control.center.listener.ItemActionListener;
import com.altevex.ios.control.center.utils.Preferences;
import com.altevex.ios.control.center.utils.AppUtils;
import com.altevex.ios.control.center.model.AppItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ControlAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemActionListener {

    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder picks the holder and
     * layout from them.
     */
    private final int typeIncluded = 0;
    private final int typeAvailable = 1;
    private final int typeHeader = 2;

    private List<AppItem> includedApps;
    private List<AppItem> availableApps;
    private Context context;
    private DragStartListener dragListener;

    /**
     * Keeps references to the given lists rather than copies, so the caller sees every add, remove
     * and swap made here.
     */
    public ControlAppAdapter(Context context,List<AppItem> availableApps, List<AppItem> includedApps,DragStartListener dragListener){
        this.context = context;
        this.availableApps = availableApps;
        this.includedApps = includedApps;
        this.dragListener = dragListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Included and available rows inflate the same item_include layout; an available row later
        // hides the drag handle and swaps the button icon.
        if (viewType == typeIncluded) {
            View includedLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_include, parent, false);
            return new IncludedAppHolder(includedLayout);

        } else if (viewType == typeAvailable) {
            View availableLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_include, parent, false);
            return new AvailableAppHolder(availableLayout);

        } else if (viewType == typeHeader) {
            View headerLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_layout, parent, false);
            return new HeaderHolder(headerLayout);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the Include header; the only other header is at includedApps.size() + 1,
        // so any other header position gets the more-controls title.
        if (holder instanceof HeaderHolder) {
            if (position == 0) {
                ((HeaderHolder) holder).title.setText(context.getResources().getString(R.string.include));
            } else {
                ((HeaderHolder) holder).title.setText(context.getResources().getString(R.string.more_controls));
            }
        } else if (holder instanceof IncludedAppHolder) {
            // Included rows start at position 1, so position 1 maps to index 0.
            final AppItem item = includedApps.get(position - 1);

            ((IncludedAppHolder) holder).appName.setText(item.getLabel());

            // Type 0 is an installed app whose icon is looked up by package name, falling back to
            // the launcher icon when that returns null; types 1 to 4 use fixed drawables, and any
            // other type sets no icon.
            if (item.getItemType() == 0) {
                Drawable appIcon = AppUtils.getAppIcon(context, item.getPackageName());
                if (appIcon != null) {
                    ((IncludedAppHolder) holder).appIcon.setImageDrawable(appIcon);

                } else {
                    ((IncludedAppHolder) holder).appIcon.setImageResource(R.mipmap.ic_launcher);
                }

            } else if (item.getItemType() == 1) {
                ((IncludedAppHolder) holder).appIcon.setImageResource(R.drawable.ic_flash);

            } else if (item.getItemType() == 2) {
                ((IncludedAppHolder) holder).appIcon.setImageResource(R.drawable.ic_clock);

            } else if (item.getItemType() == 3) {
                ((IncludedAppHolder) holder).appIcon.setImageResource(R.drawable.ic_calculator);

            } else if (item.getItemType() == 4) {
                ((IncludedAppHolder) holder).appIcon.setImageResource(R.drawable.ic_camera);
            }

            ((IncludedAppHolder) holder).swipeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press starts a drag: the row is tinted and its holder handed to the
                    // drag listener, and returning true consumes every touch event on the handle.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        holder.itemView.setBackgroundColor(Color.parseColor("#6E85A5"));
                        dragListener.onStartDrag(holder);
                    }
                    return true;
                }
            });

            ((IncludedAppHolder) holder).removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal needs more than 4 included, so at least 4 remain. The item captured
                    // at bind time is removed by object through equals, not by the row's position.
                    if(includedApps.size() > 4){
                        includedApps.remove(item);
                        availableApps.add(item);

                        // The item is appended, then the available list is re-sorted by the
                        // natural order of getSortKey, so it lands at its sort-key place rather
                        // than at the end.
                        Collections.sort(availableApps, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareAppItems ((AppItem) o1, (AppItem) o2);
                            }

                            public int compareAppItems (AppItem appItem1, AppItem appItem2){
                                return appItem1.getSortKey().compareTo(appItem2.getSortKey());
                            }
                        });
                        if(availableApps.size() == 0){
                            Preferences.getInstance(context).saveString("CONTROL_INCLUDE_APP","CONTROL_NO_APPS");
                            return;
                        }
                        // Saved before notifyDataSetChanged rebinds every row, since all positions
                        // after the removed row shift by one.
                        Preferences.getInstance(context).saveIncludedApps(includedApps);

                        notifyDataSetChanged();
                    }else{
                        Toast.makeText(context, context.getString(R.string.minimum_app), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (holder instanceof AvailableAppHolder) {
            // Available rows start after the first header, the included rows and the second
            // header. Example: with 5 included, positions 0 and 6 are headers and 1 to 5 are
            // included, so position 7 maps to 7 - (5 + 2) = index 0.
            final AppItem item = availableApps.get(position - (includedApps.size() + 2));

            ((AvailableAppHolder) holder).appName.setText(item.getLabel());

            ((AvailableAppHolder) holder).addButton.setImageResource(R.drawable.ic_add_round);

            ((AvailableAppHolder) holder).swipeView.setVisibility(View.GONE);

            if (item.getItemType() == 0) {
                Drawable appIcon = AppUtils.getAppIcon(context, item.getPackageName());
                if (appIcon != null) {
                    ((AvailableAppHolder) holder).appIcon.setImageDrawable(appIcon);

                } else {
                    ((AvailableAppHolder) holder).appIcon.setImageResource(R.mipmap.ic_launcher);
                }

            } else if (item.getItemType() == 1) {
                ((AvailableAppHolder) holder).appIcon.setImageResource(R.drawable.ic_flash);

            } else if (item.getItemType() == 2) {
                ((AvailableAppHolder) holder).appIcon.setImageResource(R.drawable.ic_clock);

            } else if (item.getItemType() == 3) {
                ((AvailableAppHolder) holder).appIcon.setImageResource(R.drawable.ic_calculator);

            } else if (item.getItemType() == 4) {
                ((AvailableAppHolder) holder).appIcon.setImageResource(R.drawable.ic_camera);
            }

            ((AvailableAppHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At 8 or more included the add is refused with a toast. Otherwise the item
                    // goes unsorted to the end of the included list, so it shows as the last
                    // included row.
                    if(includedApps.size() >= 8){
                        Toast.makeText(context, context.getString(R.string.maximum_controls), Toast.LENGTH_SHORT).show();
                    }else{
                        availableApps.remove(item);
                        includedApps.add(item);
                        notifyDataSetChanged();

                        Preferences.getInstance(context).saveIncludedApps(includedApps);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Two header rows plus both lists; for example 5 included and 3 available give 1 + 5 + 1 +
        // 3 = 10 rows.
        return 1 + includedApps.size() + 1 + availableApps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The second header sits right after the last included row, at 1 + includedApps.size().
        if (position == 0 || position == (1 + includedApps.size())) {
            return typeHeader;

        } else if (position <= (1 + includedApps.size())) {
            return typeIncluded;

        } else {
            return typeAvailable;
        }
    }

    /**
     * Swipe-removal path. It moves the item to the sorted available list and saves, like the
     * remove button, and like it keeps at least 4 included. A bad position is caught and logged,
     * and the lists stay unchanged.
     */
    @Override
    public void removeItem(int position) {
        // At the minimum the lists stay as they are, and notifyItemChanged asks the RecyclerView
        // to rebind the swiped row at its position.
        if (includedApps.size() <= 4) {
            Toast.makeText(context, context.getString(R.string.minimum_app), Toast.LENGTH_SHORT).show();
            notifyItemChanged(position);
            return;
        }
        try {
            // Position 1 maps to index 0, as in onBindViewHolder.
            AppItem item = includedApps.get(position - 1);
            includedApps.remove(item);
            availableApps.add(item);
            Collections.sort(availableApps, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareAppItems ((AppItem) o1, (AppItem) o2);
                }

                public int compareAppItems (AppItem appItem1, AppItem appItem2){
                    return appItem1.getSortKey().compareTo(appItem2.getSortKey());
                }
            });
            if(availableApps.size() == 0){
                Preferences.getInstance(context).saveString("CONTROL_INCLUDE_APP","CONTROL_NO_APPS");
                return;
            }
            Preferences.getInstance(context).saveIncludedApps(includedApps);

            // Rebinds the whole list, since every row after the removed one moves up and the moved
            // item may land anywhere in the sorted available section.
            notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // Position 0 is the first header, so nothing may be dropped above the included rows.
        if(toPosition == 0){
            return false;
        }
        // Only the included list is swapped. Example: with 5 included, dropping onto the second
        // header at position 6 asks for index 5, which is out of range, so the move is refused.
        try {
            // Adapter positions are shifted by 1 to list indexes. An out-of-range swap is caught
            // and logged, and the move is refused.
            Collections.swap(includedApps, fromPosition - 1, toPosition - 1);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }

        // Uses adapter positions, not list indexes.
        notifyItemMoved(fromPosition, toPosition);
        // The new order is saved on every accepted move, so each step of a drag writes
        // Preferences.
        Preferences.getInstance(context).saveIncludedApps(includedApps);
        return true;
    }

    /**
     * Views of an included row taken from item_include: the remove button, icon, name and drag
     * handle.
     */
    public class IncludedAppHolder extends RecyclerView.ViewHolder {
        ImageButton removeButton;
        ImageView appIcon;
        TextView appName;
        ImageView swipeView;

        IncludedAppHolder(View view) {
            super(view);

            removeButton = view.findViewById(R.id.btn_remove_app);
            appIcon = view.findViewById(R.id.iv_app);
            appName = view.findViewById(R.id.txt_app_name);
            swipeView = view.findViewById(R.id.swipe_app);
        }
    }

    public class AvailableAppHolder extends RecyclerView.ViewHolder {
        ImageButton addButton;
        ImageView appIcon;
        TextView appName;
        ImageView swipeView;

        AvailableAppHolder(View view) {
            super(view);

            // The add button is the same btn_remove_app view as the included row's remove button;
            // onBindViewHolder gives it the add icon.
            addButton = view.findViewById(R.id.btn_remove_app);
            appIcon = view.findViewById(R.id.iv_app);
            appName = view.findViewById(R.id.txt_app_name);
            swipeView = view.findViewById(R.id.swipe_app);
        }
    }

    /**
     * Header row whose title onBindViewHolder picks from the position.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderHolder(View view) {
            super(view);

            title = view.findViewById(R.id.header_id);
        }
    }

}
