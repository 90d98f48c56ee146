/*
 * Paints the largest circle that fits the view in the ring colour, then draws the image clipped to
 * a circle two density-scaled pixels smaller, so a thin ring shows around it. setColor and every
 * pressed-state change call invalidate, so onDraw picks the new ring colour at once.
 */
package ir.drararia.AmmaJoz.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round image button: the image is cut to a circle inside a ring of the colour set with
 * setColor (white by default). The ring darkens while the button is pressed.
 */
public class CircleButton extends ImageView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int color = Color.WHITE;

    public CircleButton(Context context) {
        super(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // A view that has no width or height yet draws nothing.
        if (radius <= 0) return;
        // The pressed colour scales each channel by 3/4 in integer arithmetic (200 gives 150);
        // Color.rgb makes it fully opaque.
        int ring = isPressed() ? Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4) : color;
        ringPaint.setColor(ring);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        clip.reset();
        // The inner radius is clamped at zero for views smaller than the ring.
        clip.addCircle(cx, cy, Math.max(0, radius - 2 * getResources().getDisplayMetrics().density), Path.Direction.CW);
        // Saving and restoring keeps the circular clip from reaching later drawing on the same
        // canvas.
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
