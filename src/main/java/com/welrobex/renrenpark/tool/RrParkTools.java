/*
 * Groups stateless static helpers used across the app: input checks by regular expression,
 * dp-to-pixel and yuan-to-fen conversion, WeChat nonce and timestamp values, date parsing,
 * arithmetic and formatting, and rendering a layout into a map marker bitmap. The day and month
 * helpers share parseDate and format, so their input must be date text in the DATE pattern and
 * their output always comes back zero-padded in that form.
 */
package com.welrobex.renrenpark.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.welrobex.renrenpark.R;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 人人停车通用工具
 */
public class RrParkTools {
	/**
	 * Each helper builds a new SimpleDateFormat from these patterns on every call, so no formatter
	 * is shared between threads.
	 */
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	// 手机号：1开头，第二位3-9，共11位
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so "13900000000" passes while a number starting
		// 12 or a 12-digit number fails.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	// 密码：6-12位数字或字母
	public static boolean isPassWordNO(String pwd) {
		// Only ASCII letters and digits count: "abc12" (5 characters) and "abc123_" fail, "abc123"
		// passes.
		return pwd.matches("^[A-Za-z0-9]{6,12}$");
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5f before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 → 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 车牌号后6位，字母转大写
	public static String convertString(String str) {
		// Locale.US keeps the mapping fixed whatever the device language, so a lowercase i always
		// becomes I.
		return str.toUpperCase(Locale.US);
	}

	// 微信支付的随机串
	public static String genNonceStr() {
		// A fresh Random picks 0–9999 and its decimal text is hashed, giving a 32-character hex
		// string.
		return MD5.getMessageDigestWx(String.valueOf(new Random().nextInt(10000)).getBytes());
	}

	// 时间戳，单位秒
	public static long genTimeStamp() {
		// Integer division drops the milliseconds, e.g. 12999 ms → 12 s.
		return System.currentTimeMillis() / 1000;
	}

	// 手机的IPv4地址
	public static String getLocalHostIp() {
		try {
			// Returns the first non-loopback IPv4 address in the order the interfaces are listed;
			// with none, or on SocketException, the result is an empty string.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress ia : Collections.list(ni.getInetAddresses())) {
					if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
						return ia.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	// 元转分："12.5" → "1250"
	public static String changeY2F(String yuan) {
		// BigDecimal keeps the decimal exact and HALF_UP rounds sub-fen parts: "12.345" → 1234.5 →
		// "1235"; non-numeric text throws NumberFormatException, and toPlainString keeps large
		// values out of exponent form.
		return new BigDecimal(yuan).multiply(new BigDecimal(100))
				.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	// 去掉汉字："订单金额：12.5元" → "：12.5"
	public static String removeHanZhiOnly(String str) {
		// The range covers the basic CJK ideographs only, so full-width punctuation and any digits
		// stay.
		return str.replaceAll("[\\u4e00-\\u9fa5]", "");
	}

	// 去掉汉字和符号后的金额（元）转为分："订单金额：12.5元" → "1250"
	public static String removeHanZhi(String str) {
		// Every character other than a digit or dot is dropped before converting, so the text must
		// hold exactly one number; two dots make BigDecimal throw.
		return changeY2F(str.replaceAll("[^0-9.]", ""));
	}

	// 当前时间 yyyy-MM-dd HH:mm:ss
	public static String swapDateToStrType() {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
	}

	// 今天 yyyy-MM-dd
	public static String swapDateToStrTypeDate() {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
	}

	// 取日期时间的日期部分，不是日期的文本（如"未知"）原样返回
	public static String swapForStrYear(String dateTime) {
		// Splits at spaces and keeps the first piece: "2015-06-01 08:05:00" → "2015-06-01".
		return dateTime.split(" ")[0];
	}

	// 服务器时间转为显示文本："2015-06-01 08:05:00" → "2015年06月01日 08:05"
	public static String swapDateToStrText(String dateTime) {
		// Null or empty input returns an empty string before any parsing is tried.
		if (dateTime == null || dateTime.length() == 0) {
			return "";
		}
		try {
			Date d = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(dateTime);
			return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(d);
		} catch (ParseException e) {
			return dateTime;
		}
	}

	// 解析 yyyy-MM-dd，也接受日历返回的 yyyy-M-d
	private static Calendar parseDate(String date) {
		// The parsed time is midnight in the default time zone because the pattern has no time
		// fields; unparsable text becomes an IllegalArgumentException carrying that text.
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(DATE, Locale.CHINA).parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		return c;
	}

	private static String format(Calendar c) {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(c.getTime());
	}

	// 日期加 days 天，days 为0时只规整格式
	public static String calculateEndDate(String date, int days) {
		Calendar c = parseDate(date);
		// Calendar carries overflow into the next month or year: ("2000-01-30", 3) → "2000-02-02";
		// a negative days moves back.
		c.add(Calendar.DAY_OF_MONTH, days);
		return format(c);
	}

	// 日期加 months 个月
	public static String calculateEndMonth(String date, int months) {
		Calendar c = parseDate(date);
		// When the target month is shorter, Calendar clamps the day: ("2000-01-31", 1) →
		// "2000-02-29", a leap year.
		c.add(Calendar.MONTH, months);
		return format(c);
	}

	// 从开始日期起到截至日期前的每一天（截至日期是最后一天的次日），开始日期总在其中：(d, d) → [d]
	public static String[] BetweenDateArry(String start, String end) {
		Calendar c = parseDate(start);
		Calendar e = parseDate(end);
		List<String> list = new ArrayList<String>();
		// The loop adds start before any check, so an end before start still yields [start];
		// ("2000-01-01", "2000-01-04") gives the 1st, 2nd and 3rd.
		do {
			list.add(format(c));
			c.add(Calendar.DAY_OF_MONTH, 1);
		} while (c.before(e));
		return list.toArray(new String[list.size()]);
	}

	// 两个时间之间的时长，如"2小时5分钟"
	public static String date2Date(String start, String end) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
		// Integer division drops leftover seconds: 08:00:00 to 10:05:59 is 125 minutes, shown as
		// 2小时5分钟; text not in yyyy-MM-dd HH:mm:ss throws ParseException to the caller.
		long minutes = (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 60000;
		return minutes / 60 + "小时" + minutes % 60 + "分钟";
	}

	public static String checkEditText(EditText et) {
		// Leading and trailing whitespace is removed, so a field holding only spaces reads as
		// empty.
		return et.getText().toString().trim();
	}

	// 地图上车场的图标：价格或空车位数，颜色按空闲比例（停业为灰色）
	public static BitmapDescriptor getViewBitmap(Context context, int percent, String text,
			boolean changeFlag, int status) {
		// percent and status pick the background colour and changeFlag the label form; the work is
		// shared with the selected variant through markerBitmap.
		return markerBitmap(context, R.layout.marker_icon_layout, percent, text, changeFlag, status);
	}

	// 选中车场的图标，比普通图标宽
	public static BitmapDescriptor getSelectViewBitmap(Context context, int percent, String text,
			boolean changeFlag, int status) {
		return markerBitmap(context, R.layout.marker_selected_icon_layout, percent, text, changeFlag, status);
	}

	private static BitmapDescriptor markerBitmap(Context context, int layout, int percent,
			String text, boolean changeFlag, int status) {
		// Inflating with a null root drops the layout's own root LayoutParams; the view is drawn
		// off-screen and never attached to a window.
		View view = LayoutInflater.from(context).inflate(layout, null);
		// A status of 0 overrides percent; otherwise percent ≥ 50 takes the first colour, 20–49
		// the second and below 20 the third, e.g. 35 → 0xFFF5A623.
		int color = status == 0 ? Color.GRAY : percent >= 50 ? 0xFF2EB360
				: percent >= 20 ? 0xFFF5A623 : 0xFFE5412D;
		view.findViewById(R.id.ll_back_img).setBackgroundColor(color);
		((TextView) view.findViewById(R.id.tv_text_show)).setText(changeFlag ? "剩" + text : text + "元");
		// The label reads 剩12 with changeFlag and 12元 without it for text "12". Measuring
		// UNSPECIFIED lets the view take its natural size, and layout must run before draw, since
		// the bitmap is created to exactly that measured size.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
}
