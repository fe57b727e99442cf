/*
 * Draws a circular age-range slider with two draggable thumbs and reports the chosen minimum and
 * maximum age. Each frame, onDraw paints a 300-degree arc, a gradient centre disc with the range
 * text, two end stations, and two thumb bitmaps. On the first frame, initSliderSelector places the
 * thumbs from the starting ages. Drags reach GestureListener.onScroll, which picks the nearer
 * thumb, snaps it onto the arc and converts its angle to an age through the shared degrees field.
 * It then calls invalidate so onDraw runs again. The draw helpers share one Paint, and each sets
 * the style and colour it needs before drawing.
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

/**
 * My Type - Range Age - UI element
 */
public class MyTypeRangeAgeCircularSlider extends View {

    /**
     * Shared by every draw helper. Each helper changes its style, colour, shader or width, and
     * most end by putting the stroke style back for the next drawing step.
     */
    private Paint paint;
    private int centerX;
    private int centerY;
    int radious;
    Matrix sliderMatrix1;
    Matrix sliderMatrix2;
    private Bitmap sliderBmp;
    private int arcX = 0;
    private int arcY = 0;
    private int arcX2 = 0;
    private int arcY2 = 0;
    Rect firstStationRect;
    /**
     * Touches whose distance from the centre is within this many pixels of the arc radius count as
     * touching the ring.
     */
    float maxTapDiff = 200;
    private boolean bitmapInited = false;
    /**
     * Scratch angle in 0..360. onScroll writes it before calling computeAgeFromDegrees, which
     * reads only this field.
     */
    float degrees = 0;
    float degrees1 = 60;
    float degrees2 = -300;
    private String ageStr = "";
    private String ageStr2 = "";
    /**
     * The two ages are not kept in order, since the thumbs can cross. getMinAge, getMaxAge and the
     * centre text sort them when read.
     */
    private int ageInt = 18;
    private int ageInt2 = 100;
    /**
     * 0 means no drag yet, so both thumb matrices are recomputed. 1 or 2 names the thumb last
     * dragged; only that thumb's matrix is recomputed, and the other keeps its previous
     * translation.
     */
    private short lastMovedThumb = 0;
    private float textSize = getResources().getDimension(R.dimen.slider_text_size);
    private float smallTextSize = getResources().getDimension(R.dimen.slider_small_text_size);
    int stationRadious = (int) getResources().getDimension(R.dimen.sliderStationRadious);
    /**
     * The centre disc is seven station radii wide in radius.
     */
    int innerCircleRadius = stationRadious * 7;
    /**
     * Scale factors on stationRadious that move the thumb bitmap's top-left corner up and left
     * from the thumb point, roughly centring it there.
     */
    float x_mul;
    float y_mul;
    int lineColor;
    int stationColor;

