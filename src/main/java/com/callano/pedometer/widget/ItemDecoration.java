package com.callano.pedometer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around every item of a list or grid: half the horizontal space on each side and
 * half the vertical space above and below, so neighbouring items are one full space apart. The
 * gaps are filled with the given colour (a transparent colour leaves plain spacing).
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int halfHorizontal;
    private final int halfVertical;

    /**
     * @param color              gap colour (a colour value, not a resource id)
     * @param horizontalSpaceDp  space between items side by side, in dp
     * @param verticalSpaceDp    space between rows, in dp
     */
    public ItemDecoration(Context context, int color, float horizontalSpaceDp, float verticalSpaceDp) {
        float density = context.getResources().getDisplayMetrics().density;
        halfHorizontal = Math.round(horizontalSpaceDp * density / 2f);
        halfVertical = Math.round(verticalSpaceDp * density / 2f);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(halfHorizontal, halfVertical, halfHorizontal, halfVertical);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft() - halfHorizontal;
            int right = child.getRight() + halfHorizontal;
            c.drawRect(left, child.getTop() - halfVertical, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + halfVertical, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}
