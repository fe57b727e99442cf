/*
 * Draws a slider: an arc from 20 degrees over the top to -200 degrees, four station dots on it, a
 * disc labelled "NONE" at the center, and a selector bitmap. Touches go to a GestureDetector. Its
 * onScroll puts a drag that falls near the arc onto the arc, stores that point in arcX and arcY,
 * and calls invalidate. onDraw recomputes the whole geometry from the current size on every frame.
 * It draws the selector at the 20 degree station until a drag has set a point, and at the stored
 * point after that.
 */
package ixroVia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellelio.programize.ellelio.R;

public class TattoosSliderView extends View {

    private Paint paint;
    private float textSize;
    int stationColor, lineColor;
    private GestureDetector mGestureDetector;
    private Bitmap sliderBmp;
    Matrix sliderMatrix;
    float x_mul,y_mul;

    int radious;
    private int centerX;
    private int centerY;
    /**
     * How far, in pixels, a drag point may be from the arc and still move the selector.
     */
    float maxTapDiff=200;
    int stationRadious;

    /**
     * Zero in either coordinate means no drag has set a point yet, so a real point with a zero
     * coordinate is handled the same way.
     */
    private int arcX=0, arcY=0;
    Rect firstStationRect;

    public TattoosSliderView(Context context) {
        super(context);

        textSize = getResources().getDimension(R.dimen.slider_text_size);
        stationRadious = (int) getResources().getDimension(R.dimen.sliderStationRadious);

        x_mul = context.getResources().getDimension(R.dimen.slider_x_multiplier);
        y_mul = context.getResources().getDimension(R.dimen.slider_y_multiplier);

        // The touch listener returns true so the view keeps getting the move events that make
        // onScroll fire.
        GestureDetector gdt = new GestureDetector(new GestureListener());

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gdt.onTouchEvent(motionEvent);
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
        // Before layout, getWidth and getHeight are 0, so these start at 0; onDraw sets the real
        // center.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The radius comes from the width only, leaving two station radii of margin. Example:
        // width 600 and stationRadious 20 give centerX 300 and radious 260.
        radious = (centerX - stationRadious*2);
        RectF oval = new RectF(centerX - radious, centerY - radious, centerX + radious, centerY + radious);
        paint.setColor(lineColor);
        // Android angles run clockwise from the positive x axis, with y pointing down. Starting at
        // 20 degrees and sweeping -220 runs through the top of the circle to -200 degrees, so the
        // lower part from 20 to 160 degrees is left open.
        canvas.drawArc(oval, 20, -220, false, paint);

        drawInnerCircle(canvas);
        drawTextInsideTheCircle(canvas, "NONE");
        drawFourStations(canvas);
        // Reloads the bitmap each frame and draws the selector at the 20 degree station until a
        // drag has moved it; a dragged position is drawn below instead.
        initSliderSelector(canvas);
        // update the location of the slider selector

        if (arcX != 0 && arcY != 0){
            sliderMatrix.setTranslate(arcX - stationRadious*x_mul, arcY - stationRadious*y_mul);
            canvas.drawBitmap(sliderBmp, sliderMatrix, paint);
        }
    }

    private void drawFourStations(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);

        // Draw first station
        int firstStationX = (int)(centerX + radious * Math.cos(Math.toRadians(-200)));
        int firstStationY = (int)(centerY + radious * Math.sin(Math.toRadians(-200)));

        firstStationRect = new Rect(firstStationX, firstStationY,firstStationX + radious, firstStationY + radious);
        canvas.drawCircle(firstStationX, firstStationY, stationRadious, paint);

        // Draw second station
        int secondStationX = (int)(centerX + radious * Math.cos(Math.toRadians(-140)));
        int secondStationY = (int)(centerY + radious * Math.sin(Math.toRadians(-140)));

        canvas.drawCircle(secondStationX,  secondStationY, stationRadious, paint);

        // Draw 3rd station
        int thirdStationX = (int)(centerX + radious * Math.cos(Math.toRadians(-40)));
        int thirdStationY = (int)(centerY + radious * Math.sin(Math.toRadians(-40)));

        canvas.drawCircle(thirdStationX,  thirdStationY, stationRadious, paint);

        // Draw 4th station
        int fourthStationX = (int)(centerX + radious * Math.cos(Math.toRadians(20)));
        int fourthStationY = (int)(centerY + radious * Math.sin(Math.toRadians(20)));

        canvas.drawCircle(fourthStationX,  fourthStationY, stationRadious, paint);

        // The paint is shared, so stroke style is restored here so that the next frame's arc is
        // drawn as an outline again.
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawInnerCircle(Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stationColor);

        canvas.drawCircle(centerX, centerY, stationRadious*3, paint);
    }
    private void drawTextInsideTheCircle(Canvas canvas, String textToDraw){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        // Moving the baseline down by half the text size centres the text vertically at about
        // centerY.
        canvas.drawText(textToDraw, centerX, centerY + textSize/2, paint);

    }
    private void initSliderSelector(Canvas canvas) {
        // The resource is decoded again on every draw.
        sliderBmp = loadBitmap(getContext(), R.drawable.slider_selector);

        int firstStationX = (int)(centerX + radious * Math.cos(Math.toRadians(20)));
        int firstStationY = (int)(centerY + radious * Math.sin(Math.toRadians(20)));

        sliderMatrix = new Matrix();
        // x_mul and y_mul scale the station radius into the offset from the station point to the
        // bitmap's top-left corner.
        sliderMatrix.setTranslate(firstStationX -stationRadious*x_mul , firstStationY -stationRadious*y_mul);
        if (arcX == 0 || arcY == 0) {
            canvas.drawBitmap(sliderBmp, sliderMatrix, paint);
        }

    }

    private Shader getDrawableShader(Context ctx, int id) {
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), id);
        return new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }
    private Bitmap loadBitmap(Context ctx, int id) {
        return BitmapFactory.decodeResource(ctx.getResources(), id);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distance from the center is later compared with the radius, so only drags within
            // maxTapDiff of the arc count.
            float dist = (float) (Math.pow(e2.getX() - centerX, 2) + Math.pow(e2.getY() - centerY, 2));

            dist = (float) Math.sqrt(dist);

            // Drag points outside the circle's bounding square are ignored, even if they are
            // within maxTapDiff of the arc.
            Rect topBoundingRect = new Rect(centerX - radious, centerY - radious, centerX + radious, centerY + radious);

            if (Math.abs(dist - radious) <= maxTapDiff && (topBoundingRect.contains((int)e2.getX(),(int) e2.getY()))) {
                float angle = (float) Math.atan2(e2.getY() - centerY, e2.getX() - centerX);

                float degrees = (float) Math.toDegrees(angle);
                // atan2 gives -180 to 180 degrees. The accepted ranges, -179 to 20 and 160 to 179,
                // follow the drawn arc and ignore the open lower part. Example: a drag straight
                // above the center gives -90 and moves the selector; one straight below gives 90
                // and is ignored.
                if ((degrees <= 20f && degrees >= -179f) || (degrees >= 160f && degrees <= 179f)){
                    // Move the selector to the touched point on the arc
                    arcX = (int) (centerX + radious * Math.cos(angle));
                    arcY = (int) (centerY + radious * Math.sin(angle));

                    invalidate();
                }

            }

            // Returning false does not end the gesture, because the touch listener already returns
            // true for every event.
            return false;
        }
    }

}
