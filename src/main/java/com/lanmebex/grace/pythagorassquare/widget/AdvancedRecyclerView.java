/*
 * Runs a horizontal carousel that always settles with one item centred and reports that item as
 * current. The item decoration pads the first and last items so they can reach the centre, and the
 * snap helper aims every scroll at the child nearest the centre. Unless slideOnFling is set, the
 * snap helper also keeps a fling to one step from the current item. The scroll listener reports
 * the centred item when scrolling stops and refreshes alpha on every move, and onLayout does the
 * same after each layout. onLayout also finishes a pending scrollToPosition. currentPosition is
 * shared by the snap helper, the reporting code and the adapter hooks, which reset it so the next
 * settle reports again.
 */
package com.lanmebex.grace.pythagorassquare.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal carousel that always comes to rest with one item, the current one, in its centre.
 */
public class AdvancedRecyclerView extends RecyclerView {

    /**
     * Called only when a different adapter position becomes centred; the holder is the centred
     * child's own ViewHolder.
     */
    public interface OnItemChangedListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    /**
     * Kept so scrollToPosition, onLayout and smoothScrollToPosition can call LinearLayoutManager
     * methods directly.
     */
    private final LinearLayoutManager layoutManager;
    /**
     * Listeners are called in the order they were added, and adding one twice makes it fire twice.
     */
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    /**
     * Given to each child as it attaches, so recycled and newly created item views get it too.
     */
    private OnClickListener onItemClickListener;

    /**
     * Defaults to false, so a fling moves at most one item until setSlideOnFling(true).
     */
    private boolean slideOnFling;
    private boolean alphaTransformerEnabled;
    private float centreAlpha;
    private float edgeAlpha;

    /**
     * Adapter position of the item last reported as current; NO_POSITION until the first report and
     * after every change of the data, so that the item then in the centre is reported again.
     */
    private int currentPosition = NO_POSITION;

    /**
     * Item that scrollToPosition asked for, brought to the centre once it is laid out.
     */
    private int pendingPosition = NO_POSITION;

    /**
     * Only the whole-set onChanged callback resets the current position; the item-range callbacks
     * keep AdapterDataObserver's empty defaults.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            currentPosition = NO_POSITION;
        }
    };

    public AdvancedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);

        // Room before the first item and after the last, so that they too can stand in the centre.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int position = parent.getChildAdapterPosition(view);
                // Negative layout widths such as MATCH_PARENT or WRAP_CONTENT fall back to the
                // measured width. Example: parent 1080 px, item 600 px gives a side of 240.
                int width = view.getLayoutParams().width > 0 ? view.getLayoutParams().width : view.getMeasuredWidth();
                int side = Math.max(0, (parent.getWidth() - width) / 2);
                // Only the outer edges are padded: the first item on its left, the last on its
                // right, and a single item on both.
                outRect.set(position == 0 ? side : 0, 0, position == state.getItemCount() - 1 ? side : 0, 0);
            }
        });

        new LinearSnapHelper() {
            @Override
            public View findSnapView(LayoutManager manager) {
                // Reusing findCentreView keeps the snap target the same child that
                // notifyCurrentItem later reports.
                return findCentreView();
            }

            @Override
            public int[] calculateDistanceToFinalSnap(@NonNull LayoutManager manager, @NonNull View targetView) {
                // Positive when the target sits right of centre, so scrolling by that amount moves
                // it onto the centre.
                return new int[]{distanceToCentre(targetView), 0};
            }

            @Override
            public int findTargetSnapPosition(LayoutManager manager, int velocityX, int velocityY) {
                int target = super.findTargetSnapPosition(manager, velocityX, velocityY);
                // The estimate is left alone when several items may pass, when nothing was found,
                // or before any item has been reported.
                if (slideOnFling || target == NO_POSITION || currentPosition == NO_POSITION) {
                    return target;
                }
                // Clamps the target to the reported item's neighbours. With current 10, a target
                // of 14 becomes 11 and 7 becomes 9.
                return Math.max(currentPosition - 1, Math.min(currentPosition + 1, target));
            }
        }.attachToRecyclerView(this);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // Reporting only at rest skips items that pass the centre mid-scroll.
                    notifyCurrentItem();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyAlpha();
            }
        });

        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // When no listener is set, a view keeps whatever click listener it already had.
                if (onItemClickListener != null) {
                    view.setOnClickListener(onItemClickListener);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * While enabled, an item's alpha goes from centreAlpha in the centre to edgeAlpha one item
     * width away.
     */
    public void setAlphaTransformer(boolean enabled, float centreAlpha, float edgeAlpha) {
        this.alphaTransformerEnabled = enabled;
        this.centreAlpha = centreAlpha;
        this.edgeAlpha = edgeAlpha;
        // Applies the new values to children already on screen instead of waiting for the next
        // scroll.
        applyAlpha();
    }

