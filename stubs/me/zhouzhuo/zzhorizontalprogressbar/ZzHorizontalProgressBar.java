// Stand-in for the ZzHorizontalProgressBar library (me.zhouzhuo.zzhorizontalprogressbar): a plain bar filled to progress / max.
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours are fixed here and the attrs reach only View, while the library's bar reads
        // its colours and max from XML attributes.
        backPaint.setColor(Color.parseColor("#E5E5E5"));
        fillPaint.setColor(Color.parseColor("#BBF246"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, backPaint);
        float fraction = max > 0 ? Math.max(0f, Math.min(1f, progress / (float) max)) : 0f;
        canvas.drawRect(0, 0, width * fraction, height, fillPaint);
    }
}
