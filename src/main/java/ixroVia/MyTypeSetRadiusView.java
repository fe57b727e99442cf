/*
 * Draws a ring-shaped distance slider: an arc with a gap at the bottom, a gradient-filled inner
 * circle showing the current value, a station dot at each end of the arc and a draggable thumb
 * bitmap. The value lives in radiusInt and its text form radiusStr. The constructor seeds it,
 * onScroll in the inner GestureListener turns a drag angle into a new value through
 * computeRadiusFromDegrees and calls invalidate, and onDraw repaints from these shared fields. The
 * thumb's start position needs the view's size, so initSliderSelector and setDegreeThumbFromRadius
 * set it once on the first onDraw; getSettedRadius reads the value back.
 */
package ixroVia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellelio.programize.ellelio.R;

public class MyTypeSetRadiusView extends View {

    /**
     * One Paint is shared by every draw step, and each helper sets the style and color it needs,
     * so the state one helper leaves behind is what the next draw starts from.
     */
    private Paint paint;
    private int centerX, centerY;
    /**
     * Screen position of the thumb's center on the arc, set on the first draw and on each accepted
     * scroll.
     */
    private int arcX = 0, arcY = 0;
    /**
     * Angle of the last accepted drag point, in degrees; computeRadiusFromDegrees reads this field
     * directly.
     */
    float degrees;
    /**
     * Arc radius in pixels, recomputed on every draw from the view's width.
     */
    int radious;
    /**
     * How many pixels a drag point may lie off the arc radius and still move the thumb.
     */
    float maxTapDiff = 200;
    private Bitmap sliderBmp;
    Matrix sliderMatrix;
    /**
     * Guards the one-time thumb setup, so the bitmap is decoded and the start position computed
     * only on the first draw.
     */
    private boolean bitmapInited = false;
    private String radiusStr = "";
    private int radiusInt = 0;
    /**
     * Field initializers run after super(context) in the constructor, so getResources() already
     * has a context here.
     */
    private float textSize = getResources().getDimension(R.dimen.slider_text_size);
    Rect firstStationRect;
    int stationRadious = (int) getResources().getDimension(R.dimen.sliderStationRadious);
    /**
     * Relies on stationRadious being initialized above it, as field initializers run in textual
     * order.
     */
    int innerCircleRadius = stationRadious * 8;
    /**
     * Multipliers of stationRadious that are subtracted from the thumb point to place the bitmap's
     * top-left corner.
     */
    float x_mul, y_mul;
    int lineColor, stationColor;

