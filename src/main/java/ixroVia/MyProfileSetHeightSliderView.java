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
 * Circular height picker. 4'0" sits at 120 degrees and 7'0" at 60 degrees, running clockwise on
 * screen (y grows downward), with a gap at the bottom. The height is kept in inches in heightInt
 * and as text in heightStr.
 */
public class MyProfileSetHeightSliderView extends View {

    private Paint paint;

    //Slider arc radius and view center coordinates.
    int radious, centerX, centerY;
    /**
     * Last angle accepted by onScroll. computeInchesFromDegrees reads this field rather than its
     * parameter.
     */
    float degrees;
    Rect firstStationRect;
    private int arcX = 0;
    private int arcY = 0;
    float x_mul, y_mul;
    /**
     * Pixels a touch may lie off the ring, inward or outward, and still move the thumb.
     */
    float maxTapDiff = 200;
    private Bitmap sliderBmp;
    private boolean bitmapInited = false;

    /**
     * Stays empty until drawing fills it from heightInt or onScroll sets it.
     */
    private String heightStr = "";

    private int heightInt = 48;

    //Colors
    int lineColor, stationColor;

    /**
     * Field initializers run after the View constructor, so getResources() is available here.
     */
    private float textSize = getResources().getDimension(R.dimen.slider_text_size);
    private float smallTextSize = getResources().getDimension(R.dimen.slider_small_text_size);
    int stationRadious = (int) getResources().getDimension(R.dimen.sliderStationRadious);
    int innerCircleRadius = (int) getResources().getDimension(R.dimen.sliderInnerCircleRadius);

    Matrix sliderMatrix;

