// Stand-in for the maker's helper library (cn.frank.androidlib): an ImageView clipped to a rounded rectangle.
package cn.frank.androidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YLCircleImageView extends ImageView {
    private static final float RADIUS_DP = 8f;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public YLCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
