/*
 * Draws circular progress sized from the view's width. onDraw paints the background ring, then the
 * progress as an arc or filled sector starting at the top and running clockwise, then, in stroke
 * style, the percentage text. Colours, sizes, max and style come from the RoundProgressBar
 * attributes, and setProgress stores a value and requests a redraw.
 */
package com.calradex.aimiandroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calradex.aimiandroid.R;

/**
 * 圆环进度条: a ring (roundColor) with the progress drawn over it (roundProgressColor) and,
 * when textIsDisplayable, the percentage in the middle. style STROKE (0) draws an arc, FILL (1) a
 * filled sector.
 */
public class RoundProgressBar extends View {
	private static final int STROKE = 0;
	private static final int FILL = 1;

	private Paint paint = new Paint();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.RED);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both centre coordinates come from the width alone. getWidth() / 2 divides ints, so a
		// width of 101 gives a centre of 50.
		float centre = getWidth() / 2;
		// Moving in by half the stroke keeps the ring inside the view: width 100 with roundWidth
		// 10 gives radius 45, so the stroke spans from 40 to 50.
		float radius = centre - roundWidth / 2;
		paint.setAntiAlias(true);

		// 外层圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				// The sweep is integer math, so progress 25 of max 100 gives 360*25/100 = 90
				// degrees. useCenter true closes the shape into a sector.
				canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
		}

		// 中间的百分比
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// The float division keeps the fraction before truncation, so progress 1 of 3 shows
			// 33%.
			String text = (int) (((float) progress / max) * 100) + "%";
			float textWidth = paint.measureText(text);
			// The baseline is placed textSize/2 below the centre to bring the digits near the
			// middle.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}
	}

	/**
	 * May be called from any thread.
	 */
	public synchronized void setProgress(int progress) {
		// synchronized plus postInvalidate let a background thread set the value, and the redraw
		// then runs on the UI thread.
		this.progress = progress;
		postInvalidate();
	}
}
