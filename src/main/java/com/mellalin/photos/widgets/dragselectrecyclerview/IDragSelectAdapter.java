package com.mellalin.photos.widgets.dragselectrecyclerview;

/**
 * What DragSelectRecyclerView needs from its adapter.
 */
public interface IDragSelectAdapter {

    void setSelected(int index, boolean selected);

    boolean isIndexSelectable(int index);

    int getItemCount();
}
