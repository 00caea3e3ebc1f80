// Small working replacement for the material-design ripple layout: when touched, a circle of the
// ripple colour grows from the ripple origin by the ripple speed each frame until it covers the
// view. Clicks still reach the click listener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Float xRippleOrigin, yRippleOrigin;
    private int rippleSpeed = 10;
    private float radius = -1;

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(0x5A000000);
    }

    public void setxRippleOrigin(Float xRippleOrigin) {
        this.xRippleOrigin = xRippleOrigin;
    }

    public void setyRippleOrigin(Float yRippleOrigin) {
        this.yRippleOrigin = yRippleOrigin;
    }

    public void setRippleColor(int rippleColor) {
        paint.setColor(rippleColor);
    }

    public void setRippleSpeed(int rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            radius = 0;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius < 0) {
            return;
        }
        float x = xRippleOrigin != null ? xRippleOrigin : getWidth() / 2f;
        float y = yRippleOrigin != null ? yRippleOrigin : getHeight() / 2f;
        canvas.drawCircle(x, y, radius, paint);
        radius += rippleSpeed;
        // Grown past the farthest corner, the view is covered and the ripple ends; one more
        // frame then draws the view without it.
        if (radius > Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y))) {
            radius = -1;
        }
        invalidate();
    }
}