    public MyTypeSetRadiusView(Context context, int radius) {
        super(context);
        x_mul = context.getResources().getDimension(R.dimen.slider_x_multiplier);
        y_mul = context.getResources().getDimension(R.dimen.slider_y_multiplier);
        // Only onScroll is overridden in the listener, so drags are the only gesture that changes
        // the value.
        final GestureDetector gdt = new GestureDetector(new MyTypeSetRadiusView.GestureListener());
        this.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gdt.onTouchEvent(event);
                // Returning true consumes every touch, so the detector keeps receiving the whole
                // drag sequence.
                return true;
            }
        });
        // a value of 0 means no stored radius yet
        if (radius != 0) {
            radiusInt = radius;
        }
        lineColor = context.getResources().getColor(R.color.slider_line_color2);
        stationColor = context.getResources().getColor(R.color.slider_station_gray2);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);

        // width and height are still 0 here; they are recomputed in onDraw()
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Only the width sets the ring size, which leaves 50 pixels on each side. Example: width
        // 600 gives centerX 300 and radious 250.
        radious = centerX - 50;

        RectF oval = new RectF(centerX - radious, centerY - radious,
                centerX + radious, centerY + radious);
        paint.setColor(lineColor);
        // Starts at 60 degrees and sweeps 300 degrees counterclockwise, ending at 120. Screen
        // angles grow clockwise, so the 60-degree gap between the ends sits at the bottom.
        canvas.drawArc(oval, 60, -300, false, paint);

        //init bitmap - SliderSelector icon
        if (!bitmapInited) {
            initSliderSelector(canvas);
        }

        drawInnerCircle(canvas);

        drawTextInsideTheCircle(canvas);
        drawTwoStations(canvas);
        // Shifts the bitmap so the thumb point falls inside it rather than at its top-left corner;
        // arcX and arcY change on each accepted scroll.
        sliderMatrix.setTranslate(arcX - stationRadious * x_mul, arcY - stationRadious * y_mul);

        canvas.drawBitmap(sliderBmp, sliderMatrix, paint);//slider selector

    }

    /**
     * Draws both end stations and their labels. The STROKE style restored at the end is what keeps
     * the arc on the next frame drawn as an outline.
     */
    private void drawTwoStations(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);

        // the "0km" station at 120 degrees
        int secondStationX = (int) (centerX + radious * Math.cos(Math.toRadians(120)));
        int secondStationY = (int) (centerY + radious * Math.sin(Math.toRadians(120)));

        canvas.drawCircle(secondStationX, secondStationY, stationRadious, paint);

        // the "200km" station at 60 degrees
        int firstStationX = (int) (centerX + radious * Math.cos(Math.toRadians(60)));
        int firstStationY = (int) (centerY + radious * Math.sin(Math.toRadians(60)));

        firstStationRect = new Rect(firstStationX, firstStationY,
                firstStationX + radious,
                firstStationY + radious);

        canvas.drawCircle(firstStationX, firstStationY, stationRadious, paint);

        paint.setStyle(Paint.Style.STROKE);


        // A separate Paint keeps the half-size black label text from changing the shared paint's
        // alignment and size.
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(textSize / 2);

        // Each label's baseline sits 2.5 station radii below the station's center, just under the
        // dot.
        canvas.drawText("200km", firstStationX, firstStationY + stationRadious * 2.5f, p);
        canvas.drawText("0km", secondStationX, secondStationY + stationRadious * 2.5f, p);

    }

    /**
     * Fills the inner circle with a gradient between two fixed colors, then strokes a white ring
     * inside it.
     */
    private void drawInnerCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);
        paint.setAntiAlias(true);

        // The gradient runs in canvas coordinates from the view's top-left corner, and CLAMP holds
        // the end colors past its end point, so which part of the blend shows inside the circle
        // depends on the view's size.
        LinearGradient gradient = new LinearGradient(0, 0, (centerX + innerCircleRadius) / 2, (centerY + innerCircleRadius), Color.parseColor("#3f356d"),
                Color.parseColor("#d21f5f"), Shader.TileMode.CLAMP);

        paint.setShader(gradient);
        canvas.drawCircle(centerX, centerY, innerCircleRadius, paint);
        // Clearing the shader keeps later fills, such as the station dots, in plain color.
        paint.setShader(null);

        // thin white ring just inside the filled circle
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, innerCircleRadius - 20, paint);
        // Restores the stroke width of 10 used for the arc on the next frame.
        paint.setStrokeWidth(10);

    }


    private void drawTextInsideTheCircle(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        if (radiusStr == null || radiusStr.length() == 0) {
            // Covers the first draw, where radiusStr is still empty.
            radiusStr = radiusInt + "";
        }
        // Moving the baseline down by half the text size roughly centers the digits vertically.
        canvas.drawText(radiusStr, centerX, centerY + textSize / 2, paint);
        paint.setColor(Color.BLACK);
    }


    /**
     * Runs once: it decodes the thumb bitmap, places the thumb from the stored value and creates
     * sliderMatrix, which onDraw uses on every later frame.
     */
    private void initSliderSelector(Canvas canvas) {
        sliderBmp = loadBitmap(getContext(), R.drawable.slider_selector2);//slider selector

        // A stored value places the thumb through setDegreeThumbFromRadius(); 0 puts it on the 0km
        // station at 120 degrees.
        if (radiusInt != 0) {
            // Example: a stored 100 gives -90 degrees, so arcX is centerX and arcY is centerY
            // minus radious, the top of the ring.
            float deg = setDegreeThumbFromRadius(radiusInt, canvas);
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(deg)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(deg)));
        } else {
            radiusStr = "0";
            // The returned angle is not used here; the call still draws the value text.
            setDegreeThumbFromRadius(radiusInt, canvas);
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(120)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(120)));
        }

        sliderMatrix = new Matrix();
        sliderMatrix.setTranslate(arcX - stationRadious * x_mul, arcY - stationRadious * y_mul);

        bitmapInited = true;
    }

    private Bitmap loadBitmap(Context ctx, int resId) {
        return BitmapFactory.decodeResource(ctx.getResources(), resId);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Distance from the center to the latest finger point e2; e1 is the event that started
            // the scroll.
            float dist = (float) (Math.pow(e2.getX() - centerX, 2) + Math.pow(e2.getY() - centerY, 2));
            dist = (float) Math.sqrt(dist);

            // the scroll only counts when it is within maxTapDiff pixels of the arc
            if (Math.abs(dist - radious) <= maxTapDiff) {


                // atan2 gives radians from -π to π, measured clockwise on screen because y grows
                // downward.
                float angle = (float) Math.atan2(e2.getY() - centerY, e2.getX() - centerX);
                if (angle < 0) {
                    angle += 2 * 3.14f;
                }
                // degrees in the range 0 to 360
                degrees = (float) Math.toDegrees(angle);
                // the arc covers 120 to 360 and 0 to 60 degrees; the stations' own angles are left
                // out, as the mapping would read them as 241 and 201
                if ((degrees > 120 && degrees <= 360) || (degrees >= 0 && degrees < 60)) {

                    // The thumb is put back on the ring at the finger's angle, so it follows the
                    // arc even when the finger is off it.
                    arcX = (int) (centerX + radious * Math.cos(angle));
                    arcY = (int) (centerY + radious * Math.sin(angle));

                    if (degrees >= 120 && degrees <= 360) {
                        // computeRadiusFromDegrees reads the field degrees set above, not its
                        // argument, so that assignment must come before this call.
                        radiusInt = computeRadiusFromDegrees(degrees);
                        radiusStr = radiusInt + "";

                    } else {
                        radiusInt = computeRadiusFromDegrees(degrees);
                        radiusStr = radiusInt + "";

                    }

                    // Requests a redraw; onDraw then moves the thumb and shows the new text.
                    invalidate();
                }
            }

            // onTouch ignores this result and returns true either way.
            return false;
        }
    }

    // maps the thumb angle on the arc to a radius value - the reverse of setDegreeThumbFromRadius
    private int computeRadiusFromDegrees(float degreese) {
        int radius;
        // Above 120 degrees the scale is 1.5 degrees per unit: 270 gives 150*200/300 = 100, and
        // 360 gives 160.
        if (degrees > 120 && degrees <= 360) {
            int newDegrees = (int) degrees - 120;
            radius = (newDegrees * 200) / 300;
        } else {
            // From 0 to 60 degrees the angle is unwrapped by adding 240. With integer division, 0
            // gives 240*201/300 = 160 and 59 gives 299*201/300 = 200.
            int newDegrees = (int) degrees + 360 - 120;
            radius = (newDegrees * 201) / 300;
        }

        return radius;
    }

    // maps a radius value to the thumb angle - the reverse of computeRadiusFromDegrees
    private float setDegreeThumbFromRadius(int radius, Canvas canvas) {
        float thumbDeg;
        // Example: 100 gives 120 + 150 - 360 = -90 degrees, the same point on the circle as 270,
        // which computeRadiusFromDegrees() turns back into 100.
        if (radius < 240) {
            // A value of 160 gives 120 + 240 - 360 = 0 degrees, and 200 gives 60, the 200km
            // station.
            thumbDeg = (120 + ((radius * 1.5f))) - 360;
        } else {
            thumbDeg = (120 + ((radius * 1.39f))) - 340;
        }
        // Side effect: draws the value text on the given canvas and fills radiusStr from radiusInt
        // if it is still empty.
        drawTextInsideTheCircle(canvas);
        return thumbDeg;
    }

    /**
     * Returns the constructor's value or the value from the last accepted drag; for angles on the
     * arc, computeRadiusFromDegrees yields 0 to 200.
     */
    public int getSettedRadius() {
        return radiusInt;
    }

}
