/*
 * Draws a monthly bar chart on a Canvas: left-side value labels, day labels along the bottom and
 * one green bar per day. Callers must set the y labels, the x day strings and a progress array
 * before the view is drawn. setProgress starts a one-second animation that scales each stored
 * value from zero into aniProgress, and each frame triggers a redraw. During onDraw the y labels
 * come first, then the x labels, whose spacing is passed to the bar drawing.
 */
package com.selrovik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selrovik.util.DateUtil;

/**
 * 使用canvas绘制直方图
 */
public class HistogramView extends View {
	private final int TRUE = 1;
	/**
	 * 离左边的距离
	 */
	public static final int STARTX = 10 + 45;
	public static final int MARGINX = 30;
	public static final int MARGINY = 20;
	public static final int BOTTOMMARGIN = 20;
	public static final int RECLEFTMARGIN = 12;// rectangle Margin left
	/**
	 * X position of the first bar's right edge: 55 + 20 = 75 pixels from the left.
	 */
	public static final int DISTANCE = STARTX + 20;
	private Paint paint;
	private Paint titlePaint;
	private Paint xLinePaint;
	/**
	 * Bar values shown in the current frame, one per day; onDraw reads these, not progress.
	 */
	private int[] aniProgress;
	/**
	 * Target values from setProgress; the array must be at least as long as aniProgress or the
	 * animation indexes past its end.
	 */
	private int[] progress;
	private String[] xDays;
	private String[] yRepasts;
	/**
	 * The value drawn at full height; 100 unless setBaseValue changes it.
	 */
	private double baseValue = 100;
	private HistogramAnimation ani;

