/*
 * Grid layout manager that can raise the requested column count to suit the RecyclerView's width.
 * The count given to setSpanCount is kept as the request. On attach, and again after the first
 * layout if the view had no width yet, computeSpanCount derives the applied count from the request
 * and GridSettings. The RecyclerView is held weakly and dropped on detach.
 */
package com.mivorio.dev685316.app787870;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int requestedSpanCount;
    /**
     * Held weakly so the manager does not keep a detached view alive; it is empty until
     * onAttachedToWindow.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    protected final class SpanUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Runs once: it unregisters itself before recomputing, so later layouts do not trigger it
         * again.
         */
        public final void onGlobalLayout() {
            ViewTreeObserver obs = this.recyclerView.getViewTreeObserver();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                obs.removeGlobalOnLayoutListener(this);
            } else {
                obs.removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.requestedSpanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return spanCount;
        }
        // A width of 0 means the view is not laid out yet. The request is returned for now, and
        // SpanUpdater recomputes after layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdater(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (GridSettings.isAdaptiveSpanCount(context)) {
            int bestCount = spanCount;
            int recyclerViewWidth = recyclerView.getWidth();
            // Counts from the request up to request + 8 are tried. The loop picks the count whose
            // per-item width is nearest to the reference width divided by the request, and stops
            // once the distance grows. With a reference of 1000, request 2 and a 1600 px view, the
            // target is 500: 2 is 300 off, 3 is 33 off and 4 is 100 off, so 3 is returned.
            int targetWidthPerItem = GridSettings.getSpanReferenceWidth(context) / spanCount;
            int lastValue = Integer.MAX_VALUE;
            int bestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < 9; i++) {
                int currentCount = spanCount + i;
                int currentValue = Math.abs((recyclerViewWidth / currentCount) - targetWidthPerItem);
                if (currentValue < bestDistance) {
                    bestCount = currentCount;
                    bestDistance = currentValue;
                } else if (currentValue > lastValue) {
                    return bestCount;
                }
                lastValue = currentValue;
            }
            return bestCount;
        }
        return spanCount;
    }

    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = new WeakReference<>(recyclerView);
        super.setSpanCount(computeSpanCount(this.requestedSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    /**
     * Records the count asked for. Computed counts are applied through super, so each recompute
     * starts again from the asked count.
     */
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.requestedSpanCount = spanCount;
    }
}
