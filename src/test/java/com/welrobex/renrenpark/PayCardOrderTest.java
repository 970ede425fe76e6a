/*
 * Drives the app's car, parking-card, parking-order and top-up screens end to end against the stub
 * server, starting from a logged-in seed user. Most tests call openMe first, which fills the
 * shared main controller that later steps click on. Each screen a click launches is built by start
 * or open from the next started intent, so those calls must follow the clicks in the same order.
 * Balances are checked on the server side through server.balance. WeChat outcomes are switched
 * with WxPaid and faked with notifyPaid. The After hook puts WxPaid back to unpaid.
 */
package com.welrobex.renrenpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WxPaid;
import com.welrobex.renrenpark.activity.AddCarActivity;
import com.welrobex.renrenpark.activity.CalendarSelectActivity;
import com.welrobex.renrenpark.activity.MainActivity;
import com.welrobex.renrenpark.activity.MyAccountActivity;
import com.welrobex.renrenpark.activity.MyCarActivity;
import com.welrobex.renrenpark.activity.MyCarOrUnbundAty;
import com.welrobex.renrenpark.activity.MyOrderDetailAty;
import com.welrobex.renrenpark.activity.MyOrderMainActivity;
import com.welrobex.renrenpark.activity.ParkDetailActivity;
import com.welrobex.renrenpark.activity.PayAwayMoneyActivity;
import com.welrobex.renrenpark.activity.ProductDetailActivity;
import com.welrobex.renrenpark.activity.ProductOrderDetailsAty;
import com.welrobex.renrenpark.activity.ProductPayShowActivity;
import com.welrobex.renrenpark.activity.SurePayMoneyAty;
import com.welrobex.renrenpark.server.StubServer;
import com.welrobex.renrenpark.tool.MoneyDateRulesTest;
import com.welrobex.renrenpark.view.calendar.CalendarView;
import com.welrobex.renrenpark.view.calendar.CustomViewPagerAdapter;
import com.welrobex.renrenpark.wxapi.WXPayEntryActivity;

/**
 * 车辆、停车卡（余额/微信）、停车订单与充值：以种子用户登录后，从首页“我的”起走应用自己的页面。
 */
@Config(shadows = PayCardOrderTest.RealSleep.class)
public class PayCardOrderTest extends AppTestBase {
	/**
	 * Seed user's phone number, used both to log in and to look up that user's balance on the stub
	 * server.
	 */
	private static final String ME = "13800000001";
	/**
	 * Set only by openMe, so any test that calls main.get() must call openMe first.
	 */
	private ActivityController<MainActivity> main;

	/** 日历页每 5 秒刷新库存用 SystemClock.sleep；Robolectric 只拨假时钟不等待，线程会空转。这里让它真的等 */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		/**
		 * Makes SystemClock.sleep block the calling thread for the real time, so the calendar's
		 * refresh thread really waits between rounds; an interruption just ends the wait early.
		 */
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Runs after every test so a test that sets WxPaid to true does not make the next test's
	 * WeChat payment succeed.
	 */
	@After
	public void unpaid() {
		WxPaid.set(false);
	}

