/*
 * Builds RecyclerView item decorations. linnerDivider delegates to DividerDecoration's builder.
 * linnerDividerN returns a SpaceItemDecoration that adds a gap after and beside each item, and
 * trims the gap for items that start a row.
 */
package com.callano.pedometer.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.widget.recy.DividerDecoration;

public class DividerUtil {



    /**
     * Sets interval as the divider height and passes color to setColorResource.
     */
    public static DividerDecoration linnerDivider(Context context, int interval, int color) {
        return new DividerDecoration.Builder(context)
                .setHeight(interval)
                .setColorResource(color)
                .build();
    }
    public static SpaceItemDecoration linnerDividerN(int interval, int number) {
        return new SpaceItemDecoration(interval,number);
    }

    /**
     * Sets left and bottom offsets to space on every item. Top and right are left unset. With
     * nubmer 3, positions 0, 3 and 6 get left 0, and all other positions get left space. A nubmer
     * of 0 makes the modulo throw ArithmeticException.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int nubmer;

        public SpaceItemDecoration(int space,int nubmer) {
            this.space = space;
            this.nubmer = nubmer;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            // The first item of each row gets no left space
            if(parent.getChildLayoutPosition(view)%nubmer==0){
                outRect.left = 0;
            }
        }
    }
}