    /**
     * If either age is 0, both ages fall back to 18 and 100, so a single 0 also discards the other
     * given value.
     */
    public MyTypeRangeAgeCircularSlider(Context context, int minAge, int maxAge) {
        super(context);
        x_mul = context.getResources().getDimension(R.dimen.slider_x_multiplier);
        y_mul = context.getResources().getDimension(R.dimen.slider_y_multiplier);
        GestureDetector gdt = new GestureDetector(new GestureListener());

        // Every event goes to the gesture detector and the listener returns true, so the view
        // keeps receiving the move events that become onScroll calls.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gdt.onTouchEvent(event);
                return true;
            }
        });

        if (minAge == 0 || maxAge == 0) {
            ageInt = 18;
            ageInt2 = 100;
        } else {
            ageInt = minAge;
            ageInt2 = maxAge;
        }

        lineColor = context.getResources().getColor(R.color.slider_line_color2);
        stationColor = context.getResources().getColor(R.color.slider_station_gray2);

        init();
    }

    /**
     * The centre computed here is recomputed in every onDraw from the measured size.
     */
    private void init() {
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radious = centerX - (stationRadious * 2);
        RectF oval = new RectF(centerX - radious, centerY - radious, centerX + radious, centerY + radious);
        paint.setColor(lineColor);
        // Starts at 60 degrees and sweeps back 300 degrees through 0, 270 and 180 to 120. In
        // screen angles, which grow clockwise, this leaves a 60-degree gap at the bottom.
        canvas.drawArc(oval, 60, -300, false, paint);
        // Thumb placement needs the radius, which is known only once the view has a size. The flag
        // is never cleared, so the thumbs are placed only on the first frame.
        if (!bitmapInited) {
            initSliderSelector(canvas);
        }

        drawInnerCircle(canvas);
        drawTextInsideTheCircle(canvas);
        drawTwoStations(canvas);

        if (lastMovedThumb == 0) {

            // The thumbs are drawn in order, so a thumb drawn later covers an earlier one where
            // they overlap.
            sliderMatrix1.setTranslate((arcX - (stationRadious * x_mul)), (arcY - (stationRadious * y_mul)));
            canvas.drawBitmap(sliderBmp, sliderMatrix1, paint);

            sliderMatrix2.setTranslate((arcX2 - (stationRadious * x_mul)), (arcY2 - (stationRadious * y_mul)));
            canvas.drawBitmap(sliderBmp, sliderMatrix2, paint);

        } else if (lastMovedThumb == 1) {

            sliderMatrix1.setTranslate((arcX - (stationRadious * x_mul)), (arcY - (stationRadious * y_mul)));
            canvas.drawBitmap(sliderBmp, sliderMatrix1, paint);
            canvas.drawBitmap(sliderBmp, sliderMatrix2, paint);

        } else if (lastMovedThumb == 2) {

            sliderMatrix2.setTranslate((arcX2 - (stationRadious * x_mul)), (arcY2 - (stationRadious * y_mul)));
            canvas.drawBitmap(sliderBmp, sliderMatrix2, paint);
            canvas.drawBitmap(sliderBmp, sliderMatrix1, paint);
        }
    }

    /**
     * The station at 120 degrees marks the 18 end of the arc and the one at 60 degrees marks the
     * 100 end.
     */
    private void drawTwoStations(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);

        int secondStationX = (int) (centerX + radious * Math.cos(Math.toRadians(120)));
        int secondStationY = (int) (centerY + radious * Math.sin(Math.toRadians(120)));
        canvas.drawCircle(secondStationX, secondStationY, stationRadious, paint);

        int firstStationX = (int) (centerX + radious * Math.cos(Math.toRadians(60)));
        int firstStationY = (int) (centerY + radious * Math.sin(Math.toRadians(60)));
        firstStationRect = new Rect(firstStationX, firstStationY, firstStationX + radious, firstStationY + radious);
        canvas.drawCircle(firstStationX, firstStationY, stationRadious, paint);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawInnerCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);
        paint.setAntiAlias(true);
        // A diagonal gradient fills the disc. The shader is cleared afterwards so the ring, text
        // and stations are drawn in plain colour.
        paint.setShader(new LinearGradient(0, 0, (centerX + innerCircleRadius) / 2, centerY + innerCircleRadius,
                Color.parseColor("#3f356d"), Color.parseColor("#d21f5f"), Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, innerCircleRadius, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        // A thin white outline drawn 20 pixels inside the disc edge. The stroke width is then set
        // back to 10 for the arc on the next frame.
        canvas.drawCircle(centerX, centerY, innerCircleRadius - 20, paint);
        paint.setStrokeWidth(10);
    }

    private void drawTextInsideTheCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        // Always prints the smaller age first. Thumb ages of 60 and 30 give "30 - 60".
        if (ageInt < ageInt2) {
            ageStr = ageInt + " - " + ageInt2;
        } else {
            ageStr = ageInt2 + " - " + ageInt;
        }
        canvas.drawText(ageStr, centerX, centerY + textSize / 2, paint);

        int secondStationX = (int) (centerX + radious * Math.cos(Math.toRadians(120)));
        int secondStationY = (int) (centerY + radious * Math.sin(Math.toRadians(120)));

        // The "100" label is anchored at 56 degrees rather than the station's 60. Both end labels
        // sit one and a half text heights below their stations.
        int firstStationX = (int) (centerX + radious * Math.cos(Math.toRadians(56)));
        int firstStationY = (int) (centerY + radious * Math.sin(Math.toRadians(56)));

        paint.setTextSize(smallTextSize);
        canvas.drawText("100", firstStationX, firstStationY + textSize * 3 / 2, paint);
        canvas.drawText("18", secondStationX, secondStationY + textSize * 3 / 2, paint);
    }

    private void initSliderSelector(Canvas canvas) {
        sliderBmp = loadBitmap(getContext(), R.drawable.slider_selector2);

        // For the default pair, the thumbs sit exactly on the two stations. Otherwise
        // setDegreeThumbFromAge gives angles such as -90 for age 59, which cos and sin place at
        // the top of the ring, the same point as 270.
        if (ageInt == 18 && ageInt2 == 100) {
            ageStr = "18'-100";

            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(120)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(120)));

            arcX2 = (int) (centerX + radious * Math.cos(Math.toRadians(60)));
            arcY2 = (int) (centerY + radious * Math.sin(Math.toRadians(60)));

        } else {
            float deg = setDegreeThumbFromAge(ageInt, canvas);
            float deg2 = setDegreeThumbFromAge(ageInt2, canvas);

            degrees1 = deg;
            degrees2 = deg2;

            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(deg)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(deg)));

            arcX2 = (int) (centerX + radious * Math.cos(Math.toRadians(deg2)));
            arcY2 = (int) (centerY + radious * Math.sin(Math.toRadians(deg2)));
        }
        // The matrices are created only here, and onDraw depends on this having run before it
        // draws any thumb.
        sliderMatrix1 = new Matrix();
        sliderMatrix1.setTranslate((arcX - (stationRadious * x_mul)), (arcY - (stationRadious * y_mul)));
        sliderMatrix2 = new Matrix();
        sliderMatrix2.setTranslate((arcX2 - (stationRadious * x_mul)), (arcY2 - (stationRadious * y_mul)));
        bitmapInited = true;
    }

    private Bitmap loadBitmap(Context ctx, int resId) {
        return BitmapFactory.decodeResource(ctx.getResources(), resId);
    }

    /**
     * Compares straight-line distances from the touch to each thumb point. A tie, such as both
     * thumbs at the same spot, selects thumb 2.
     */
    private short whichThumbWeHaveToMove(float tappedX, float tappedY) {
        double distFromThumb1 = Math.sqrt(Math.pow((tappedX - arcX), 2) + Math.pow((tappedY - arcY), 2)); // (x-h)²+(y-k)²
        double distFromThumb2 = Math.sqrt(Math.pow((tappedX - arcX2), 2) + Math.pow((tappedY - arcY2), 2));

        return (distFromThumb1 < distFromThumb2) ? (short) 1 : (short) 2;
    }

    /**
     * Integer arithmetic throughout. At 270 degrees, 150*85/290 = 43, and 43/12 = 3 plus 18 gives
     * 21. At 30 degrees, the shift gives 250, and 250*85/290 = 73, so 73/12 = 6 plus 18 gives 24.
     */
    private int convertDegreesToFeet(float degrees) {
        int result;
        if (degrees > 120 && degrees <= 360) {
            int newDegrees = ((int) degrees) - 120; // Reaspect the angle shift different between android and real world
            int inches = (newDegrees * 85) / 290;
            result = (inches / 12) + 18;// feet
        } else {
            int newDegrees = (((int) degrees) + 340) - 120; // Reaspect the angle shift
            int inches = (newDegrees * 85) / 290;
            result = (inches / 12) + 18;// feet
        }
        return result;
    }

    /**
     * At 270 degrees, this gives 150*82/300 = 41. At 30 degrees, it gives 270*83/300 = 74, with
     * the integer division dropping the fraction.
     */
    private int convertDegreesToInches(float degrees) {
        if (degrees > 120 && degrees <= 360) {
            int newDegrees = ((int) degrees) - 120; // Reaspect the angle shift different between android and real world
            return (newDegrees * 82) / 300;
        } else {
            int newDegrees = (((int) degrees) + 360) - 120; // Reaspect the angle shift
            return (newDegrees * 83) / 300;
        }
    }

    /**
     * Maps the shared degrees field to an age. For 270: (270-120)*82/300 = 41, so 59. Angles in
     * 0..60 are first shifted by +360-120, so 59 gives 299*83/300+18 = 100.
     */
    private int computeAgeFromDegrees() {
        if (degrees > 120 && degrees <= 360) {
            int newDegrees = ((int) degrees) - 120; // Reaspect the angle shift different between android and real world
            int years = (int) ((newDegrees * 82) / 300.0f);
            return years + 18;
        } else {
            int newDegrees = (((int) degrees) + 360) - 120; // Reaspect the angle shift
            int years = (int) ((newDegrees * 83) / 300.0f);
            return years + 18;
        }
    }

    /**
     * Inverse of the degree mapping: 82 years over the 300 degrees from 120. The result can be
     * negative, e.g. 18 gives -240, but cos/sin place that at the same point as 120. Calling this
     * also draws the centre text again.
     */
    private float setDegreeThumbFromAge(int age, Canvas canvas) {
        // (age - 18) * 300 is computed in int before dividing by 82f. For example, age 100 gives
        // 120 + 300 - 360 = 60, the end station.
        float result = 120 + ((age - 18) * 300 / 82f) - 360;
        drawTextInsideTheCircle(canvas);
        return result;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Distance from the touch to the centre, compared below with the ring radius.
            float dist = (float) (Math.pow(e2.getX() - centerX, 2) + Math.pow(e2.getY() - centerY, 2)); // (x-h)²+(y-k)²
            dist = (float) Math.sqrt(dist);

            // Check if user is touching the whole circle
            if (Math.abs(dist - radious) <= maxTapDiff) {
                // The nearer thumb is chosen before the angle check, so a touch in the bottom gap
                // still selects one but moves nothing.
                short which = whichThumbWeHaveToMove(e2.getX(), e2.getY());

                // atan2 works in screen coordinates with y pointing down, so the angle grows
                // clockwise, matching drawArc.
                float angle = (float) Math.atan2(e2.getY() - centerY, e2.getX() - centerX);
                if (angle < 0) {
                    // Negative results cover the upper half. Adding about 2π maps them into 0..2π,
                    // so straight up (-π/2) becomes about 4.71, which is roughly 270 degrees.
                    angle += 6.28f; // prevent mirror image in other half pie
                }

                degrees = (float) Math.toDegrees(angle);
                // Only touches on the drawn arc, between the end stations at 120 and 60 degrees,
                // are accepted. Touches in the gap at the bottom are ignored, and so are those
                // exactly on a station, which the mapping would read as 117 and 101.
                if ((degrees > 120 && degrees <= 360) || (degrees >= 0 && degrees < 60)) {
                    if (which == 1) {
                        lastMovedThumb = 1;
                        // The thumb is placed on the circle at the touch angle, not at the finger,
                        // so it stays on the arc even when the touch is up to maxTapDiff away from
                        // it.
                        arcX = (int) (centerX + radious * Math.cos(angle));
                        arcY = (int) (centerY + radious * Math.sin(angle));

                        if (degrees >= 120 && degrees <= 360) {
                            degrees1 = degrees;
                            // computeAgeFromDegrees reads the degrees field assigned above, so
                            // that assignment must come first.
                            ageInt = computeAgeFromDegrees();
                            ageStr = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                        } else {
                            degrees1 = degrees;
                            ageInt = computeAgeFromDegrees();
                            ageStr = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                        }
                    } else if (which == 2) {
                        lastMovedThumb = 2;
                        arcX2 = (int) (centerX + radious * Math.cos(angle));
                        arcY2 = (int) (centerY + radious * Math.sin(angle));
                        if (degrees >= 120 && degrees <= 360) {
                            degrees2 = degrees;
                            ageInt2 = computeAgeFromDegrees();
                            ageStr2 = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                        } else {
                            degrees2 = degrees;
                            ageInt2 = computeAgeFromDegrees();
                            ageStr2 = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                        }
                    }
                    // Redraws only when a thumb actually moved. Rejected angles leave the view
                    // unchanged.
                    invalidate();
                }
            }

            // The touch listener discards this return value and always reports the event as
            // handled.
            return false;
        }
    }

    /**
     * Because the thumbs can cross, either field may hold the lower age. Ages of 70 and 40 return
     * 40.
     */
    public int getMinAge() {
        return (ageInt < ageInt2) ? ageInt : ageInt2;
    }

    /**
     * When both ages are equal, this and getMinAge return the same value.
     */
    public int getMaxAge() {
        return (ageInt > ageInt2) ? ageInt : ageInt2;
    }
}
