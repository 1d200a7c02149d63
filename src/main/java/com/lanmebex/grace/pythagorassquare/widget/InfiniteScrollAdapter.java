package com.lanmebex.grace.pythagorassquare.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats the items of the wrapped adapter without end in both directions: wrapper position p shows
 * the wrapped item p modulo its count. The list starts in the middle of the range.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView recyclerView;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.scrollToPosition(getStartPosition());
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, position % wrapped.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position % wrapped.getItemCount());
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * The wrapper position of the wrapped item index that lies nearest to where the list stands.
     */
    public int getClosestPosition(int index) {
        int count = wrapped.getItemCount();
        int current = getCurrentPosition();
        int offset = index - current % count;
        if (offset > count / 2) {
            offset -= count;
        } else if (offset < -count / 2) {
            offset += count;
        }
        return current + offset;
    }

    /**
     * A position in the middle of the range that shows the first item.
     */
    private int getStartPosition() {
        int middle = Integer.MAX_VALUE / 2;
        return middle - middle % wrapped.getItemCount();
    }

    private int getCurrentPosition() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            View centre = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, recyclerView.getHeight() / 2f);
            if (centre != null) {
                return recyclerView.getChildAdapterPosition(centre);
            }
        }
        return getStartPosition();
    }
}
