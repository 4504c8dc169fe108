/*
 * Turns RecyclerView touch gestures into calls on an ItemActionListener: drags become moveItem
 * calls and swipes become removeItem calls. Holders that implement DragStateListener are told when
 * a gesture begins and when it clears. ControlAppAdapter header holders are left undrawn by this
 * callback during gestures and are not given the alpha reset.
 */
package com.altevex.ios.control.center.listener;

import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.altevex.ios.control.center.view.adapter.ControlAppAdapter;

/**
 * A callback to handle drag and swipe touch event
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Receives every move and removal; it is set once in the constructor.
     */
    private ItemActionListener listener;

    /**
     * Constructor
     *
     * @param listener swipe drag listener
     */
    public ItemTouchCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Grid items drag in all four directions with swipe flags 0; other layouts drag only
        // vertically and allow a swipe to the right.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN, 0);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder dropHolder) {
        // Only holders of the same view type may swap; returning false leaves both items where
        // they are.
        if (viewHolder.getItemViewType() != dropHolder.getItemViewType())
            return false;
        // Reports the move to the listener; onMove returns true whatever moveItem returns.
        listener.moveItem(viewHolder.getAdapterPosition(), dropHolder.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read from the adapter at swipe time, so a holder that has already been
        // removed passes NO_POSITION (-1) through unchanged.
        listener.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Touch never starts a swipe, even where a swipe flag is set; onSwiped runs only if a
        // swipe is started some other way.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float deltaX, float deltaY, int actionState, boolean isCurrentlyActive) {

        // Header holders get no drawing at all here, so during a gesture they neither follow the
        // finger nor fade.
        if (!(viewHolder instanceof ControlAppAdapter.HeaderHolder)) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // The row fades in step with swipe distance: for a 400px wide view and deltaX of
                // -100, alpha = 1 - 100/400 = 0.75, and a full-width swipe reaches 0.
                float alpha = 1 - Math.abs(deltaX) / viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(deltaX);
            } else {
                super.onChildDraw(c, recyclerView, viewHolder, deltaX, deltaY, actionState, isCurrentlyActive);
            }
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, drag or swipe, counts as a start; the return to idle is handled in
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateListener) {
                DragStateListener itemViewHolder = (DragStateListener) viewHolder;
                itemViewHolder.onDragStart();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the background on every holder, then, for non-header holders only, restores the
        // alpha the swipe fade may have lowered and signals onDragEnd.
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

        if (!(viewHolder instanceof ControlAppAdapter.HeaderHolder)) {
            viewHolder.itemView.setAlpha(1.0f);

            if (viewHolder instanceof DragStateListener) {
                DragStateListener itemViewHolder = (DragStateListener) viewHolder;
                itemViewHolder.onDragEnd();
            }
        }
    }
}
