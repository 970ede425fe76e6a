/*
 * Draws one month as a 7x7 grid: the top row holds weekday names starting on Sunday, and the six
 * rows below hold the days, each with an optional status word taken from the map passed to setMap.
 * The shown month is kept in mShowDate, always on day 1. showMonth moves it and can report the
 * change. onSizeChanged sizes the cells and reports their height. A tap on a day cell is turned
 * back into a date and passed to clickDate.
 */
package com.welrobex.renrenpark.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.welrobex.renrenpark.bean.CustomDate;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 自绘的月历：第一行是星期，下面6行是日期，日期下方显示 可售/售罄
 */
public class CalendarView extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	public interface CallBack {
		void onMesureCellHeight(int cellSpace);

		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}

	private CallBack mCallBack;
	private CustomDate mShowDate;// 显示的年月
	/**
	 * setMap must be called before the first draw, because onDraw reads this map directly.
	 */
	private HashMap<String, String> map;// 日期（"yyyy-MM-dd"）→ 可售/售罄
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cellWidth, cellHeight;

	public CalendarView(Context context, CallBack callBack) {
		super(context);
		mCallBack = callBack;
		Calendar c = Calendar.getInstance();
		mShowDate = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
		invalidate();
	}

	public CustomDate getShowDate() {
		return mShowDate;
	}

	// 显示 base 之后第 months 个月（负数向前），notify 为 true 时回调 changeDate
	public void showMonth(CustomDate base, int months, boolean notify) {
		Calendar c = Calendar.getInstance();
		// Calendar rolls an out-of-range month into the year: base month 11 with months 3 gives
		// index 13, which becomes month 2 of the following year.
		c.set(base.year, base.month - 1 + months, 1);
		mShowDate = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
		invalidate();
		if (notify) {
			mCallBack.changeDate(mShowDate);
		}
	}

	// 本月1日是星期几（0为周日）
	private int firstWeekDay() {
		Calendar c = Calendar.getInstance();
		c.set(mShowDate.year, mShowDate.month - 1, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives the WEEK column index.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int monthDays() {
		Calendar c = Calendar.getInstance();
		c.set(mShowDate.year, mShowDate.month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cellWidth = w / 7f;
		cellHeight = h / 7f;
		mCallBack.onMesureCellHeight((int) cellHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setTextSize(cellHeight / 3);
		mPaint.setColor(0xFF666666);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), cellHeight * 0.6f, mPaint);
		}
		Calendar today = Calendar.getInstance();
		boolean thisMonth = today.get(Calendar.YEAR) == mShowDate.year
				&& today.get(Calendar.MONTH) + 1 == mShowDate.month;
		int first = firstWeekDay();
		int days = monthDays();
		for (int day = 1; day <= days; day++) {
			// The index counts grid cells from the first date cell. If the 1st falls on column 3,
			// day 10 gets index 12, which is column 5 and date row 1, drawn in grid row 2 below
			// the weekday row.
			int index = first + day - 1;
			float x = cellWidth * (index % 7 + 0.5f);
			float y = cellHeight * (index / 7 + 1);
			mPaint.setTextSize(cellHeight / 3);
			mPaint.setColor(thisMonth && today.get(Calendar.DAY_OF_MONTH) == day ? 0xFF1E90FF : 0xFF333333);
			canvas.drawText(String.valueOf(day), x, y + cellHeight * 0.45f, mPaint);
			String status = map.get(String.format("%d-%02d-%02d", mShowDate.year, mShowDate.month, day));
			if (status != null) {
				mPaint.setTextSize(cellHeight / 5);
				mPaint.setColor("可售".equals(status) ? 0xFF2EB360 : 0xFF999999);
				canvas.drawText(status, x, y + cellHeight * 0.8f, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Subtracting 1 skips the weekday row, so a tap there gives row -1 and is dropped by
			// the row >= 0 check.
			int row = (int) (event.getY() / cellHeight) - 1;
			int col = (int) (event.getX() / cellWidth);
			// Reverses the drawing index: with first = 3, a tap in row 1, column 5 gives 7 + 5 - 3
			// + 1 = 10.
			int day = row * 7 + col - firstWeekDay() + 1;
			if (row >= 0 && day >= 1 && day <= monthDays()) {
				mCallBack.clickDate(new CustomDate(mShowDate.year, mShowDate.month, day));
			}
		}
		// Consuming every event, including DOWN, is what lets the matching UP arrive here.
		return true;
	}
}
