/*
 * Item decoration that reserves a gap of height pixels before each item outside the first row (or
 * the first column for horizontal layouts) and paints that gap in a single colour. getItemOffsets
 * chooses its rule from the layout manager. Grids also split one gap across their columns,
 * horizontal linear lists put the gap on the left, and anything else puts it on top. onDraw calls
 * getItemOffsets again for each visible child and fills the same areas, so spacing and painting
 * follow one rule. Instances are made only through Builder.
 */
package com.callano.pedometer.widget.recy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A coloured gap of one height between the rows of a list, and in a grid also between its
 * columns. Nothing is added before the first row or after the last one. Made with
 * {@code new DividerDecoration.Builder(ctx).setHeight(R.dimen.x).setColorResource(R.color.y).build()}.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels; it is 0 when the Builder's setHeight was not called.
     */
    private final int height;
    private final Paint paint = new Paint();

    private DividerDecoration(int height, int color) {
        this.height = height;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views that have no adapter position, such as ones being removed, get no gap.
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so this check has to come first or grids
        // would fall into the linear branch.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanIndex = lookup.getSpanIndex(position, spanCount);
            int spanSize = lookup.getSpanSize(position);
            int row = lookup.getSpanGroupIndex(position, spanCount);
            // Each column gives up an equal share, so all cells keep the same width.
            int left = spanIndex * height / spanCount;
            // Example with height 12 and 3 columns: the left/right offsets are 0/8, 4/4 and 8/0.
            // Each cell gives up 8 pixels, and neighbouring cells are 8 + 4 = 12 apart.
            int right = height - (spanIndex + spanSize) * height / spanCount;
            if (grid.getOrientation() == RecyclerView.VERTICAL) {
                // In a vertical grid the row gap goes on top and the column split goes left and
                // right; a horizontal grid swaps the axes.
                outRect.set(left, row > 0 ? height : 0, right, 0);
            } else {
                outRect.set(row > 0 ? height : 0, left, 0, right);
            }
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(position > 0 ? height : 0, 0, 0, 0);
        } else {
            // Vertical linear lists and any other manager, including none, get the gap above every
            // item after the first.
            outRect.set(0, position > 0 ? height : 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // There is nothing to paint with a fully transparent colour, which includes the Builder's
        // default colour 0, or with a zero gap.
        if (paint.getAlpha() == 0 || height <= 0) {
            return;
        }
        // One Rect is reused for every child to hold the offsets that getItemOffsets writes.
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            int l = child.getLeft();
            int t = child.getTop();
            int r = child.getRight();
            int b = child.getBottom();
            if (offsets.top > 0) {
                // The top strip is widened by the left and right offsets, so in a grid the corner
                // where a row gap meets a column gap is filled too.
                c.drawRect(l - offsets.left, t - offsets.top, r + offsets.right, t, paint);
            }
            if (offsets.left > 0) {
                c.drawRect(l - offsets.left, t, l, b, paint);
            }
            if (offsets.right > 0) {
                c.drawRect(r, t, r + offsets.right, b, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int height;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /** The gap size, given as a dimension resource id. */
        public Builder setHeight(@DimenRes int dimenRes) {
            // getDimensionPixelSize rounds the dimension to whole pixels, so the gap is always an
            // integer pixel count.
            this.height = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** The gap colour, given as a colour resource id. */
        public Builder setColorResource(@ColorRes int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public DividerDecoration build() {
            // The height and colour are copied as plain ints, so later Builder calls do not change
            // a decoration that is already built.
            return new DividerDecoration(height, color);
        }
    }
}