    /**
     * True lets a fling carry across several items, false stops it at the next one.
     */
    public void setSlideOnFling(boolean slideOnFling) {
        // Only read when a fling begins, so it takes effect from the next fling.
        this.slideOnFling = slideOnFling;
    }

    public <T extends ViewHolder> void addOnItemChangedListener(OnItemChangedListener<T> listener) {
        onItemChangedListeners.add(listener);
    }

    /**
     * A tap on an item calls the listener with the item's view.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // super is not called, so the carousel itself gets no click listener; only its items do.
        onItemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Moves the observer to the new adapter so the old one's changes no longer reset
        // currentPosition.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Reset before super so that the first item centred with the new adapter is reported even
        // if it has the old position.
        currentPosition = NO_POSITION;
        super.setAdapter(adapter);
    }

    /**
     * Brings the item to the centre at once, also before the first layout.
     */
    @Override
    public void scrollToPosition(int position) {
        // LinearLayoutManager only brings the item into view, edge-aligned; pendingPosition lets
        // onLayout then centre it.
        pendingPosition = position;
        layoutManager.scrollToPosition(position);
    }

    /**
     * Scrolls until the item stands in the centre; before the first layout it jumps there.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        // No children means no layout has happened yet, and a smooth scroller needs laid-out views
        // to aim at.
        if (getChildCount() == 0) {
            scrollToPosition(position);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Centres the view in the box, ignoring snapPreference. Box 0–1080 and view
                // 700–1300 give 540 − 1000 = −460.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The request stays pending until a layout has the item on screen.
        View pending = layoutManager.findViewByPosition(pendingPosition);
        if (pending != null) {
            // Cleared before scrollBy, because scrolling can trigger another layout that would
            // otherwise centre the item again.
            pendingPosition = NO_POSITION;
            scrollBy(distanceToCentre(pending), 0);
        }
        // Layout can add or move children, so their alpha is recomputed.
        applyAlpha();
        // Skipped while scrolling; the idle callback in the scroll listener reports instead.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            // After this layout pass, so that views the listeners change are laid out again.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyCurrentItem();
                }
            });
        }
    }

    private int distanceToCentre(View child) {
        // Positive means the child is right of centre. A child at 700–1300 in a width of 1080
        // gives 1000 − 540 = 460.
        return (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
    }

    @Nullable
    private View findCentreView() {
        // The strict comparison keeps the earlier child on a tie, and the result is null when
        // there are no children.
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(distanceToCentre(child));
            if (distance < closestDistance) {
                closest = child;
                closestDistance = distance;
            }
        }
        return closest;
    }

    @SuppressWarnings("unchecked")
    private void notifyCurrentItem() {
        View centreView = findCentreView();
        if (centreView == null) {
            return;
        }
        int position = getChildAdapterPosition(centreView);
        // NO_POSITION covers a holder whose adapter position is not known yet; an unchanged
        // position is not reported again.
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        ViewHolder viewHolder = getChildViewHolder(centreView);
        for (OnItemChangedListener listener : onItemChangedListeners) {
            listener.onCurrentItemChanged(viewHolder, position);
        }
    }

    private void applyAlpha() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Disabling or a zero width restores full opacity, which also undoes earlier fading
            // when the transformer is turned off.
            if (!alphaTransformerEnabled || child.getWidth() == 0) {
                child.setAlpha(1f);
                continue;
            }
            // Distance is measured in item widths and capped at one. With alpha from 1 to 0.5, a
            // 600 px item 300 px off-centre gets 1 − 0.5 × 0.5 = 0.75.
            float distance = Math.abs((float) distanceToCentre(child)) / child.getWidth();
            child.setAlpha(centreAlpha + (edgeAlpha - centreAlpha) * Math.min(1f, distance));
        }
    }
}
