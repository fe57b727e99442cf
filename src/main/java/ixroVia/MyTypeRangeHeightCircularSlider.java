/*
 * Draws a circular two-thumb height range picker whose end stations are labelled 4'0" and 7'0",
 * and lets the user drag either thumb along the ring. The constructor sets the starting heights in
 * inches and routes touches to a gesture listener. onDraw paints the arc, a gradient center disc
 * with the range text, the two stations and the thumb bitmap twice, placing the thumbs on the
 * first draw once the view size is known. A drag near the ring picks the nearer thumb, turns the
 * touch angle into inches in heightInt or heightInt2 and requests a redraw. The getters read the
 * two heights back in ascending order, so the thumbs may cross.
 */
package ixroVia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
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

public class MyTypeRangeHeightCircularSlider extends View {

    /**
     * One Paint is shared by every draw step; each step sets the style, color and width it needs,
     * and some leave them for the next, so the order of steps in onDraw matters.
     */
    private Paint paint;
    private int centerX;
    private int centerY;
    /**
     * Ring radius in pixels, set from the width on every draw: half the width less two station
     * radii, so a 600-pixel-wide view with 10-pixel stations gets 280.
     */
    int radious;
    /**
     * Last accepted touch angle in degrees, 0 at three o'clock and growing clockwise since screen
     * y points down; computeInchesFromDegrees reads this field.
     */
    float degrees;
    float degrees1;
    float degrees2;
    Rect firstStationRect;
    private String heightStr2;
    /**
     * Thumb centers on the ring in view pixels; the thumb chooser measures touches against these
     * points, not against the matrices.
     */
    private int arcX = 0, arcY = 0;
    private int arcX2 = 0, arcY2 = 0;
    /**
     * Half-width in pixels of the band around the ring that accepts drags: with a radius of 280,
     * touches from 80 to 480 pixels from the center count.
     */
    float maxTapDiff = 200;
    /**
     * Set by initSliderSelector so the thumbs are placed from the starting heights on the first
     * draw only; later draws keep the positions set by dragging.
     */
    private boolean bitmapInited = false;
    private String heightStr = "";
    /**
     * Thumb 1 and thumb 2 heights in total inches; either may be the larger once the thumbs cross,
     * which the min and max getters resolve.
     */
    private int heightInt = 48;
    private int heightInt2;
    Matrix sliderMatrix1;
    Matrix sliderMatrix2;
    private Bitmap sliderBmp;
    /**
     * 0 before any drag, then 1 or 2 for the thumb dragged last; onDraw uses it to choose which
     * matrices to rebuild and the painting order.
     */
    private short lastMovedThumb = 0;
    private float textSize = getResources().getDimension(R.dimen.slider_text_size);
    private float smallTextSize = getResources().getDimension(R.dimen.slider_small_text_size);
    int stationRadious = (int) getResources().getDimension(R.dimen.sliderStationRadious);
    /**
     * Declared after stationRadious so the initializer sees its loaded value; a 10-pixel station
     * gives a 70-pixel center disc.
     */
    int innerCircleRadius = stationRadious * 7;
    /**
     * Scale the station radius into the offset from a thumb center to the bitmap's top-left
     * corner.
     */
    float x_mul, y_mul;
    int lineColor;
    int stationColor;

