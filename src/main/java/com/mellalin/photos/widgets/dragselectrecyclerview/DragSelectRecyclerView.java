package com.mellalin.photos.widgets.dragselectrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose adapter is an IDragSelectAdapter. After setDragSelectActive(true, index),
 * usually from a long press, moving the finger selects every index between the pressed item and
 * the item under the finger, and unselects the ones that fall out of that range again. Lifting the
 * finger ends the drag.
 */
public class DragSelectRecyclerView extends RecyclerView {

    private boolean dragSelectActive = false;
    private int initialSelection = NO_POSITION;
    private int lastDraggedIndex = NO_POSITION;
    /**
     * The range selected by the drag so far, both ends included.
     */
    private int minSelected = NO_POSITION;
    private int maxSelected = NO_POSITION;

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private IDragSelectAdapter getDragSelectAdapter() {
        Adapter adapter = getAdapter();
        if (adapter instanceof IDragSelectAdapter) {
            return (IDragSelectAdapter) adapter;
        }
        return null;
    }

    /**
     * Selects initialSelection and starts a drag from it; every caller passes active true. Does
     * nothing while a drag is already running or when the index cannot be selected (e.g.
     * NO_POSITION while a layout is pending).
     */
    public void setDragSelectActive(boolean active, int initialSelection) {
        if (dragSelectActive) {
            Log.e("TAG", "setDragSelectActive: drag selection is already active");
            return;
        }
        IDragSelectAdapter adapter = getDragSelectAdapter();
        if (adapter == null || initialSelection < 0 || initialSelection >= adapter.getItemCount()
                || !adapter.isIndexSelectable(initialSelection)) {
            Log.e("TAG", "setDragSelectActive: index " + initialSelection + " is not selectable");
            return;
        }
        adapter.setSelected(initialSelection, true);
        this.initialSelection = initialSelection;
        lastDraggedIndex = initialSelection;
        minSelected = initialSelection;
        maxSelected = initialSelection;
        dragSelectActive = true;
        // Keeps the parents from taking the gesture over while the finger drags.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void stopDragSelect() {
        dragSelectActive = false;
        initialSelection = NO_POSITION;
        lastDraggedIndex = NO_POSITION;
        minSelected = NO_POSITION;
        maxSelected = NO_POSITION;
    }

    /**
     * While a drag is active the moves are taken here, before the children or the scrolling see
     * them. The closing up or cancel still goes on to super, so the pressed item resets its state.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!dragSelectActive) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture while still active means the finger lifted outside this view's
                // events; the old drag is over.
                stopDragSelect();
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                View child = findChildViewUnder(event.getX(), event.getY());
                if (child != null) {
                    int index = getChildAdapterPosition(child);
                    if (index != NO_POSITION && index != lastDraggedIndex) {
                        selectRange(index);
                        lastDraggedIndex = index;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDragSelect();
                return super.dispatchTouchEvent(event);
            default:
                return true;
        }
    }

    /**
     * Makes the selected range run from initialSelection to index. Only the indexes that enter or
     * leave the range are changed, e.g. going from 3..7 to 3..5 unselects 6 and 7.
     */
    private void selectRange(int index) {
        IDragSelectAdapter adapter = getDragSelectAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        int newMin = Math.min(initialSelection, index);
        int newMax = Math.max(initialSelection, index);

        for (int i = minSelected; i <= maxSelected; i++) {
            if ((i < newMin || i > newMax) && i >= 0 && i < count && adapter.isIndexSelectable(i)) {
                adapter.setSelected(i, false);
            }
        }
        for (int i = newMin; i <= newMax; i++) {
            if ((i < minSelected || i > maxSelected) && i >= 0 && i < count && adapter.isIndexSelectable(i)) {
                adapter.setSelected(i, true);
            }
        }
        minSelected = newMin;
        maxSelected = newMax;
    }
}
