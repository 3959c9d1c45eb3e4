// Stand-in for com.makeramen:dragsortadapter (not served: it needs the support library): a RecyclerView adapter
// whose rows can be dragged to a new place. A ViewHolder's startDrag() starts a platform drag of its row; while the
// drag moves over another row the adapter is asked to move(from, to) the item and, if it agrees, the list is
// rebound. getDraggingId() is the id of the row being dragged (-1 when none), which subclasses hide while dragging.
package com.makeramen.dragsortadapter;

import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class DragSortAdapter<VH extends DragSortAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final long NO_ID = -1L;

    private final WeakReference<RecyclerView> recyclerViewRef;
    private long draggingId = NO_ID;

    public DragSortAdapter(RecyclerView recyclerView) {
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return handleDrag(event);
            }
        });
    }

    /** The adapter position of the item with this id, or -1. */
    public abstract int getPositionForId(long id);

    /** Moves the item at fromPosition to toPosition; false if it may not go there. */
    public abstract boolean move(int fromPosition, int toPosition);

    public long getDraggingId() {
        return draggingId;
    }

    /** Called when a drag ends. */
    public void onDrop() {
    }

    void startDrag(ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (position < 0) {
            return;
        }
        draggingId = getItemId(position);
        View itemView = holder.itemView;
        boolean started = itemView.startDragAndDrop(null, new View.DragShadowBuilder(itemView), draggingId, 0);
        if (!started) {
            draggingId = NO_ID;
            return;
        }
        notifyDataSetChanged();
    }

    private boolean handleDrag(DragEvent event) {
        if (draggingId == NO_ID) {
            return false;
        }
        RecyclerView recyclerView = recyclerViewRef.get();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DROP:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                View child = recyclerView != null ? childUnder(recyclerView, event.getX(), event.getY()) : null;
                if (child != null) {
                    int to = recyclerView.getChildAdapterPosition(child);
                    int from = getPositionForId(draggingId);
                    if (to >= 0 && from >= 0 && to != from && move(from, to)) {
                        notifyDataSetChanged();
                    }
                }
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                draggingId = NO_ID;
                notifyDataSetChanged();
                onDrop();
                return true;
            default:
                return true;
        }
    }

    private static View childUnder(RecyclerView recyclerView, float x, float y) {
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = recyclerView.getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        private final DragSortAdapter<?> adapter;

        public ViewHolder(DragSortAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        /** Starts dragging this row. */
        public final void startDrag() {
            adapter.startDrag(this);
        }
    }
}