	@Test
	public void carsBindShowAndUnbind() {
		// The seed user starts with one bound car, which is the 津A12345 shown in the first list
		// row.
		openMe();
		assertEquals("您已经绑定1辆车", text(main.get(), R.id.tv_isOrBand));
		click(main.get(), R.id.rl_myCar_layout);
		ActivityController<MyCarActivity> cars = start(MyCarActivity.class);
		ListView list = (ListView) cars.get().findViewById(R.id.listview_list_car);
		assertEquals("津A12345", list.getAdapter().getItem(0));
		click(cars.get(), R.id.rl_tv_add);
		AddCarActivity add = open(AddCarActivity.class);
		// Opens the province picker and chooses 津, so the number typed next becomes a 津 plate.
		click(add, R.id.rl_cartext_layout);
		click(add, R.id.tv_tj_jin);
		// Five characters after the province is rejected, while the six-character input below gets
		// past this check.
		type(add, R.id.et_car_number, "A1234");
		click(add, R.id.tv_car_sure);
		assertEquals("请输入正确的车牌号", toast());
		// Lowercase input matches the already-bound 津A12345, which shows that plates are compared
		// after uppercasing.
		type(add, R.id.et_car_number, "a12345");
		click(add, R.id.tv_car_sure);
		assertEquals("此车牌号已经被绑定过", toast());
		click(add, R.id.rl_cartext_layout);
		click(add, R.id.tv_sh_jing);
		// Colour option 1 is the one the unbind page later reports as 黄色车牌.
		click(add, R.id.tv_car_color);
		pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 1);
		type(add, R.id.et_car_number, "ab123c");
		click(add, R.id.tv_car_sure);
		assertEquals("添加车辆成功", toast());
		assertTrue(add.isFinishing());
		// Pausing and resuming both screens makes them query again, so the new car and the count
		// of 2 appear.
		cars.pause().resume();
		main.pause().resume();
		settle();
		assertEquals("京AB123C", list.getAdapter().getItem(1));
		assertEquals("您已经绑定2辆车", text(main.get(), R.id.tv_isOrBand));
		pick(list, 1);
		MyCarOrUnbundAty unbind = open(MyCarOrUnbundAty.class);
		assertEquals("黄色车牌", unbind.getIntent().getStringExtra("carTypeStr"));
		click(unbind, R.id.unbind_sure);
		// Confirms the unbind in the dialog; without this click nothing is sent to the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		settle();
		assertEquals("解绑成功！", toast());
		cars.pause().resume();
		settle();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void carListWithoutCacheAndPickerBeforeReply() {
		loginAs(ME, "123456");
		// 首次打开、尚无缓存：服务器回复填好列表后，点车牌打开解绑页
		MyCarActivity cars = Robolectric.buildActivity(MyCarActivity.class).setup().get();
		settle();
		pick(cars.findViewById(R.id.listview_list_car), 0);
		assertEquals("津A12345", open(MyCarOrUnbundAty.class).getIntent().getStringExtra("carNumStr"));
		// 选车时回复未到就点缓存里的车牌：带回它的 id
		MyCarActivity picker = Robolectric.buildActivity(MyCarActivity.class, new Intent().putExtra("page", true)).setup().get();
		((ListView) picker.findViewById(R.id.listview_list_car)).performItemClick(null, 0, 0);
		// The click happens before settle, so the reply has not arrived and the id must come from
		// the cached list.
		assertNotNull(shadowOf(picker).getResultIntent().getSerializableExtra("car_id"));
	}

