/*
 * Draws a semicircular four-position chooser: the top half of a ring with station dots at 0, -60,
 * -120 and -180 degrees, a filled inner circle showing the chosen label, and a thumb bitmap.
 * Dragging along the arc moves the thumb freely. onScroll in the inner GestureListener sets
 * valueStr to LOTS, SOME, NONE or NO PREF by angle band and records the matching station angle in
 * gravityDegrees. When the finger lifts after a scroll, the touch listener moves the thumb to that
 * station, so it snaps into place. The first onDraw puts the thumb on the station for the
 * constructor's value, and getSelectedValue returns the current label.
 */
package ixroVia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellelio.programize.ellelio.R;

public class MyTypeSetTattoosPiercingsView extends View {

    private Paint paint;
    private int centerX, centerY;
    private int arcX = 0, arcY = 0;
    // station angle the thumb snaps to when the finger is lifted
    private float gravityDegrees;
    int radious;
    /**
     * How many pixels a drag point may lie off the arc radius and still count.
     */
    float maxTapDiff = 200;
    private Bitmap sliderBmp;
    Matrix sliderMatrix;
    private boolean bitmapInited = false;
    private String valueStr = "";
    /**
     * Set by the first accepted scroll and never cleared, so from then on every finger lift snaps
     * the thumb to gravityDegrees.
     */
    private boolean sliderHasScrolled = false;


    private float textSize;
    Rect firstStationRect;
    /**
     * Both are read from dimension resources in the constructor; innerCircleRadius is
     * stationRadious times the stationFactor dimension, truncated to an int.
     */
    int stationRadious, innerCircleRadius;
    float x_mul, y_mul;
    int lineColor, stationColor;

