package com.altevex.ios.control.center.listener;

/**
 * Handle when mark/unmark item view
 */
public interface DragStateListener {
    /**
     * Handle when user select this item view
     */
    void onDragStart();

    /**
     * Handle when user deselect this item view
     */
    void onDragEnd();
}