    public MyProfileSetHeightSliderView(Context context, int height) {
        super(context);

        x_mul = context.getResources().getDimension(R.dimen.slider_x_multiplier);
        y_mul = context.getResources().getDimension(R.dimen.slider_y_multiplier);

        // Always returning true keeps the view receiving the move events the detector needs to
        // report scrolls.
        final GestureDetector gdt = new GestureDetector(new GestureListener());

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gdt.onTouchEvent(event);
                return true;
            }
        });

        //Check if height passed on had value that is not auto load
        //if yes, assign it to the heightInt var, else leave default
        //4'0'' (48 inches)
        if(height != 0){
            heightInt = height;
        }

        //Colors
        lineColor = context.getResources().getColor(R.color.slider_line_color2);
        stationColor = context.getResources().getColor(R.color.slider_station_gray2);

        init();
    }

    private void init(){
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(10.0f);
        paint.setStyle(Paint.Style.STROKE);

        // Before layout width and height are 0, so onDraw recomputes the center on every frame.
        centerX = getWidth()/2;
        centerY = getHeight()/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerX = getWidth()/2;
        centerY = getHeight()/2;

        //Draw arc (with gap in the bottom the begining and end)
        radious = centerX - stationRadious * 2;

        final RectF oval = new RectF(
                centerX - radious,
                centerY - radious,
                centerX + radious,
                centerY + radious);

        // Sweeping -300 degrees from 60 runs counterclockwise through the top to 120, leaving the
        // gap between 60 and 120 at the bottom.
        paint.setColor(lineColor);
        canvas.drawArc(oval, 60, -300, false, paint);

        //Load slider selector
        if(!bitmapInited){
            initSliderSelector(canvas);
        }

        //Draw interri station circle
        drawInnerCircle(canvas);

        //Draw small text inside the inner circle
        drawTextInsideTheCircle(canvas);

        //Draw the two stations solid points
        drawTwoStations(canvas);

        //Draw thumb selector bitmap with offset
        sliderMatrix.setTranslate(arcX - (stationRadious * x_mul), arcY - (stationRadious * y_mul));//offset
        // Drawn last so the thumb sits above the ring, the inner circle and the station dots.
        canvas.drawBitmap(this.sliderBmp, sliderMatrix, paint);
    }

    /**
     * Shares paint with the other drawing steps. Only the style is returned to STROKE; the color
     * stays at stationColor.
     */
    private void drawTwoStations(Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);
        //First draw the second station so it will be drawn below the first
        int secondStationX, secondStationY;
        secondStationX = (int) (centerX + radious * Math.cos(Math.toRadians(122)));
        secondStationY = (int) (centerY + radious * Math.sin(Math.toRadians(122)));

        canvas.drawCircle(secondStationX, secondStationY, stationRadious, paint);

        //Then draw the first station
        int firstStationX, firstStationY;

        firstStationX = (int) (centerX + radious * Math.cos(Math.toRadians(60)));
        firstStationY = (int) (centerY + radious * Math.sin(Math.toRadians(60)));

        firstStationRect = new Rect(firstStationX, firstStationY, firstStationX + radious, firstStationY + radious);

        canvas.drawCircle(firstStationX, firstStationY, stationRadious, paint);

        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawInnerCircle(Canvas canvas){

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);

        paint.setAntiAlias(true);
        paint.setShader(new LinearGradient(0, 0, (centerX + innerCircleRadius)/2, (centerY + innerCircleRadius),
                Color.parseColor("#3f356d"),
                Color.parseColor("#d21f5f"), Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, innerCircleRadius, paint);
        // The gradient must be cleared here, or every later draw with this paint, text included,
        // would use it.
        paint.setShader(null);

        //Draw small circle lines thickness
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);

        // A 2px white ring 20px inside the filled circle. The stroke width then goes back to 10px.
        canvas.drawCircle(centerX,centerY,innerCircleRadius - 20, paint);
        paint.setStrokeWidth(10);
    }

    private void drawTextInsideTheCircle(Canvas canvas){

        int firstStationX, firstStationY, secondStationX, secondStationY;

        secondStationX = (int) (centerX + radious * Math.cos(Math.toRadians(120)));
        secondStationY = (int) (centerY + radious * Math.sin(Math.toRadians(120)));

        canvas.drawCircle(secondStationX, secondStationY, stationRadious, paint);

        firstStationX = (int) (centerX + radious * Math.cos(Math.toRadians(60)));
        firstStationY = (int) (centerY + radious * Math.sin(Math.toRadians(60)));

        //Draw small text for the two station
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(smallTextSize);
        // Labels sit 1.5 text sizes below each station point, e.g. 60px for a textSize of 40.
        canvas.drawText("7'0\"", firstStationX, firstStationY + textSize * 3 / 2, paint);
        canvas.drawText("4'0\"", secondStationX, secondStationY + textSize * 3 / 2, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        // Built only when empty, e.g. 70 inches gives "5'10\"". onScroll sets heightStr and
        // heightInt together.
        if(this.heightStr == null || this.heightStr.length() == 0){
            this.heightStr = (this.heightInt / 12) + "'" + (this.heightInt % 12) + "\"";
        }
        // The baseline is moved down half a text size so the text sits roughly centered on the
        // circle.
        canvas.drawText(this.heightStr, centerX, centerY + textSize / 2, paint);
    }

    private void initSliderSelector(Canvas canvas){
        sliderBmp = loadBitmap(getContext(), R.drawable.slider_selector2);

        //Set the cursor height thumb accordingly:
        //If the height passed on is different then 4'0
        float deg = 0;
        // Height 48 skips the formula and uses exactly 120 degrees. Other heights use it, e.g. 70
        // inches gives 22 * 300 / 36 + 120 - 360 = -56.7 degrees.
        if(heightInt != 48){
            deg = setDegreeThumbFromInches(heightInt, canvas);
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(deg)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(deg)));
        }
        else{
            //Default height, thumb starts at the 4'0 station (120 degrees)
            this.heightStr = "4'0''";
            // The return value is discarded; the call is made so the height text is drawn.
            setDegreeThumbFromInches(heightInt, canvas);
            arcX = (int) (centerX + radious * Math.cos(Math.toRadians(120)));
            arcY = (int) (centerY + radious * Math.sin(Math.toRadians(120)));
        }

        //Prepare thumb selector matrix with offset
        sliderMatrix = new Matrix();
        sliderMatrix.setTranslate(arcX - (stationRadious * x_mul), arcY - (stationRadious * y_mul));//offset


        // Set last so later frames skip reloading the bitmap and resetting the thumb.
        bitmapInited = true;
    }
    private Bitmap loadBitmap(Context ctx, int res) {
        return BitmapFactory.decodeResource(ctx.getResources(), res);
    }

    /**
     * Returns the circle circumference based on it's RADIOUS using the formula C = 2*r*PI
     * @param radious the circle radius
     * @return the circumference
     */
    private double computeCircleCircumference(float radious){
        return 2 * radious * Math.PI;
    }

    /**
     * Computes the length of an arc of the given circle spanning the given degrees.
     * @param radious the circle radius
     * @param degrees the arc angle in degrees
     * @return the arc length
     */
    private float computeArcLength(float radious, float degrees){
        // E.g. radius 100 over 90 degrees gives about 157.08.
        return (float) (2 * radious * Math.PI * (degrees / 360));
    }

    /**
     * Calculates the current feet (based on degrees) thus displays it for the user.
     * @param degrees thumb angle in degrees
     * @return number of feet
     */
    private int convertDegreesToFeet(float degrees){
        // Maps 300 degrees of ring to 36 inches above 4'0": 240 degrees gives 120 * 36 / 300 = 14
        // inches, so 5 feet. Angles of 120 or below are treated as lying past 360.
        if(degrees > 120 && degrees <= 360) {
            int tempInt = (int) degrees - 120;//minus 120 since slider starts at 120 degrees.
            tempInt *= 36;//36 inches over 300 degrees
            tempInt /= 300;

            int feet, feetByTwelveInches;
            feetByTwelveInches = tempInt / 12;

            feet = 4 + (feetByTwelveInches);//Set start value as 4 since our slider starts at 120 degrees.
            return feet;
        }

        else {
            int tempInt = (int) degrees + 360 - 120;//minus 120 since slider starts at 120 degrees.
            tempInt = tempInt * 37 / 300;

            int feet, feetByTwelveInches;
            feetByTwelveInches = (tempInt) / 12;

            feet = 4 + feetByTwelveInches;//Set start value as 4 since our slider starts at 120 degrees.
            return feet;
        }

    }

    /**
     * Calculates the inches based on degrees
     */

    private int convertDegreesToInches(float degrees){
        // Same mapping as convertDegreesToFeet but keeps the remainder: 240 degrees gives 14
        // inches, so 2, shown as 5'2".
        if(degrees > 120 && degrees <= 360) {
            int tempInt = (int) degrees - 120;//minus 120 since slider starts at 120 degrees.
            tempInt *= 36;//36 inches over 300 degrees
            tempInt /= 300;

            int inches;
            inches = tempInt % 12;

            return inches;
        }

        else {
            int tempInt = (int) degrees + 360 - 120;//minus 120 since slider starts at 120 degrees.
            tempInt *= 37;//37 inches over 300 degrees
            tempInt /= 300;

            int inches;

            inches = tempInt % 12;
            return inches;
        }

    }

    /**
     * Calculates number of inches based on the current {@link #degrees}
     * @param degreese unused, the field value is used instead
     * @return total number of inches
     */
    private int computeInchesFromDegrees(float degreese){
        // Integer division truncates after multiplying. 240 degrees gives 48 + 14 = 62 inches, and
        // 59 degrees, the far end, gives 48 + 299 * 37 / 300 = 84, as the text shows.
        if(degrees > 120 && degrees <= 360) {
            int tempInt = (int) degrees - 120;
            tempInt *= 36;//36 inches over 300 degrees
            tempInt /= 300;


            int inches;

            inches = 48 + (tempInt);//The minimum value is 48 inches.
            return inches;
        }
        //TODO: THIS IS A ROUGH CALC
        else {
            int tempInt = (int) degrees + 360 - 120;//minus 120 since slider starts at 120 degrees.
            tempInt *= 37;//37 inches over 300 degrees, as in convertDegreesToInches
            tempInt /= 300;


            int  inches;

            inches = 48 + (tempInt);
            return inches;
        }

    }

    /**
     * This function computes the thumb position on the slider (in degrees) based on
     * the given height in inches, and draws the height text.
     * @return the thumb angle in degrees
     */
    private float setDegreeThumbFromInches(int totalNumberOfInches, Canvas canvas){
        // The local degrees hides the field, which is left unchanged. 36 inches over 300 degrees,
        // as the drag maps them: 70 inches gives 22 * 300 / 36 + 120 - 360 = -56.7 degrees, the
        // same point as 303.3, and 80 inches gives 26.7.
        float degrees = ((totalNumberOfInches - 48) * 300 / 36f) + 120f;
        degrees -= 360;
        //Display the feet and inches
        drawTextInsideTheCircle(canvas);
        return degrees;
    }

    public int getSliderHeight(){
        // Parses feet before the first ' and inches before the first ", so "5'10\"" gives 70 and
        // "4'0''" gives 48. Before the first draw heightStr is empty and parsing throws
        // NumberFormatException.
        return Integer.parseInt(heightStr.split("\'")[0]) * 12 + Integer.parseInt(heightStr.split("\'")[1].split("\"")[0]);
    }

    /**
     * Private class that inherits from SimpleOnGestureListener class in order to provide
     * a scrollable listener for the user that interacts with it's UI, the listener is used
     * to scroll/spin the slider, thus allowing it to select beginning from 4'0'' and above.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float dist;

            dist = (float) (Math.pow(e2.getX() - centerX, 2) + Math.pow(e2.getY() - centerY, 2));
            dist = (float) Math.sqrt(dist);

            float angle;

            if(Math.abs(dist - radious) <= maxTapDiff){
                //The touch is close enough to the arc, set the angle based on x,y relative to the center.
                angle = (float) Math.atan2(e2.getY() - centerY, e2.getX() - centerX);

                // atan2 returns -pi to pi; adding 6.28 brings negative angles into the positive
                // range, e.g. -pi/2 becomes about 4.71 rad, roughly 270 degrees.
                if(angle < 0.0f){
                    angle += 6.28f;
                }

                degrees = (float) Math.toDegrees(angle);
                // Touches in the bottom gap, above 59 and up to 120 degrees, are ignored so the
                // thumb never leaves the ring; exactly 120 would read as 7'8".
                if(degrees > 120 && degrees < 360 ||
                        degrees >= 0 && degrees <= 59
                ) {

                    arcX = (int) (centerX + radious * Math.cos(angle));
                    arcY = (int) (centerY + radious * Math.sin(angle));

                    if(degrees >= 120 && degrees <= 350){
                        heightInt = computeInchesFromDegrees(degrees);
                        heightStr = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                    }
                    else{
                        heightInt = computeInchesFromDegrees(degrees);
                        heightStr = convertDegreesToFeet(degrees) + "'" + convertDegreesToInches(degrees) + "\"";
                    }

                    invalidate();
                }
            }
            return false;
        }
    }
}