	public HistogramView(Context context) {
		super(context);
		init(context);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 纵坐标上信息
	 * 
	 * @param allRepast
	 */
	public void setYcoordinate(String[] allRepast) {
		yRepasts = allRepast;
	}

	/**
	 * 横坐标信息
	 * 
	 */
	public void setXcoordinate(String[] day) {
		xDays = day;

	}

	/**
	 * 100%对应的進食次數
	 * 
	 * @param f
	 */
	public void setBaseValue(double f) {
		baseValue = f;
	}

	/**
	 * Sizes aniProgress to one more than the absolute day gap DateUtil reports between the current
	 * month's first and last day, so both end days get a slot, and prepares the paints and the
	 * one-second animation.
	 */
	private void init(Context context) {
		String currentLastMonthDay = DateUtil.getCurrentMonthOfLastDayFormat2();
		String currentFirstMonthDay = DateUtil
				.getCurrentMonthOfFirstDayFormat2();
		int marginDay = Math.abs(DateUtil.getDayMargin(currentLastMonthDay,
				currentFirstMonthDay));
		// 当月的天数，柱形高初始为0
		aniProgress = new int[marginDay + 1];
		for (int i = 0; i < aniProgress.length; i++) {
			aniProgress[i] = 0;
		}
		// 动画执行1秒
		ani = new HistogramAnimation();
		ani.setDuration(1000);
		xLinePaint = new Paint();
		titlePaint = new Paint();
		paint = new Paint();
		// xLinePaint x,y坐标线的画笔
		xLinePaint.setColor(Color.DKGRAY);
		titlePaint.setColor(Color.BLACK);
	}

	/**
	 * The caller's array is kept by reference, so later changes to it show up in the remaining
	 * frames.
	 */
	public void setProgress(int[] progress) {
		this.progress = progress;
		startAnimation(ani);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * Needs yRepasts and xDays set first. canvasYData runs before canvasXData because it sets
	 * titlePaint's size to 18 and its right alignment, which the day labels then reuse.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// the x,y polyLine
		canvas.drawLine(STARTX, h - BOTTOMMARGIN, w - MARGINX, h - BOTTOMMARGIN,
				xLinePaint);
		canvas.drawLine(STARTX, 0, STARTX, h - BOTTOMMARGIN, xLinePaint);
		// y坐标说明
		int yDistance = canvasYData(canvas, h);
		// x坐标说明
		int xDistance = canvasXData(canvas, w, h);
		// canvas rectangle画矩形
		canvasRec(canvas, h, yDistance, xDistance);
	}

	/**
	 * Each bar is 12 pixels wide and ends at the x axis. For h = 420 the usable height is 380, so
	 * a value of 50 with baseValue 100 gives rh = 190, top = 210 and bottom = 400: half the
	 * height.
	 */
	private void canvasRec(Canvas canvas, int h, int yDistance, int xDistance) {
		if (aniProgress == null || aniProgress.length <= 0) {
			return;
		}

		for (int i = 0; i < aniProgress.length; i++) {
			int progress = aniProgress[i];
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(18);
			paint.setColor(Color.parseColor("#4DBA7A"));
			Rect rect = new Rect();
			// Bar i spans from xDistance*i + 63 to xDistance*i + 75, so with xDistance 31, bar 1
			// covers 94 to 106.
			rect.left = xDistance * i + DISTANCE - RECLEFTMARGIN;
			rect.right = xDistance * i + DISTANCE;
			// y坐标总体有100%
			int rh = (int) (yDistance * (1 - (progress / baseValue)));
			rect.top = BOTTOMMARGIN + rh;
			// 自顶部距离自底部的距离
			rect.bottom = h - BOTTOMMARGIN;
			canvas.drawRect(rect, paint);// 画出长方形
		}

	}

	/**
	 * Splits the width left after the 55-pixel left and 30-pixel right margins into xDays.length +
	 * 1 columns. For w = 1085 and 31 days that is 1000 / 32 = 31 pixels, the spacing the bars also
	 * use.
	 */
	private int canvasXData(Canvas canvas, int w, int h) {

		int canvasWidth = w - MARGINX - STARTX;
		int columCounts = xDays.length + 1;
		// The last entry's number decides the month length, so xDays must hold numeric strings in
		// day order.
		int dayCounts = Integer.parseInt(xDays[xDays.length - 1]);
		int xDistance = canvasWidth / columCounts;
		if (dayCounts == 28) {
			for (int i = 0; i < columCounts - 1; i++) {
				int day = Integer.parseInt(xDays[i]);
				if (day == 1) {
					// The baseline y is h, the bottom edge of the view. With right alignment the
					// text ends at the bar's right edge.
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
				if (day % 5 == 0) {
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
				if (day == 28) {
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
			}
		}
		if (dayCounts == 29) {
			for (int i = 0; i < columCounts - 1; i++) {
				int day = Integer.parseInt(xDays[i]);
				if (day == 1) {
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
				if (day % 5 == 0) {
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
				if (day == 29) {
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
			}
		}
		// For 30-day months the day 30 label already comes from the multiple-of-5 test, so no
		// separate last-day check is needed.
		if (dayCounts == 30) {
			for (int i = 0; i < columCounts - 1; i++) {
				int day = Integer.parseInt(xDays[i]);
				if (day == 1) {
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h-BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
				if (day % 5 == 0) {
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
			}
		}
		if (dayCounts > 30) {
			for (int i = 0; i < columCounts - 1; i++) {
				int day = Integer.parseInt(xDays[i]);
				if (day == 1) {
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
				// Day 30 is skipped in 31-day months, so only day 31 is labelled at the end.
				if (day % 5 == 0 && day != 30) {
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
				if(day == 31){
					canvas.drawText(xDays[i],xDistance*i+DISTANCE,h - BOTTOMMARGIN+BOTTOMMARGIN,titlePaint);
				}
				
			}
		}
		return xDistance;
	}

	/**
	 * The first label is drawn at the top, at y = 32, and each later one a section lower. For h =
	 * 420 and six labels, the sections are 380 / 5 = 76, so the labels land at 32, 108 and so on
	 * up to 412. At least two labels are required, or the section height divides by zero.
	 */
	private int canvasYData(Canvas canvas, int h) {

		// 预留上下边距
		int yDistance = h - BOTTOMMARGIN * 2;
		// y轴平分为若干份
		int everySectionHeight = yDistance / (yRepasts.length - 1);
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		titlePaint.setTextSize(18);
		titlePaint.setAntiAlias(true);
		titlePaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < yRepasts.length; i++) {
			String text = yRepasts[i];
			canvas.drawText(text, STARTX - 6, (BOTTOMMARGIN * 1.6f)+ i * everySectionHeight, titlePaint);
		}
		return yDistance;
	}

	/**
	 * interpolatedTime runs from 0 to 1 over the one-second duration, and each call scales every
	 * target value. At 0.5, a value of 50 shows as 25.
	 */
	private class HistogramAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				for (int i = 0; i < aniProgress.length; i++) {
					aniProgress[i] = (int) (progress[i] * interpolatedTime);
				}
			} else {
				// The final frame copies the exact targets, so truncation from the int cast never
				// leaves a bar short.
				for (int i = 0; i < aniProgress.length; i++) {
					aniProgress[i] = progress[i];
				}

			}
			// Requests a redraw from the animation callback so onDraw picks up the new frame
			// values.
			postInvalidate();

		}

	}

	/**
	 * 
	 * @param context
	 * @param dipValue
	 *            先算出来运行的密度，然后在乘以传进来的dpi；px=dpi*density,px到dpi对换
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		// Rounds to the nearest pixel: 10 dp at density 2.0 gives 20.5, which truncates to 20.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
