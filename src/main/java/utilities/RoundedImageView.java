/*
 * Clips everything the ImageView draws to a rounded rectangle. init sets the default radius once
 * from the screen density, setCornerRadius replaces it, and draw rebuilds the clip from the
 * current size on every pass.
 */
package utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture (and background) is drawn inside a rectangle with rounded corners.
 * Scaling, such as CENTER_CROP, works as in a plain ImageView; only the corners are cut.
 */
public class RoundedImageView extends ImageView {

    /**
     * In dp; init converts it to pixels, e.g. 10 dp at density 2 gives 20 px.
     */
    private static final float DEFAULT_CORNER_RADIUS_DP = 10f;

    /**
     * Reused on every draw rather than allocated per frame.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cornerRadius = DEFAULT_CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    /**
     * Takes pixels, not dp; invalidate makes the new corners show on the next draw.
     */
    public void setCornerRadius(float radiusPx) {
        cornerRadius = radiusPx;
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of zero or less, or a view not yet laid out, draws without clipping.
        if (cornerRadius <= 0 || getWidth() == 0 || getHeight() == 0) {
            super.draw(canvas);
            return;
        }
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);

        // Restoring afterwards keeps the clip from reaching later drawing on the same canvas.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