    public MyTypeRangeHeightCircularSlider(Context context, int minHeight, int maxHeight) {
        super(context);
        x_mul = context.getResources().getDimension(R.dimen.slider_x_multiplier);
        y_mul = context.getResources().getDimension(R.dimen.slider_y_multiplier);
        final GestureDetector gdt = new GestureDetector(new GestureListener());

        // Returning true keeps the whole gesture coming to this view, including the down event the
        // detector needs before it can report scrolls.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                gdt.onTouchEvent(event);
                return true;
            }
        });
        // A zero in either bound falls back to the 48 to 84 inch range; the bounds are neither
        // ordered nor clamped here.
        if (minHeight != 0 && maxHeight != 0) {
            heightInt = minHeight;
            heightInt2 = maxHeight;
        } else {
            heightInt = 48;
            heightInt2 = 84;
        }
        // Read before init because init colors the paint with lineColor.
        lineColor = context.getResources().getColor(R.color.slider_line_color2);
        stationColor = context.getResources().getColor(R.color.slider_station_gray2);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(lineColor);   /*Set the color of the arc*/
        paint.setStrokeWidth(10);     /*Set the width of the arc*/
        paint.setStyle(Paint.Style.STROKE);
        // The view usually has no size yet when the constructor runs, so these are 0 here; onDraw
        // recomputes them.
        centerX = getWidth() / 2;     /*Get x co-ordinate of the center*/
        centerY = getHeight() / 2;    /*Get y co-ordinate of the center*/
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw so a size change moves everything; the radius depends on the
        // width alone.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radious = centerX - (stationRadious * 2);

        RectF oval = new RectF(centerX - radious, centerY - radious, centerX + radious, centerY + radious);     /*Define the rectangle in which arc to be fit*/

        paint.setColor(lineColor);
        // Starts at 60 degrees and sweeps 300 degrees counterclockwise to 120, leaving the bottom
        // gap between the stations open; the paint is still in stroke style from the previous
        // steps.
        canvas.drawArc(oval, 60, -300, false, paint);    /*Draw arc using canvas*/
        // Thumb placement needs the radius computed just above, which is why it runs here rather
        // than in the constructor.
        if (!bitmapInited) {
            initSliderSelector(canvas);
        }
        // The disc goes down before the text so the range stays visible; the text drawn during
        // initSliderSelector ends up under it.
        drawInnerCircle(canvas);

        drawTextInsideTheCircle(canvas);

        drawTwoStations(canvas);

        // Before any drag both matrices are rebuilt from the stored points, so a resize keeps the
        // thumbs on the ring. After a drag only the moved thumb's matrix is rebuilt, since the
        // other point has not changed, and the moved thumb is painted first, under the other one.
        if (lastMovedThumb == 0) {
            sliderMatrix1.setTranslate(arcX - (stationRadious * x_mul), arcY - (stationRadious * y_mul));
            canvas.drawBitmap(sliderBmp, sliderMatrix1, paint);
            sliderMatrix2.setTranslate(arcX2 - (stationRadious * x_mul), arcY2 - (stationRadious * y_mul));
            canvas.drawBitmap(sliderBmp, sliderMatrix2, paint);
        } else if (lastMovedThumb == 1) {
            sliderMatrix1.setTranslate(arcX - (stationRadious * x_mul), arcY - (stationRadious * y_mul));
            canvas.drawBitmap(sliderBmp, sliderMatrix1, paint);
            canvas.drawBitmap(sliderBmp, sliderMatrix2, paint);
        } else if (lastMovedThumb == 2) {
            sliderMatrix2.setTranslate(arcX2 - (stationRadious * x_mul), arcY2 - (stationRadious * y_mul));
            canvas.drawBitmap(sliderBmp, sliderMatrix2, paint);
            canvas.drawBitmap(sliderBmp, sliderMatrix1, paint);
        }
    }

    private void drawTwoStations(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);
        // The 120-degree station sits lower left at the low end of the arc; the 60-degree one sits
        // lower right at the high end.
        int secondStationX = (int) (centerX + (radious) * Math.cos(Math.toRadians(120)));
        int secondStationY = (int) (centerY + (radious) * Math.sin(Math.toRadians(120)));
        canvas.drawCircle(secondStationX, secondStationY, stationRadious, paint);

        int firstStationX = (int) (centerX + (radious) * Math.cos(Math.toRadians(60)));
        int firstStationY = (int) (centerY + (radious) * Math.sin(Math.toRadians(60)));
        firstStationRect = new Rect(firstStationX, firstStationY, radious + firstStationX, radious + firstStationY);
        canvas.drawCircle(firstStationX, firstStationY, stationRadious, paint);
        // Leaves the paint in stroke style, which the next frame's arc relies on.
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawInnerCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);
        paint.setAntiAlias(true);
        // The gradient runs from the view origin toward the lower part of the disc and clamps
        // beyond that, so the disc's colors depend on where it sits in the view.
        paint.setShader(new LinearGradient(0, 0, (centerX + innerCircleRadius) / 2, centerY + innerCircleRadius, Color.parseColor("#3f356d"), Color.parseColor("#d21f5f"), Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, innerCircleRadius, paint);
        // Cleared so the text, stations and bitmaps drawn next are not painted with the gradient.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        // A thin white ring 20 pixels inside the disc edge; the stroke width then goes back to the
        // 10 the arc uses.
        canvas.drawCircle(centerX, centerY, innerCircleRadius - 20, paint);
        paint.setStrokeWidth(10);
    }

    private void drawTextInsideTheCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        // Prints the smaller height first whichever thumb holds it, splitting inches into feet and
        // remainder: 63 and 73 give 5'3" - 6'1". getSliderHeight parses this string, so its format
        // and order matter.
        if (heightInt < heightInt2) {
            heightStr = (heightInt / 12) + "'" + (heightInt % 12) + "\" - " + (heightInt2 / 12) + "'" + (heightInt2 % 12) + "\"";
        } else {
            heightStr = (heightInt2 / 12) + "'" + (heightInt2 % 12) + "\" - " + (heightInt / 12) + "'" + (heightInt % 12) + "\"";
        }
        // Baseline pushed down by half the text size so the line sits roughly centered on the
        // middle.
        canvas.drawText(heightStr, centerX, centerY + (textSize / 2), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(smallTextSize);
        canvas.drawText("0.0", 0, 0, paint);

        int secondStationX = (int) (centerX + (radious) * Math.cos(Math.toRadians(120)));
        int secondStationY = (int) (centerY + (radious) * Math.sin(Math.toRadians(120)));
        // The high-end label is placed at 56 degrees rather than the station's 60, and both labels
        // sit one and a half text heights below their station point.
        int firstStationX = (int) (centerX + (radious) * Math.cos(Math.toRadians(56)));
        int firstStationY = (int) (centerY + (radious) * Math.sin(Math.toRadians(56)));
        canvas.drawText("7'0\"", firstStationX, firstStationY + (3 * textSize / 2), paint);
        canvas.drawText("4'0\"", secondStationX, secondStationY + (3 * textSize / 2), paint);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Distance from the center to the current finger point; only e2 is used, so each move
            // is judged on its own.
            float dist = (float) (Math.pow((e2.getX() - centerX), 2) + Math.pow((e2.getY() - centerY), 2));
            dist = (float) Math.sqrt(dist);
            if (Math.abs(dist - radious) <= maxTapDiff) {
                short which = whichThumbWeHaveToMove(e2.getX(), e2.getY());
                float angle = (float) Math.atan2(e2.getY() - centerY, e2.getX() - centerX);
                // atan2 gives -pi to pi with y pointing down; adding 6.28 maps it to 0 up to
                // almost 360, so a touch straight above the center gives -1.5708 + 6.28, about
                // 269.8 degrees.
                if (angle < 0) {
                    angle += 6.28F;
                }
                degrees = (float) Math.toDegrees(angle);
                // Only angles on the drawn arc move a thumb; the bottom gap is ignored, and so are
                // the end stations' own angles, which the mapping would read as 92 and 85.
                if ((degrees > 120 && degrees <= 360) || (degrees >= 0 && degrees < 60)) {
                    if (which == 1) {
                        degrees1 = degrees;
                        lastMovedThumb = 1;
                        // The thumb point is projected onto the ring from the angle, so it stays
                        // on the circle wherever in the band the finger is.
                        arcX = (int) (centerX + radious * Math.cos(angle));
                        arcY = (int) (centerY + radious * Math.sin(angle));
                        if (degrees >= 120 && degrees <= 360) {
                            heightInt = computeInchesFromDegrees(degrees);
                            heightStr = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                        } else {
                            heightInt = computeInchesFromDegrees(degrees);
                            heightStr = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                        }
                    } else if (which == 2) {
                        degrees2 = degrees;
                        lastMovedThumb = 2;
                        arcX2 = (int) (centerX + radious * Math.cos(angle));
                        arcY2 = (int) (centerY + radious * Math.sin(angle));
                        if (degrees >= 120 && degrees <= 360) {
                            heightInt2 = computeInchesFromDegrees(degrees);
                            heightStr2 = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                        } else {
                            heightInt2 = computeInchesFromDegrees(degrees);
                            heightStr2 = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                        }
                    }
                    // The redraw rebuilds heightStr from both heights, replacing the single value
                    // set above.
                    invalidate();
                }
            }
            return false;
        }
    }

    private void initSliderSelector(Canvas canvas) {
        sliderBmp = loadBitmap(getContext(), R.drawable.slider_selector2);
        // The default range puts the thumbs exactly on the two stations without the mapping; the
        // call below returns an angle that is not used here.
        if (heightInt == 48 && heightInt2 == 84) {
            heightStr = "4'0''-7'0''";
            setDegreeThumbFromInches(heightInt, canvas);
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(120)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(120)));
            arcX2 = (int) (centerX + radious * Math.cos(Math.toRadians(60)));
            arcY2 = (int) (centerY + radious * Math.sin(Math.toRadians(60)));
        } else {
            // Other ranges go through the inch-to-angle mapping, which can give negative angles;
            // cosine and sine take them as they are, so 60 inches gives -140, the same point as
            // 220.
            float deg = setDegreeThumbFromInches(heightInt, canvas);
            float deg2 = setDegreeThumbFromInches(heightInt2, canvas);
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(deg)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(deg)));
            arcX2 = (int) (centerX + radious * Math.cos(Math.toRadians(deg2)));
            arcY2 = (int) (centerY + radious * Math.sin(Math.toRadians(deg2)));
        }
        sliderMatrix1 = new Matrix();
        sliderMatrix1.setTranslate(arcX - (stationRadious * x_mul), arcY - (stationRadious * y_mul));
        sliderMatrix2 = new Matrix();
        sliderMatrix2.setTranslate(arcX2 - (stationRadious * x_mul), arcY2 - (stationRadious * y_mul));
        bitmapInited = true;
    }

    private Bitmap loadBitmap(Context ctx, int resId) {
        return BitmapFactory.decodeResource(ctx.getResources(), resId);
    }

    /**
     * Picks the thumb whose center is nearer the touch, with thumb 1 winning a tie. It needs the
     * matrices that initSliderSelector creates on the first draw.
     */
    private short whichThumbWeHaveToMove(float tappedX, float tappedY) {
        float[] thumb1Values = new float[9];
        float[] thumb2Values = new float[9];
        sliderMatrix1.getValues(thumb1Values);
        sliderMatrix2.getValues(thumb2Values);
        double distFromThumb1 = Math.sqrt(Math.pow(tappedX - (arcX), 2) + Math.pow(tappedY - (arcY), 2));
        double distFromThumb2 = Math.sqrt(Math.pow(tappedX - (arcX2), 2) + Math.pow(tappedY - (arcY2), 2));
        return distFromThumb2 < distFromThumb1 ? (short) 2 : (short) 1;
    }

    private double computeCircleCircumference(float circleRadious) {
        return 2.0f * circleRadious * Math.PI;
    }

    /**
     * The fraction degrees / 360 of the circumference: radius 100 and 90 degrees give about
     * 157.08.
     */
    private float computeArcLength(float circleRadious, float degrees) {
        return (float) (2.0f * circleRadious * Math.PI * (degrees / 360.0f));
    }

    /**
     * The angle is measured from the 120-degree station; angles 0..60 get 360 added so the scale
     * runs on past the top. For 240 degrees: 120 * 36 / 300 = 14 inches, giving 1 foot above 4, so
     * 5.
     */
    private int convertDegreesToFeet(float degrees) {
        int newDegrees;
        int inches;
        int feet;
        if (degrees > 120 && degrees <= 360) {
            newDegrees = (int) degrees - 120;
            inches = (newDegrees * 36) / 300;
            feet = (inches / 12) + 4;
        } else {
            newDegrees = (int) degrees + 360 - 120;
            inches = (newDegrees * 37) / 300;
            feet = (inches / 12) + 4;
        }
        return feet;
    }

    /**
     * Same mapping as the feet conversion, keeping the remainder: 30 degrees becomes 270, and 270
     * * 37 / 300 = 33 inches, so 9 here and 6 feet there.
     */
    private int convertDegreesToInches(float degrees) {
        int newDegrees;
        int inches;
        int remainingInches;
        if (degrees > 120 && degrees <= 360) {
            newDegrees = (int) degrees - 120;
            inches = (newDegrees * 36) / 300;
            remainingInches = inches % 12;
        } else {
            newDegrees = (int) degrees + 360 - 120;
            inches = (newDegrees * 37) / 300;
            remainingInches = inches % 12;
        }
        return remainingInches;
    }

    /**
     * Adds the mapped inches to 48, reading the degrees field rather than its parameter; onScroll
     * sets that field to the same value before each call. Angles just past 120 give 48, just under
     * 360 give 76, 0 gives 77, and just under 60 give 299 * 37 / 300 = 36, so 84.
     */
    private int computeInchesFromDegrees(float degreese) {
        int newDegrees;
        int inches;
        int totalInches;
        if (degrees > 120 && degrees <= 360) {
            newDegrees = (int) degrees - 120;
            inches = (newDegrees * 36) / 300;
            totalInches = inches + 48;
        } else {
            newDegrees = (int) degrees + 360 - 120;
            inches = (newDegrees * 37) / 300;
            totalInches = inches + 48;
        }
        return totalInches;
    }

    /**
     * Spreads the 36 inches from 4'0" to 7'0" over the 300 degrees between their stations, as the
     * touch mapping does: 48 gives 120 - 360 = -240 degrees, the same point as 120, and 84 gives
     * 420 - 360 = 60. This also draws the center text on the canvas it is given.
     */
    private float setDegreeThumbFromInches(int inches, Canvas canvas) {
        // Dividing by 36f keeps the result fractional: 66 inches gives 18 * 300 / 36 = 150, then
        // 150 + 120 - 360 = -90, the top of the ring.
        float thumbDeg = (inches - 48) * 300 / 36f + 120 - 360;
        drawTextInsideTheCircle(canvas);
        return thumbDeg;
    }

    public int getSliderHeight() {
        // Reads the leading value of heightStr as total inches: "5'3\" - 6'1\"" gives 5 * 12 + 3 =
        // 63. Before the first draw heightStr is empty, and the lower value is what it would lead
        // with.
        if (heightStr.length() == 0) {
            return getMinHeight();
        }
        return Integer.parseInt(heightStr.split("'")[0]) * 12 + Integer.parseInt(heightStr.split("'")[1].split("\"")[0]);
    }

    /**
     * Wraps a decoded drawable in a shader that repeats its edge pixels beyond the bitmap's
     * bounds.
     */
    private Shader getDrawableShader(Context ctx, int resId) {
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), resId);
        return new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }


    /**
     * The heights are compared rather than read by thumb because dragging can leave thumb 1 above
     * thumb 2.
     */
    public int getMinHeight() {
        return heightInt < heightInt2 ? heightInt : heightInt2;
    }

    public int getMaxHeight() {
        return heightInt > heightInt2 ? heightInt : heightInt2;
    }
}
