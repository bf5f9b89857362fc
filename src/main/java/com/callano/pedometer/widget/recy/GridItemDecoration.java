/*
 * Item decoration that leaves a gap after each item except the last adapter item and draws the
 * divider drawable into it: below items for a vertical orientation, to the right otherwise. gap()
 * derives the size from the drawable and isLast decides which items get none. getItemOffsets and
 * onDraw both use these two, so spacing and drawing agree. The layout manager is never consulted,
 * so in a grid every item gets the same trailing gap.
 */
package com.callano.pedometer.widget.recy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between neighbouring items: below each item but the last for a vertical list
 * (orientation 1, {@link RecyclerView#VERTICAL}), right of each item but the last for a horizontal
 * one (0). The gap is the drawable's own height (or width). Without setDrawable the theme's list
 * divider is used.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any value other than RecyclerView.VERTICAL is treated as horizontal.
     */
    private final int orientation;
    private Drawable divider;
    private final Rect bounds = new Rect();

    public GridItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The theme's listDivider is the default drawable; it may be null, which gives a zero gap.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * The new drawable's size is used for offsets from the list's next layout pass.
     */
    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    private int gap() {
        if (divider == null) {
            return 0;
        }
        // A drawable without an intrinsic size reports -1, and clamping to 0 keeps offsets from
        // going negative.
        return Math.max(0, orientation == RecyclerView.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Unpositioned views and a missing adapter count as last and get no gap. With 5 items,
        // positions 0 to 3 get a gap and position 4 does not.
        return position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, gap());
        } else {
            outRect.set(0, 0, gap(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int gap = gap();
        if (divider == null || gap == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == RecyclerView.VERTICAL) {
                // Adding the translation keeps the divider moving with items that are being
                // animated.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                // The divider spans the list's padded width rather than the item's width, and it
                // ends at the bottom of the item's decorated bounds, which is the end of the
                // reserved gap.
                divider.setBounds(parent.getPaddingLeft(), bottom - gap, parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - gap, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
