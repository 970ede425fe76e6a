/*
 * Covers startup and exit behaviour of the main screen: the version-update dialog and download,
 * the 发现 rows, the back key with and without login, and WeChat registration and entry. Tests build
 * MainActivity through startMain, which settles so that replies from the stub server are already
 * handled. Screens that a click launches are taken from the next started intent and built by hand.
 * shows searches a view tree for a given text.
 */
package com.welrobex.renrenpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrobex.renrenpark.activity.DownLoadApkAty;
import com.welrobex.renrenpark.activity.FindBreakRulesActivity;
import com.welrobex.renrenpark.activity.FindControlsRunActivity;
import com.welrobex.renrenpark.activity.FindWeatherActivity;
import com.welrobex.renrenpark.activity.MainActivity;
import com.welrobex.renrenpark.register.WxAppRegister;
import com.welrobex.renrenpark.tool.VersionUpdateTools;
import com.welrobex.renrenpark.wxapi.WXEntryActivity;

public class StartFindExitTest extends AppTestBase {

	/**
	 * Settles after setup so the startup requests, for example the version check, have been
	 * answered before the test looks at dialogs.
	 */
	private static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/**
	 * Depth-first search over the view tree; it stops at the first TextView whose text is exactly
	 * s.
	 */
	private static boolean shows(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), s)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void newerVersionOffersDownload() {
		MainActivity main = startMain();
		// The stub server's default latest version is newer than the app's, so the update dialog
		// is already showing when the test looks.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("1.新增停车卡购买\n2.修复已知问题", ((TextView) dialog.findViewById(R.id.msg_txt)).getText().toString());
		dialog.findViewById(R.id.right_btn).performClick();
		// Confirming the update launches the download screen, which loads the apk address given by
		// the server.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DownLoadApkAty.class.getName(), next.getComponent().getClassName());
		DownLoadApkAty down = Robolectric.buildActivity(DownLoadApkAty.class, next).setup().get();
		assertEquals(server.baseUrl() + "/download/rrparking_1.1.apk",
				shadowOf((WebView) down.findViewById(R.id.my_webview)).getLastLoadedUrl());
	}

	@Test
	public void cancelledUpdateDownloadInstallsNothing() {
		MainActivity main = startMain();
		// Clears the launches made during startup so the null check below only sees launches
		// caused by this dialog.
		shadowOf(main).clearNextStartedActivities();
		// Feeds a version reply directly; version 1.1 makes the app offer the download.
		new VersionUpdateTools(main).isDownNewVersion(main, "{\"result_code\":2000,\"object\":{\"version\":\"1.1\",\"download_path\":\""
				+ server.baseUrl() + "/download/rrparking_1.1.apk\"}}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.version_btn_yes).performClick();
		// Pressing no after yes cancels the download, so the app shows 取消下载 and installs nothing.
		dialog.findViewById(R.id.version_btn_no).performClick();
		settle();
		assertEquals("取消下载", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sameVersionShowsNoDialog() {
		// A latest version equal to the app's own means no dialog is shown.
		server.setLatestVersion("1.0");
		startMain();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void findRowsOpenTheirScreens() {
		MainActivity main = startMain();
		click(main, R.id.rl_down_find);
		int[] rows = { R.id.rl_weather, R.id.rl_controlsRun, R.id.rl_break_rules };
		Class<?>[] screens = { FindWeatherActivity.class, FindControlsRunActivity.class, FindBreakRulesActivity.class };
		String[] pages = { "天气查询服务即将上线，敬请期待", "交通管制信息服务即将上线，敬请期待", "违章查询服务即将上线，敬请期待" };
		// Each 发现 row opens its placeholder screen, and that screen's back button closes it.
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			assertTrue(shows(a.getWindow().getDecorView(), pages[i]));
			click(a, R.id.rl_back);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void backTwiceLoggedInClosesScreens() throws InterruptedException {
		loginAs("13800000001", "123456");
		MainActivity main = startMain();
		Activity other = Robolectric.buildActivity(FindWeatherActivity.class).setup().get();
		// Clears toasts from startup so the count below covers only the back-key prompts.
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals("请再次点击返回键退出程序", toast());
		assertFalse(main.isFinishing());
		// 超过一秒的第二次只再提示一次
		Thread.sleep(1100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The third press comes within a second of the second, so it exits: main and the other
		// open screen both finish, after two prompts in total.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void backLoggedOutExitsAtOnce() {
		MainActivity main = startMain();
		// 其它按键（如音量键）交给系统，不退出
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		settle();
		assertFalse(main.isFinishing());
		// Without a login a single back press exits at once, with no prompt toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertTrue(main.isFinishing());
		assertNull(toast());
	}

	@Test
	public void wechatRefreshRegistersAndEntryCloses() {
		// 替身的 registerApp 不记录 appId（真 SDK 也无读取它的接口）：只能看到广播送到 WxAppRegister 且无异常
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		boolean found = false;
		// Checks that the manifest routes the WeChat refresh broadcast to WxAppRegister before
		// sending the broadcast.
		for (Object r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh)) {
			found |= r instanceof WxAppRegister;
		}
		assertTrue(found);
		RuntimeEnvironment.getApplication().sendBroadcast(refresh);
		settle();
		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
		assertFalse(entry.get().isFinishing());
		// The entry screen stays open until back is pressed, and then finishes.
		entry.get().onBackPressed();
		assertTrue(entry.get().isFinishing());
		entry.pause().stop().destroy();
	}
}
