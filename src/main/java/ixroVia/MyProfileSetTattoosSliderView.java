/*
 * A custom View that draws a half-circle, three-station slider with a filled inner circle showing
 * the current label and a bitmap selector on the arc. Every touch goes through a touch listener
 * into a GestureDetector. Scrolling near the arc moves the selector along it and sets valueStr and
 * a snap angle. Releasing the finger then moves the selector onto that station. Center and radius
 * are worked out again on every onDraw, and the selector's start position is set once, on the
 * first draw, from the constructor's value.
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

public class MyProfileSetTattoosSliderView extends View {

	private int centerX;
	private int centerY;

	/**
	 * Set in onDraw only, so it stays 0 until the view is first drawn; gesture handling reads it
	 * too.
	 */
	int radious;
	int stationRadious;
	int innerCircleRadius;

	Rect firstStationRect;
	private Paint paint;
	private int arcX = 0;
	private int arcY = 0;

	/**
	 * How far, in pixels, a touch's distance from the center may differ from the arc radius and
	 * still move the selector.
	 */
	float maxTapDiff = 200;

	private boolean bitmapInited = false;
	private Bitmap sliderBmp;
	Matrix sliderMatrix;
	/**
	 * Angle of the station picked during the latest scroll; ACTION_UP moves the selector there.
	 */
	private float gravityDegrees;

	private String valueStr = "";

	/**
	 * Set on the first accepted scroll and never cleared, so every later release also snaps.
	 */
	private boolean sliderHasScrolled = false;

	private float textSize;

	/**
	 * Multiples of stationRadious subtracted from the arc point to place the bitmap's top-left
	 * corner.
	 */
	float x_mul;
	float y_mul;

	int lineColor;
	int stationColor;


	public MyProfileSetTattoosSliderView(Context context, String value) {
		super(context);

		int stationFactor = (int) (getResources().getDimension(
				R.dimen.stationFactor));
		textSize = getResources().getDimension(R.dimen.slider_text_size);
		stationRadious = (int) getResources().getDimension(
				R.dimen.sliderStationRadious);
		innerCircleRadius = stationRadious * stationFactor;

		x_mul = context.getResources().getDimension(R.dimen.slider_x_multiplier);
		y_mul = context.getResources().getDimension(R.dimen.slider_y_multiplier);


		// A null value is treated as NONE, so valueStr is never null.
		if (value != null)
			valueStr = value;
		else
			valueStr = "NONE";

		final GestureDetector gdt = new GestureDetector(
				new GestureListener());

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// On release, snap the selector to the station chosen while scrolling
				if (event.getAction() == MotionEvent.ACTION_UP
						&& sliderHasScrolled == true) {
					// Example: gravityDegrees 180 gives cos -1 and sin about 0, so the selector
					// lands on the left end of the arc.
					arcX = (int) (centerX + radious * Math.cos(Math
							.toRadians(gravityDegrees)));
					arcY = (int) (centerY + radious * Math.sin(Math
							.toRadians(gravityDegrees)));

					invalidate();
				}

				// The detector sees every event, and returning true keeps the whole touch stream
				// coming to this view.
				gdt.onTouchEvent(event);
				return true;
			}
		});

		lineColor = context.getResources().getColor(R.color.slider_line_color2);
		stationColor = context.getResources().getColor(R.color.slider_station_gray2);

		init();
	}

	private void init() {

		paint = new Paint();

		paint.setColor(lineColor);

		paint.setStrokeWidth(5);

		paint.setStyle(Paint.Style.STROKE);

		// Width and height are still 0 while the constructor runs, so onDraw sets these again.
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		// Example: width 400 and stationRadious 10 give centerX 200 and radious 180, leaving room
		// for the end station circles.
		radious = centerX - (stationRadious * 2);

		RectF oval = new RectF(centerX - radious, centerY - radious, centerX
				+ radious, centerY + radious);

		paint.setColor(lineColor);
		// Screen y grows downward, so sweeping -180 degrees from 0 draws the upper half.
		canvas.drawArc(oval, 0, -180, false, paint);

		drawInnerCircle(canvas);
		drawTextInsideTheCircle(canvas);
		drawTwoStations(canvas);
		// The start position needs the center and radius, which are only known here, so it is set
		// on the first draw only.
		if (bitmapInited == false)
			initSliderSelector(canvas);

		sliderMatrix.setTranslate(arcX - (stationRadious * x_mul), arcY - (stationRadious * y_mul));
		canvas.drawBitmap(sliderBmp, sliderMatrix, paint);
	}

	private void drawTwoStations(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(stationColor);

		// Stations sit at 0 (right end), 180 (left end) and -90 (top), matching the snap angles
		// used in onScroll.
		int firstStationX = (int) (centerX + radious * Math.cos(Math
				.toRadians(0)));
		int firstStationY = (int) (centerY + radious * Math.sin(Math
				.toRadians(0)));

		firstStationRect = new Rect(firstStationX, firstStationY,
				firstStationX + radious, firstStationY + radious);
		canvas.drawCircle(firstStationX, firstStationY, stationRadious, paint);

		int secondStationX = (int) (centerX + radious * Math.cos(Math
				.toRadians(180)));
		int secondStationY = (int) (centerY + radious * Math.sin(Math
				.toRadians(180)));

		canvas.drawCircle(secondStationX, secondStationY, stationRadious, paint);

		int middleStationX = (int) (centerX + radious * Math.cos(Math
				.toRadians(-90)));
		int middleStationY = (int) (centerY + radious * Math.sin(Math
				.toRadians(-90)));

		canvas.drawCircle(middleStationX, middleStationY, stationRadious, paint);

		// drawArc on the next frame needs STROKE, so the style is put back here after both fills.
		paint.setStyle(Paint.Style.STROKE);
	}

	private void drawInnerCircle(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(stationColor);

		canvas.drawCircle(centerX, centerY, innerCircleRadius, paint);
	}

	private void drawTextInsideTheCircle(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);

		// Moving the baseline down by half the text size roughly centers the label vertically.
		canvas.drawText(valueStr, centerX, centerY + (textSize / 2), paint);
	}

	private void initSliderSelector(Canvas canvas) {
		sliderBmp = loadBitmap(getContext(), R.drawable.slider_selector2);
		// Any unknown label falls back to the left end, the same as NONE; -180 and 180 give the
		// same point.
		if (valueStr.equals("NONE")) {
				arcX = (int) (centerX + radious * Math.cos(Math
						.toRadians(-180)));
				arcY = (int) (centerY + radious * Math.sin(Math
						.toRadians(-180)));
		} else if (valueStr.equals("SOME")) {
				arcX = (int) (centerX + radious * Math.cos(Math
						.toRadians(-90)));
				arcY = (int) (centerY + radious * Math.sin(Math
						.toRadians(-90)));
		} else if (valueStr.equals("LOTS")) {
				arcX = (int) (centerX + radious * Math.cos(Math
						.toRadians(0)));
				arcY = (int) (centerY + radious * Math.sin(Math
						.toRadians(0)));
		} else {
			arcX = (int) (centerX + radious * Math.cos(Math
					.toRadians(-180)));
			arcY = (int) (centerY + radious * Math.sin(Math
					.toRadians(-180)));
		}

		sliderMatrix = new Matrix();

		sliderMatrix.setTranslate(arcX - (stationRadious * x_mul), arcY - (stationRadious * y_mul));

		bitmapInited = true;
	}

	private Bitmap loadBitmap(final Context ctx, final int id) {
		return BitmapFactory.decodeResource(ctx.getResources(), id);
	}

	private int convertDegreesToFeet(float degrees) {
		// Example: degrees 240 gives (120*36)/290 = 14 in integer math, so 14/12 + 4 = 5. For
		// degrees 100 it first adds 220, giving 11520/290 = 39, so 3 + 4 = 7.
		return (degrees > 120 && degrees <= 360) ? ((((int) degrees - 120) * 36) / 290) / 12 + 4
				: ((((int) degrees + 340 - 120) * 36) / 290) / 12 + 4;
	}

	private int convertDegreesToInches(float degrees) {
		// Same steps as convertDegreesToFeet but keeps the remainder: 240 degrees gives 14 % 12 =
		// 2.
		return (degrees > 120 && degrees <= 360) ? ((((int) degrees - 120) * 36) / 290) % 12
				: ((((int) degrees + 340 - 120) * 36) / 290) % 12;
	}

	/**
	 * Returns the label last set while scrolling, which can be read before the finger is lifted.
	 */
	public String getSelectedValue() {
		return valueStr;
	}

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			float dist = (float) (Math.pow(e2.getX() - centerX, 2) + Math.pow(
					e2.getY() - centerY, 2));
			dist = (float) Math.sqrt(dist);

			Rect topBoundingRect = new Rect(centerX - radious, centerY
					- radious, centerX + radious, centerY + radious);

			// Only follow touches close to the arc and inside its bounds
			if (Math.abs(dist - radious) <= maxTapDiff
					&& topBoundingRect.contains((int) e2.getX(),
							(int) e2.getY())) {
				sliderHasScrolled = true;
				// atan2 returns -180 to 180, and points above the center give negative angles.
				float angle = (float) Math.atan2(e2.getY() - centerY,
						e2.getX() - centerX);
				float degrees = (float) (Math.toDegrees(angle));

				// Upper half of the circle only
				if (degrees <= 0 && degrees >= -180) {
					arcX = (int) (centerX + radious * Math.cos(angle));
					arcY = (int) (centerY + radious * Math.sin(angle));

					// Bands: 0 to -45 is LOTS and snaps to 0; -45 to -135 is SOME and snaps to
					// -90; -135 to -180 is NONE and snaps to 180.
					if (degrees <= 0 && degrees >= -45) {
							valueStr = "LOTS";
							gravityDegrees = 0;
					} else if (degrees < -45 && degrees >= -90) {
						valueStr = "SOME";
						gravityDegrees = -90;
					} else if (degrees < -90 && degrees >= -135) {
						valueStr = "SOME";
						gravityDegrees = -90;
					} else if (degrees < -135 && degrees >= -180) {
							valueStr = "NONE";
							gravityDegrees = 180;
					}

					invalidate();
				}
			}

			// The touch listener ignores this result and always returns true.
			return false;
		}
	}
}