    public MyTypeSetTattoosPiercingsView(Context context, String value) {
        super(context);

        int stationFactor = (int) getResources().getDimension(R.dimen.stationFactor);
        textSize = getResources().getDimension(R.dimen.slider_text_size);
        stationRadious = (int) getResources().getDimension(R.dimen.sliderStationRadious);
        innerCircleRadius = stationRadious * stationFactor;
        x_mul = context.getResources().getDimension(R.dimen.slider_x_multiplier);
        y_mul = context.getResources().getDimension(R.dimen.slider_y_multiplier);
        // A null value shows NONE and starts the thumb on the NONE station.
        if (value != null) {
            valueStr = value;
        } else {
            valueStr = "NONE";
        }


        final GestureDetector gdt = new GestureDetector(new MyTypeSetTattoosPiercingsView.GestureListener());
        this.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Handled before the detector sees the event, so the thumb lands on the station
                // angle chosen by the last scroll; valueStr was already set during the drag.
                if (event.getAction() == MotionEvent.ACTION_UP && sliderHasScrolled) {//when finger is lifted up from screen
                    arcX = (int) (centerX + radious * Math.cos(Math.toRadians(gravityDegrees)));
                    arcY = (int) (centerY + radious * Math.sin(Math.toRadians(gravityDegrees)));

                    invalidate();
                }

                // Every event still reaches the detector so it can track scrolls, and returning
                // true keeps the whole gesture coming here.
                gdt.onTouchEvent(event);
                return true;
            }
        });

        lineColor = context.getResources().getColor(R.color.slider_line_color);
        stationColor = context.getResources().getColor(R.color.slider_station_gray);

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
        // Leaves two station radii between the ring and each side edge so the end dots fit.
        // Example: width 1000 and stationRadious 20 give centerX 500 and radious 460, so the
        // 0-degree station is centered at x 960 and reaches x 980.
        radious = centerX - stationRadious * 2;
        RectF oval = new RectF(centerX - radious, centerY - radious,
                centerX + radious, centerY + radious);
        paint.setColor(lineColor);
        // Sweeping -180 degrees from 0 traces the upper half, since negative angles point above
        // the center on screen.
        canvas.drawArc(oval, 0, -180, false, paint);

        drawInnerCircle(canvas);
        drawTextInsideTheCircle(canvas);
        drawFourStations(canvas);

        //init bitmap - SliderSelector icon
        if (!bitmapInited) {
            initSliderSelector(canvas);
        }
        sliderMatrix.setTranslate(arcX - stationRadious * x_mul, arcY - stationRadious * y_mul);
        canvas.drawBitmap(sliderBmp, sliderMatrix, paint);//slider selector

    }

    /**
     * Places the dots right to left along the upper arc at 0, -60, -120 and -180 degrees, the same
     * angles the snap and the start position use. The STROKE style set at the end is what the arc
     * on the next frame relies on.
     */
    private void drawFourStations(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);
        //the first station is at 0 degrees
        int firstStationX = (int) (centerX + radious * Math.cos(Math.toRadians(0)));
        int firstStationY = (int) (centerY + radious * Math.sin(Math.toRadians(0)));
        firstStationRect = new Rect(firstStationX, firstStationY,
                firstStationX + radious,
                firstStationY + radious);

        canvas.drawCircle(firstStationX, firstStationY, stationRadious, paint);

        //the second
        int secondStationX = (int) (centerX + radious * Math.cos(Math.toRadians(-60)));
        int secondStationY = (int) (centerY + radious * Math.sin(Math.toRadians(-60)));
        canvas.drawCircle(secondStationX, secondStationY, stationRadious, paint);

        //the third
        int thirdStationX = (int) (centerX + radious * Math.cos(Math.toRadians(-120)));
        int thirdStationY = (int) (centerY + radious * Math.sin(Math.toRadians(-120)));
        canvas.drawCircle(thirdStationX, thirdStationY, stationRadious, paint);

        //the fourth
        int fourthStationX = (int) (centerX + radious * Math.cos(Math.toRadians(-180)));
        int fourthStationY = (int) (centerY + radious * Math.sin(Math.toRadians(-180)));
        canvas.drawCircle(fourthStationX, fourthStationY, stationRadious, paint);

        paint.setStyle(Paint.Style.STROKE);

    }

    /**
     * A plain fill in the station color; the text drawn next lands on top of it.
     */
    private void drawInnerCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);
        canvas.drawCircle(centerX, centerY, innerCircleRadius, paint);
    }


    private void drawTextInsideTheCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        // Moving the baseline down by half the text size puts the label roughly in the middle of
        // the circle.
        canvas.drawText(valueStr, centerX, centerY + textSize / 2, paint);

    }


    /**
     * Runs once on the first draw: it decodes the thumb bitmap, maps the starting label to its
     * station angle and creates sliderMatrix.
     */
    private void initSliderSelector(Canvas canvas) {
        sliderBmp = loadBitmap(getContext(), R.drawable.slider_selector2);//slider selector


        if (valueStr.equals("NO PREF")) {
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(-180)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(-180)));
        } else if (valueStr.equals("NONE")) {
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(-120)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(-120)));
        } else if (valueStr.equals("SOME")) {
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(-60)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(-60)));
        } else if (valueStr.equals("LOTS")) {
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(0)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(0)));
        }
        else{
            // Any other string also starts at the -180 station, while the circle still shows that
            // string.
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(-180)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(-180)));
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
            // Distance from the center to the latest finger point e2.
            float dist = (float) (Math.pow(e2.getX() - centerX, 2) + Math.pow(e2.getY() - centerY, 2));
            dist = (float) Math.sqrt(dist);

            // A square enclosing the whole ring; together with the distance check, it keeps
            // accepted points near the ring and inside its box.
            Rect topBoundingRect =
                    new Rect(centerX - radious,
                            centerY - radious,
                            centerX + radious, centerY + radious);

            // the scroll only counts when it is within maxTapDiff pixels of the arc and inside its bounds
            if (Math.abs(dist - radious) <= maxTapDiff
                    && topBoundingRect.contains((int) e2.getX(), (int) e2.getY())) {
                sliderHasScrolled = true;


                // Once converted, atan2 gives -180 to 180 degrees, and points above the center
                // give negative angles.
                float angle = (float) Math.atan2(e2.getY() - centerY, e2.getX() - centerX);

                float degrees = (float) Math.toDegrees(angle);
                // Only upper-half points, which the drawn arc covers, move the thumb and change
                // the label.
                if (degrees <= 0 && degrees >= -180) {

                    // The thumb follows the finger's angle while dragging; snapping to a station
                    // happens only on lift.
                    arcX = (int) (centerX + radious * Math.cos(angle));
                    arcY = (int) (centerY + radious * Math.sin(angle));

                    // Band edges at -30, -90 and -150 are the midpoints between stations. Example:
                    // -100 degrees falls in the NONE band, so the label becomes NONE and a lift
                    // snaps the thumb to -120.
                    if (degrees <= 0 && degrees >= -30) {
                        valueStr = "LOTS";
                        gravityDegrees = 0;
                    } else if (degrees < -30 && degrees >= -90) {
                        valueStr = "SOME";
                        gravityDegrees = -60;
                    } else if (degrees < -90 && degrees >= -150) {
                        valueStr = "NONE";
                        gravityDegrees = -120;
                    } else if (degrees < -150 && degrees >= -180) {
                        valueStr = "NO PREF";
                        gravityDegrees = -180;
                    }


                    // Redraws so the thumb and label follow the drag at once.
                    invalidate();
                }
            }


            // onTouch ignores this result and returns true either way.
            return false;
        }
    }

    /**
     * Returns the label of the band last dragged into, or the starting value; it changes during
     * the drag, not only on lift.
     */
    public String getSelectedValue() {
        return valueStr;
    }

}
