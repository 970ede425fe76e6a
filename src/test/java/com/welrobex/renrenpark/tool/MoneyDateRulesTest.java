/*
 * Checks the yuan-to-fen and date helpers of RrParkTools against fixed examples. It then drives
 * CalendarSelectActivity under Robolectric to check that each calendar day is marked available
 * (可售) or sold out (售罄) from its stock count. The calendar tests build a FindCalendarBean, pass it
 * in the launch intent under "parseObject", and read the marks back by drawing the current page
 * onto a canvas and scanning the recorded text. Dates are built relative to the current month, so
 * the expectations hold whenever the tests run.
 */
package com.welrobex.renrenpark.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welrobex.renrenpark.PayCardOrderTest;
import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.activity.CalendarSelectActivity;
import com.welrobex.renrenpark.bean.FindCalendarBean;
import com.welrobex.renrenpark.bean.FindCalendarObjectBean;
import com.welrobex.renrenpark.view.calendar.CalendarView;
import com.welrobex.renrenpark.view.calendar.CustomViewPagerAdapter;

/**
 * 元与分、日期工具、日历的库存标记（可售/售罄）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayCardOrderTest.RealSleep.class)
public class MoneyDateRulesTest {

	@Test
	public void yuanToFenAsThePayScreensUseIt() {
		// 充值标签去掉“元”、停车费去掉“￥”后转为分
		assertEquals("10000", RrParkTools.changeY2F("100"));
		// Two decimal places shift into whole fen, so 12.50 becomes 1250; the next line checks
		// that the smallest amount, 0.01, becomes 1.
		assertEquals("1250", RrParkTools.changeY2F("12.50"));
		assertEquals("1", RrParkTools.changeY2F("0.01"));
		// 停车卡：订单金额标签 → 元（去汉字后再去掉冒号）与分
		String label = "订单金额：12.5元";
		// removeHanZhiOnly is expected to keep the full-width colon and the number, while
		// removeHanZhi also drops the colon and converts 12.5 yuan to 1250 fen.
		assertEquals("：12.5", RrParkTools.removeHanZhiOnly(label));
		assertEquals("1250", RrParkTools.removeHanZhi(label));
		assertEquals("20000", RrParkTools.removeHanZhi("订单金额：200.00元"));
	}

	@Test
	public void cardDates() {
		// 日历给的 yyyy-M-d 加 0 天只规整格式；跨月、闰年
		assertEquals("2016-03-05", RrParkTools.calculateEndDate("2016-3-5", 0));
		// 2016 is a leap year, so Feb 28 plus one day is Feb 29; in 2015 the same step rolls over
		// to Mar 1.
		assertEquals("2016-02-29", RrParkTools.calculateEndDate("2016-02-28", 1));
		assertEquals("2015-03-01", RrParkTools.calculateEndDate("2015-02-28", 1));
		// 月卡：加一个月，月末落到下月最后一天
		assertEquals("2016-02-29", RrParkTools.calculateEndMonth("2016-01-31", 1));
		assertEquals("2016-01-15", RrParkTools.calculateEndMonth("2015-12-15", 1));
		// 日卡的每一天：不含截至日期；月卡起止相同时只有起始日
		assertArrayEquals(new String[] { "2015-12-31", "2016-01-01" }, RrParkTools.BetweenDateArry("2015-12-31", "2016-01-02"));
		// Equal start and end dates still yield the start day rather than an empty array.
		assertArrayEquals(new String[] { "2016-01-31" }, RrParkTools.BetweenDateArry("2016-01-31", "2016-01-31"));
		// A date-time string is cut to its date, and a non-date text such as 未知 comes back
		// unchanged.
		assertEquals("2015-06-01", RrParkTools.swapForStrYear("2015-06-01 18:00:00"));
		assertEquals("未知", RrParkTools.swapForStrYear("未知"));
	}

	@Test
	public void calendarMarksEachDayByItsStock() {
		FindCalendarBean bean = new FindCalendarBean();
		List<FindCalendarObjectBean> days = new ArrayList<FindCalendarObjectBean>();
		// Residue 3 marks the day available; residue 0 and residue -1 on the next two lines both
		// count as sold out.
		days.add(day(month(0) + "05", 3));
		// A date with a time suffix must still land on day 6.
		days.add(day(month(0) + "06 00:00:00", 0));
		days.add(day(month(0) + "07", -1));
		bean.setObject(days);
		CalendarSelectActivity cal = calendar(bean);
		assertEquals("5可售 6售罄 7售罄 ", marks(cal));
		// 服务器刷新后换成新的库存表
		days.clear();
		days.add(day(month(0) + "06", 1));
		cal.jsonDate(bean);
		assertEquals("6可售 ", marks(cal));
		cal.findViewById(R.id.rl_back).performClick();
	}

	@Test
	public void calendarPagesShowTheirOwnMonth() {
		// 本月5日可售、下月5日售罄：各月只标自己的日子
		FindCalendarBean bean = new FindCalendarBean();
		List<FindCalendarObjectBean> days = new ArrayList<FindCalendarObjectBean>();
		days.add(day(month(0) + "05", 3));
		// Next month's sold-out day 5 must not show on this month's page.
		days.add(day(month(1) + "05", 0));
		bean.setObject(days);
		CalendarSelectActivity cal = calendar(bean);
		assertEquals("5可售 ", marks(cal));
		// 手指滑到下个月，再按“上个月”回到本月
		ViewPager pager = (ViewPager) cal.findViewById(R.id.viewpager);
		pager.beginFakeDrag();
		// A leftward drag of 60% of the page width moves the pager to the next month.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		// Runs the posted scroll and page-change work so the new page is current before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5售罄 ", marks(cal));
		cal.findViewById(R.id.btnPreMonth).performClick();
		assertEquals(month(0).substring(0, 4) + "年", ((TextView) cal.findViewById(R.id.show_year_view)).getText().toString());
		// The month header drops the leading zero, e.g. "2015-06-" gives "6月".
		assertEquals(Integer.parseInt(month(0).substring(5, 7)) + "月", ((TextView) cal.findViewById(R.id.show_month_view)).getText().toString());
		assertEquals("5可售 ", marks(cal));
		cal.findViewById(R.id.rl_back).performClick();
	}

	// 本月之后第 n 个月，如 "2015-06-"
	private static String month(int n) {
		// Adds n months to today; in December, month(1) gives the next year, e.g. "2016-01-".
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, n);
		return new SimpleDateFormat("yyyy-MM-", Locale.CHINA).format(c.getTime());
	}

	private static CalendarSelectActivity calendar(FindCalendarBean bean) {
		Intent intent = new Intent();
		intent.putExtra("parseObject", bean);
		// setup() takes the activity through create, start and resume, so its views exist for
		// findViewById and drawing.
		return Robolectric.buildActivity(CalendarSelectActivity.class, intent).setup().get();
	}

	private static FindCalendarObjectBean day(String date, int residue) {
		FindCalendarObjectBean d = new FindCalendarObjectBean();
		d.setDate(date);
		d.setResidue(residue);
		return d;
	}

	// 当前页的月历画出的标记，如 "5可售 6售罄 "
	public static String marks(CalendarSelectActivity cal) {
		ViewPager pager = (ViewPager) cal.findViewById(R.id.viewpager);
		// Picks the view for the current page from the adapter's item array by page index modulo
		// 5.
		CalendarView v = ((CustomViewPagerAdapter<CalendarView>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 5];
		// The bitmap size does not matter, because only the text calls recorded by the shadow
		// canvas are read.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		StringBuilder sb = new StringBuilder();
		String last = "";
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			String t = shadow.getDrawnTextEvent(i).text;
			// Each stock label is paired with the text drawn just before it, taken as the day
			// number; for example, "5" then "可售" adds "5可售 ".
			if (t.length() == 2 && t.matches("可售|售罄")) {
				sb.append(last).append(t).append(' ');
			}
			last = t;
		}
		return sb.toString();
	}
}
