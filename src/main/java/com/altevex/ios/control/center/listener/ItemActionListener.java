package com.altevex.ios.control.center.listener;

/**
 * Handle swipe and move item of recycler view
 */
public interface ItemActionListener {
    /**
     * Handle moving item of recycler view
     *
     * @param fromPosition Start position
     * @param toPosition   End  position
     */
    boolean moveItem(int fromPosition, int toPosition);

    /**
     * Handle when user swiping item of recycler view
     *
     * @param position position of item
     */
    void removeItem(int position);
}