	@Test
	public void dayCardByBalanceFromCalendarAndPicker() {
		openMe();
		ProductDetailActivity detail = openProduct(0);
		click(detail, R.id.rl_select_park_num);
		MyCarActivity picker = open(MyCarActivity.class);
		pick(picker.findViewById(R.id.listview_list_car), 0);
		// Hands the picker's result back to the product page; without it the selected car label
		// would not change.
		back(detail, picker);
		assertEquals("津A12345", text(detail, R.id.tv_select_car));
		click(detail, R.id.rl_select_calendar);
		CalendarSelectActivity cal = open(CalendarSelectActivity.class);
		// 日历按后台库存在各天所在月的页上标出每天：种子里第 3 天售罄
		Calendar day = later(Calendar.DATE, 1);
		// Leading and trailing spaces stop the day number from matching inside a longer number,
		// for example 3 inside 13.
		assertTrue(show(cal, later(Calendar.DATE, 3)).contains(" " + later(Calendar.DATE, 3).get(Calendar.DATE) + "售罄 "));
		assertTrue(show(cal, day).contains(" " + day.get(Calendar.DATE) + "可售 "));
		tap(cal, day);
		back(detail, cal);
		click(detail, R.id.rl_select_day);
		// Duration option 1 runs from tomorrow to three days from today, which is the 2 days
		// checked later.
		pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 1);
		assertEquals(date(day), text(detail, R.id.tv_select_starttime));
		assertEquals(date(later(Calendar.DATE, 3)), text(detail, R.id.tv_stop_time));
		ProductOrderDetailsAty order = commit(detail);
		// Paying 20.00 from a 200.00 balance leaves 180.00, as checked on the server.
		assertEquals("订单金额：20.00元", text(order, R.id.tv_order_money));
		assertEquals("200.00元", text(order, R.id.tv_zhyue_money));
		ProductPayShowActivity done = payByBalance(order);
		assertEquals("20.00元", text(done, R.id.tv_order_money));
		assertEquals("180.00", server.balance(ME));
		View cards = cardOrders();
		assertEquals(1, ((ListView) cards).getAdapter().getCount());
		pick(cards, 0);
		ProductPayShowActivity show = open(ProductPayShowActivity.class);
		assertEquals("订单详情", text(show, R.id.tv_title));
		assertEquals("起始日期：" + date(day), text(show, R.id.tv_start_time));
		assertEquals("时长：2天", text(show, R.id.tv_time_long));
	}

	@Test
	public void calendarStopsPollingWhenDestroyed() throws Exception {
		// 库存还没回来就打开日历（parseObject 为空），随后页面被系统销毁：没按返回，也没选日期
		Intent intent = new Intent();
		// The extras name a product and lot, so the calendar starts its stock polling without
		// going through the product page.
		intent.putExtra("Product_id", 101);
		intent.putExtra("parking_key_id", 1);
		ActivityController<CalendarSelectActivity> cal = Robolectric.buildActivity(CalendarSelectActivity.class, intent).setup();
		// Reads the private polling thread by reflection, because the screen offers no other way
		// to reach it.
		Field f = CalendarSelectActivity.class.getDeclaredField("thread");
		f.setAccessible(true);
		Thread poll = (Thread) f.get(cal.get());
		cal.pause().stop().destroy();
		// 每 5 秒刷新一次的线程在这一轮之后结束
		poll.join(6000);
		assertFalse(poll.isAlive());
	}

	@Test
	public void monthCardByBalance() {
		openMe();
		ProductDetailActivity detail = openProduct(1);
		assertEquals(date(later(Calendar.MONTH, 1)), text(detail, R.id.tv_stop_time));
		// The month product costs 200.00, which uses up the whole seed balance and leaves 0.00.
		ProductOrderDetailsAty order = commit(detail);
		assertEquals("时长：1月", text(order, R.id.tv_time_long));
		assertEquals("订单金额：200.00元", text(order, R.id.tv_order_money));
		ProductPayShowActivity done = payByBalance(order);
		assertEquals("时长：一个月", text(done, R.id.tv_time_long));
		assertEquals("0.00", server.balance(ME));
	}

	@Test
	public void parkCardByWeChatUnpaidThenPaid() throws Exception {
		openMe();
		ProductOrderDetailsAty order = commit(openProduct(0));
		// Product 0 with its defaults costs 10.00; the first WeChat attempt fails because WxPaid
		// is still false.
		click(order, R.id.rl_pay_wx_or);
		click(order, R.id.tv_sure_pay);
		// While payment is unpaid the WeChat result screen closes at once, and the cancel toast is
		// shown.
		assertTrue(open(WXPayEntryActivity.class).isFinishing());
		assertEquals("用户取消！", toast());
		WxPaid.set(true);
		click(order, R.id.tv_sure_pay);
		// Plays the WeChat backend calling the notify URL; the order becomes paid only after this
		// call.
		assertTrue(notifyPaid().contains("SUCCESS"));
		WXPayEntryActivity paid = open(WXPayEntryActivity.class);
		assertEquals("支付完成", text(paid, R.id.tv_title));
		assertEquals("10.00元", text(paid, R.id.tv_order_money));
		// Paying by WeChat leaves the account balance unchanged at 200.00.
		assertEquals("200.00", server.balance(ME));
		ListView cards = (ListView) cardOrders();
		assertEquals(1, cards.getAdapter().getCount());
	}

	@Test
	public void parkingOrderPaidByBalanceNotByUnpaidWeChat() {
		openMe();
		click(main.get(), R.id.rl_my_order);
		MyOrderMainActivity orders = open(MyOrderMainActivity.class);
		ListView list = (ListView) page(orders, 0).findViewById(R.id.lv_myorder);
		// Expected status of the four seed parking orders in server order; row 1 is the unpaid one
		// that is opened below.
		String[] states = { "进行中", "未支付", "已完成", "已完成" };
		for (int i = 0; i < states.length; i++) {
			assertEquals(states[i], rowText(list, i, R.id.tv_order_type));
		}
		pick(list, 1);
		ActivityController<MyOrderDetailAty> detail = start(MyOrderDetailAty.class);
		assertEquals("去支付(12.00)", text(detail.get(), R.id.tv_go_pay));
		click(detail.get(), R.id.tv_go_pay);
		PayAwayMoneyActivity pay = open(PayAwayMoneyActivity.class);
		click(pay, R.id.rl_pay_wx_or);
		click(pay, R.id.tv_pay_btn);
		// An unpaid WeChat attempt must leave the order unpaid, so after a refresh the pay button
		// stays visible.
		assertTrue(open(WXPayEntryActivity.class).isFinishing());
		detail.pause().resume();
		settle();
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.tv_go_pay).getVisibility());
		click(pay, R.id.rl_pay_zhyue_or);
		click(pay, R.id.tv_pay_btn);
		assertTrue(pay.isFinishing());
		// Paying the 12.00 order from the balance takes 200.00 down to 188.00, and the refreshed
		// detail then hides the pay button.
		assertEquals("188.00", server.balance(ME));
		detail.pause().resume();
		settle();
		assertEquals(View.GONE, detail.get().findViewById(R.id.tv_go_pay).getVisibility());
	}

	@Test
	public void orderListsUseTheNewLoginAfterExpiry() throws Exception {
		openMe();
		click(main.get(), R.id.rl_my_order);
		ActivityController<MyOrderMainActivity> orders = start(MyOrderMainActivity.class);
		// 后台重启，令牌全部失效
		int port = server.port();
		server.stop();
		server = StubServer.start(port);
		// Resuming makes the order lists query with the stale token, which brings up the
		// expired-login dialog.
		orders.pause().resume();
		settle();
		Dialog expired = ShadowDialog.getLatestDialog();
		assertEquals("您的登录已失效， 请重新登录！", ((TextView) expired.findViewById(R.id.msg_txt)).getText().toString());
		expired.findViewById(R.id.neutral_btn).performClick();
		loginAs(ME, "123456");
		orders.pause().resume();
		settle();
		// After logging in again the next refresh must use the new token, so no new dialog is
		// shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingOrdersBeforeTheyArriveIsQuiet() {
		openMe();
		click(main.get(), R.id.rl_my_order);
		ActivityController<MyOrderMainActivity> orders = start(MyOrderMainActivity.class);
		ListView list = (ListView) page(orders.get(), 0).findViewById(R.id.lv_myorder);
		// 两张列表再次查询，回复到达前关闭订单页
		orders.pause().resume();
		orders.pause().stop().destroy();
		settle();
		// The list still holds the four rows it loaded before, and the late replies neither change
		// nor break it.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void topUpByWeChatUnpaidThenPaid() throws Exception {
		openMe();
		assertEquals("200.00元", text(main.get(), R.id.tv_show_money));
		click(main.get(), R.id.rl_myAccount_layout);
		ActivityController<MyAccountActivity> account = start(MyAccountActivity.class);
		assertEquals("200.00", text(account.get(), R.id.tv_money_shownum));
		// Picks the 200 amount; the confirm page shows it as 200元.
		click(account.get(), R.id.tv_200_yuan);
		click(account.get(), R.id.tv_pay_money);
		SurePayMoneyAty sure = open(SurePayMoneyAty.class);
		assertEquals("200元", text(sure, R.id.tv_pay_money));
		click(sure, R.id.rl_pay_wx_or);
		click(sure, R.id.tv_pay_btn);
		// The first attempt runs with WxPaid false, so it is cancelled and the balance stays at
		// 200.00.
		assertTrue(open(WXPayEntryActivity.class).isFinishing());
		assertEquals("用户取消！", toast());
		assertEquals("200.00", server.balance(ME));
		WxPaid.set(true);
		click(sure, R.id.tv_pay_btn);
		// 到账通知晚于支付结果：每 2 秒查一次余额，到账后关闭支付页
		WXPayEntryActivity paid = open(WXPayEntryActivity.class);
		// The result screen closes straight away, but the confirm page stays open until the
		// balance shows the top-up.
		assertTrue(paid.isFinishing());
		assertFalse(sure.isFinishing());
		notifyPaid();
		// Sleeps longer than the 2-second balance poll so that at least one poll runs after the
		// notify.
		Thread.sleep(2500);
		settle();
		assertTrue(sure.isFinishing());
		account.pause().resume();
		settle();
		// 200.00 plus the 200 top-up gives 400.00.
		assertEquals("400.00", text(account.get(), R.id.tv_money_shownum));
	}

	// 以种子用户登录，打开首页并切到“我的”
	private void openMe() {
		// Login has to come before MainActivity is built, so that the 我的 tab shows the user's
		// data.
		loginAs(ME, "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		click(main.get(), R.id.rl_down_me);
	}

	// 设备定位到种子车场附近，在“车位”列表里打开第一个车场，再点它的第 index 个产品
	private ProductDetailActivity openProduct(int index) {
		// Places the device near the seed lot so the lot list on main page 1 has that lot in row
		// 0.
		locate(39.0842, 117.2010);
		click(main.get(), R.id.rl_down_chewei);
		pick(page(main.get(), 1).findViewById(R.id.listView_show), 0);
		ParkDetailActivity park = open(ParkDetailActivity.class);
		pick(park.findViewById(R.id.listView_product), index);
		return open(ProductDetailActivity.class);
	}

	private ProductOrderDetailsAty commit(ProductDetailActivity detail) {
		click(detail, R.id.tv_commit_order);
		return open(ProductOrderDetailsAty.class);
	}

	/**
	 * Chooses balance payment, confirms it, and returns the paid screen after checking its toast
	 * and title.
	 */
	private ProductPayShowActivity payByBalance(ProductOrderDetailsAty order) {
		click(order, R.id.rl_pay_zhyue_or);
		click(order, R.id.tv_sure_pay);
		assertEquals("账户余额支付成功！", toast());
		ProductPayShowActivity done = open(ProductPayShowActivity.class);
		assertEquals("支付完成", text(done, R.id.tv_title));
		return done;
	}

	// 从“我的”打开订单页，切到停车卡，返回它的列表
	private View cardOrders() {
		click(main.get(), R.id.rl_my_order);
		MyOrderMainActivity orders = open(MyOrderMainActivity.class);
		// Switches the order pager to page 1, which holds the parking-card orders.
		click(orders, R.id.rl_protect_order);
		return page(orders, 1).findViewById(R.id.lv_myorder);
	}

	// 扮演微信后台：调用最近一个预支付单的支付通知地址
	private static String notifyPaid() throws Exception {
		// Uses the notify address the stub server holds for its most recent prepay id, so it
		// matches the payment just started.
		InputStream in = new URL(server.notifyUrlFor(server.lastPrepayId())).openStream();
		// The \A delimiter makes next() return the whole body in one piece; an empty body would
		// make Scanner throw instead.
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// Lets the app handle whatever the notify changed before the caller makes its checks.
		settle();
		return reply;
	}

	private static View page(Activity a, int i) {
		// Main and order screens keep their pagers under different ids; the activity type decides
		// which id is used.
		ViewPager pager = (ViewPager) a.findViewById(a instanceof MainActivity ? R.id.main_viewpager : R.id.myorder_viewpager);
		// Asks the adapter for the fragment at position i and returns its root view, which is null
		// if that fragment has no view yet.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
	}

	// 用按钮把日历翻到 day 所在的月（起始页 498 是本月），返回这页的标记，前面加一个空格
	private static String show(CalendarSelectActivity cal, Calendar day) {
		ViewPager pager = (ViewPager) cal.findViewById(R.id.viewpager);
		Calendar now = Calendar.getInstance();
		// Example: today in March and day in May of the same year gives 498+2 = 500; today in
		// December and day in January next year gives 498+12-11 = 499.
		int page = 498 + (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		// Steps one month per click in either direction until the pager shows the target month.
		while (pager.getCurrentItem() != page) {
			click(cal, pager.getCurrentItem() < page ? R.id.btnNextMonth : R.id.btnPreMonth);
		}
		return " " + MoneyDateRulesTest.marks(cal);
	}

	// 点日历上的某一天（先翻到它所在的月）
	private static void tap(CalendarSelectActivity cal, Calendar day) {
		show(cal, day);
		ViewPager pager = (ViewPager) cal.findViewById(R.id.viewpager);
		// The adapter reuses its views, so the current page's view is taken from the adapter's
		// array at index current item modulo 5.
		CalendarView v = ((CustomViewPagerAdapter<CalendarView>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 5];
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DATE, 1);
		// Cell index counts from Sunday in column 0. Example: if the 1st falls on a Monday
		// (DAY_OF_WEEK 2), day 10 gives i = 2-2+10 = 10, which is column 3 and grid row 1.
		int i = first.get(Calendar.DAY_OF_WEEK) - 2 + day.get(Calendar.DATE);
		// Touches the middle of the cell in a grid of seven columns and seven rows; the +1.5 skips
		// the top row.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, v.getWidth() / 7f * (i % 7 + 0.5f), v.getHeight() / 7f * (i / 7 + 1.5f), 0));
		settle();
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds the row with no convertView, so rows that are not on screen can be read too.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static void pick(View list, int position) {
		((ListView) list).performItemClick(null, position, position);
		settle();
	}

	// 子页面关闭后把它的结果交回 parent
	private static void back(Activity parent, Activity child) {
		// Uses the child's own start intent as the request, so the shadow can pair the result with
		// the request the parent made.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	private static Calendar later(int field, int n) {
		Calendar c = Calendar.getInstance();
		c.add(field, n);
		return c;
	}

	private static String date(Calendar c) {
		// Uses the yyyy-MM-dd form that the product and order screens display.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> c) {
		// Takes and removes the next started intent, so every call uses up exactly one launch made
		// earlier by a click.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails at once if the click launched a different screen than the caller expects.
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Builds the screen from the launch intent so its extras reach the screen.
		ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
		settle();
		return a;
	}

	private static <T extends Activity> T open(Class<T> c) {
		return start(c).get();
	}
}
