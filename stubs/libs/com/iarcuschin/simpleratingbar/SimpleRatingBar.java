// Stand-in for com.iarcuschin.simpleratingbar.SimpleRatingBar of the SimpleRatingBar library.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars filled in gold up to the rating (0 to 5) over grey ones. Touching an enabled bar sets
 * the rating to the star touched.
 */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    /**
     * This stub passes attrs only to View, so any srb_ XML attributes (star count, rating,
     * colours, size) are ignored and it always shows five stars from rating 0, whereas the real
     * library reads them.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    /** Side of one star: 32 dp, or what the view's width and height allow. */
    private float starSize() {
        if (getWidth() == 0) return 32 * getResources().getDisplayMetrics().density;
        return Math.min(getWidth() / (float) STARS, getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(STARS * size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        star.reset();
        for (int i = 0; i < STARS; i++) {
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float radius = size / (p % 2 == 0 ? 2 : 5);
                float x = i * size + size / 2 + (float) (radius * Math.cos(angle));
                float y = size / 2 + (float) (radius * Math.sin(angle));
                if (p == 0) star.moveTo(x, y);
                else star.lineTo(x, y);
            }
            star.close();
        }
        paint.setColor(0xffcccccc);
        canvas.drawPath(star, paint);
        canvas.save();
        canvas.clipRect(0, 0, rating * size, size);
        paint.setColor(0xffffc107);
        canvas.drawPath(star, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        setRating((float) Math.ceil(event.getX() / starSize()));
        return true;
    }
}
