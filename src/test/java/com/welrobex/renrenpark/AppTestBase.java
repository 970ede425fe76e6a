/*
 * Base for Robolectric tests that drive the app against a local StubServer. Before each test the
 * server restarts on the same port with fresh data, and system properties point the app at it. The
 * helpers click, type, read text and toasts, follow started activities and fake GPS fixes; click,
 * locate and next call settle, so background replies reach the UI before assertions run.
 */
package com.welrobex.renrenpark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrobex.renrenpark.activity.LoginActivity;

import com.welrobex.renrenpark.server.StubServer;

/**
 * 测试基类：每个测试前以种子数据重启本机的后台替身（同一端口），并把应用的服务器设置指向它。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static so that its port carries over between tests. Tests that restart the server must store
	 * the new instance here.
	 */
	protected static StubServer server;

	@Before
	public void startServer() throws IOException {
		// The first test passes 0, and each later test reuses the previous server's port.
		int port = server == null ? 0 : server.port();
		if (server != null) {
			server.stop();
		}
		server = StubServer.start(port);
		System.setProperty("renrenpark.server", server.baseUrl());
		System.setProperty("renrenpark.version.server", server.baseUrl());
	}

	/** 等后台的回复都回到主线程，并把主线程的消息跑完 */
	protected static void settle() {
		int quiet = 0;
		// Loops until the main looper is found idle on 8 checks in a row, 25 ms apart, or until
		// 200 rounds (about 5 s of sleep) have passed. Any pending message resets the count, which
		// gives network threads time to post their replies.
		for (int i = 0; i < 200 && quiet < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
		// A final idle runs anything posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		settle();
	}

	/**
	 * Sets the text without settling; a later click does that.
	 */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 最近一个提示的文字（系统样式或 toast_bg 样式） */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// Toasts built from toast_bg carry their text in toast_text. Plain toasts have no such
		// view and fall back to the shadow's recorded text.
		View v = t.getView() == null ? null : t.getView().findViewById(R.id.toast_text);
		return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v).getText().toString();
	}

	/** 设备在 (lat, lng) 定位（GPS 替身） */
	protected static void locate(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		settle();
	}

	/** from 启动的下一个页面须是 c，按其 Intent 打开 */
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Taking the intent off the queue means each call checks exactly one start.
		assertEquals(c.getName(), i.getComponent().getClassName());
		T t = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return t;
	}

	/** 通过登录界面登录；成功后 "id" 和 "token" 已保存 */
	protected static void loginAs(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_edit, phone);
		type(login, R.id.pwd_edit, pwd);
		// The outcome is not checked, so callers must pass credentials the stub server accepts.
		click(login, R.id.tv_login);
	}
}
