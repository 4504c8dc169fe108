package com.altevex.ios.control.center.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Force to start drag and drop item.
 */
public interface DragStartListener {
    /**
     * Handle event when user request drag item
     * @param viewHolder ViewHolder of this item
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
