/*
 * Drives the account flows from the home page's account tab against the stub server: registering,
 * logging in and out, recovering and changing a password, feedback, the service phone and an
 * expired login. Checks read the newest toast, the newest dialog, stored preferences or the next
 * started activity. Helpers clear toasts before actions whose message is compared, and smsCode
 * reads back the code the server just issued. Server errors are compared with string resources
 * rather than literals.
 */
package com.welrobex.renrenpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrobex.renrenpark.activity.FeedbackActivity;
import com.welrobex.renrenpark.activity.ForgotPwdActivity;
import com.welrobex.renrenpark.activity.ForgotPwdNextAty;
import com.welrobex.renrenpark.activity.LoginActivity;
import com.welrobex.renrenpark.activity.MainActivity;
import com.welrobex.renrenpark.activity.ModifyPwdActivity;
import com.welrobex.renrenpark.activity.RegisterActivity;
import com.welrobex.renrenpark.activity.RegisterPwdNextAty;
import com.welrobex.renrenpark.activity.TermsPreviewActivity;
import com.welrobex.renrenpark.server.StubServer;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;

/**
 * 账户相关的功能：从首页“我的”出发，注册、登录、退出、找回密码、修改密码、意见反馈、客服电话、登录失效。
 */
public class AccountTest extends AppTestBase {
	/**
	 * This account already exists on the stub server when each test starts, with a balance of
	 * 200.00 and one bound car.
	 */
	private static final String PHONE = "13800000001", PWD = "123456";

	@Test
	public void registerThenLogIn() {
		LoginActivity login = loginScreen(me());
		click(login, R.id.tv_regist);
		RegisterActivity reg = next(login, RegisterActivity.class);
		click(reg, R.id.tv_terms);
		next(reg, TermsPreviewActivity.class);
		// Requesting a code before any phone is entered is refused with a toast.
		click(reg, R.id.tv_get_code);
		assertEquals("手机号不能为空", toast());
		// A phone not yet known to the server, so registration goes through.
		RegisterPwdNextAty pwd = toPwdStep(reg, "13900000002");
		newPwd(pwd, "abc123");
		assertEquals("注册成功", toast());
		login = next(pwd, LoginActivity.class);
		assertEquals("登录成功", logIn(login, "13900000002", "abc123"));
		// A successful login stores the phone number as the id preference.
		assertEquals("13900000002", pref("id"));
		next(login, MainActivity.class);
	}

	@Test
	public void registerKnownPhoneShowsUserExists() {
		RegisterPwdNextAty pwd = toPwdStep(Robolectric.buildActivity(RegisterActivity.class).setup().get(), PHONE);
		newPwd(pwd, "abc123");
		// Registering the already known phone fails with the code5012 message and closes the
		// password step.
		assertEquals(str(R.string.code5012), toast());
		assertTrue(pwd.isFinishing());
		// 取验证码后立刻以错的验证码点下一步：两个回复各按自己的请求处理，不进入下一步
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_register_phone, "13900000003");
		// performClick without settle sends the code request and leaves its reply pending.
		reg.findViewById(R.id.tv_get_code).performClick();
		type(reg, R.id.et_input_code, "000000");
		reg.findViewById(R.id.terms_check_box).performClick();
		// click settles, so both the code reply and the next-step reply are handled here. The
		// wrong code must keep the user on this screen and close the progress dialog.
		click(reg, R.id.tv_next);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void loginShowsPhoneBalanceAndCars() {
		MainActivity main = me();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login_text).getVisibility());
		LoginActivity login = loginScreen(main);
		// A ten-digit phone fails the format check before any request is made.
		assertEquals("请输入正确的手机号", logIn(login, "1380000000", PWD));
		// A wrong password gets the server's code5002 message.
		assertEquals(str(R.string.code5002), logIn(login, PHONE, "654321"));
		assertEquals("登录成功", logIn(login, PHONE, PWD));
		assertTrue(login.isFinishing());
		assertEquals(PHONE, text(main, R.id.tv_user_phone));
		// Balance and car count come from the stub server's data for the known account.
		assertEquals("200.00元", text(main, R.id.tv_show_money));
		assertEquals("您已经绑定1辆车", text(main, R.id.tv_isOrBand));
		assertEquals(View.GONE, main.findViewById(R.id.tv_no_login_text).getVisibility());
	}

	@Test
	public void serverDownShowsNetworkErrorAndClosesProgress() {
		// With the server stopped, the login request fails at the connection.
		server.stop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("网络错误", logIn(login, PHONE, PWD));
		// The progress dialog must be closed after the failure, and the login screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void logoutShowsLoggedOutHeader() {
		loginAs(PHONE, PWD);
		MainActivity main = me();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_exit_layout).getVisibility());
		// Logout asks for confirmation, and right_btn is the dialog's BUTTON_POSITIVE.
		click(main, R.id.tv_exitLogin);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.right_btn).performClick();
		assertFalse(d.isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login_text).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_user_phone).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_exit_layout).getVisibility());
		// pref defaults to null, so the empty strings checked here mean the keys were written
		// empty rather than removed.
		assertEquals("", text(main, R.id.tv_show_money));
		assertEquals("", pref("id"));
		assertEquals("", pref("token"));
	}

	@Test
	public void forgotPasswordSetsNewOne() {
		LoginActivity login = loginScreen(me());
		click(login, R.id.tv_forgot_pwd);
		ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
		// Password recovery has its own phone field but shares the code field and button ids with
		// registration.
		smsCode(forgot, R.id.et_forget_phone, PHONE);
		click(forgot, R.id.tv_next);
		ForgotPwdNextAty pwd = next(forgot, ForgotPwdNextAty.class);
		newPwd(pwd, "abc789");
		assertEquals("找回密码成功", toast());
		login = next(pwd, LoginActivity.class);
		// After the reset the old password is refused.
		assertEquals(str(R.string.code5002), logIn(login, PHONE, PWD));
		assertEquals("登录成功", logIn(login, PHONE, "abc789"));
	}

	@Test
	public void changePassword() {
		loginAs(PHONE, PWD);
		MainActivity main = me();
		click(main, R.id.rl_modify_pwd);
		ModifyPwdActivity modify = next(main, ModifyPwdActivity.class);
		// A wrong old password gets the same message as a wrong login password.
		assertEquals(str(R.string.code5002), modify(modify, "654321", "abc789"));
		assertEquals("修改密码成功", modify(modify, PWD, "abc789"));
		// After a successful change the app sends the user to log in again.
		LoginActivity login = next(modify, LoginActivity.class);
		assertEquals(str(R.string.code5002), logIn(login, PHONE, PWD));
		assertEquals("登录成功", logIn(login, PHONE, "abc789"));
	}

	@Test
	public void feedbackIsStored() {
		loginAs(PHONE, PWD);
		MainActivity main = me();
		click(main, R.id.rl_adear_back);
		FeedbackActivity fb = next(main, FeedbackActivity.class);
		assertEquals("022-58886666", text(fb, R.id.tv_service_phone));
		click(fb, R.id.tv_submit);
		assertEquals("请输入您的意见，我们会虚心改正！", toast());
		click(fb, R.id.et_type_select);
		// The type choices open in a popup window whose content is a ListView.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(4, types.getCount());
		// Choosing position 1 is stored as feedback_type_id 2, as checked below.
		types.performItemClick(null, 1, 1);
		assertEquals("支付问题", text(fb, R.id.et_type_select));
		type(fb, R.id.et_speak_some, "夜里缴费时提示网络错误");
		click(fb, R.id.tv_submit);
		assertEquals("意见提交成功！", toast());
		assertTrue(fb.isFinishing());
		// The stub keeps feedback in the order it was submitted, so index 0 is this entry.
		JSONObject f = server.feedback().getJSONObject(0);
		assertEquals(2, f.getIntValue("feedback_type_id"));
		assertEquals(PHONE, f.getString("user_name"));
		assertEquals("夜里缴费时提示网络错误", f.getString("content"));
		// 没选类型也能提交，类型为空
		click(main, R.id.rl_adear_back);
		fb = next(main, FeedbackActivity.class);
		type(fb, R.id.et_speak_some, "没有合适的类型");
		click(fb, R.id.tv_submit);
		assertTrue(fb.isFinishing());
		// An entry submitted with no type chosen has no feedback_type_id value.
		assertNull(server.feedback().getJSONObject(1).get("feedback_type_id"));
		// 类型没取到（断网）时提交不出错，提示网络错误
		server.stop();
		// With the server stopped, the type lookup that runs when the screen opens fails.
		click(main, R.id.rl_adear_back);
		fb = next(main, FeedbackActivity.class);
		assertEquals("网络错误", toast());
		type(fb, R.id.et_speak_some, "取类型时断网");
		// Clears the opening toast so that the next check sees only the submit's message.
		ShadowToast.reset();
		click(fb, R.id.tv_submit);
		assertEquals("网络错误", toast());
	}

	@Test
	public void servicePhoneCallsServerNumber() {
		loginAs(PHONE, PWD);
		MainActivity main = me();
		click(main, R.id.rl_service_phone);
		Dialog d = ShadowDialog.getLatestDialog();
		// The confirmation text carries the number supplied by the server.
		assertTrue(((TextView) d.findViewById(R.id.msg_txt)).getText().toString().contains("022-58886666"));
		d.findViewById(R.id.right_btn).performClick();
		// Confirming starts a direct-call intent for that same number.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:022-58886666", call.getDataString());
	}

	@Test
	public void expiredLoginAsksToLogInAgain() throws IOException {
		loginAs(PHONE, PWD);
		// 后台重启后不再认得这个令牌
		int port = server.port();
		// A restart on the same port brings back fresh data without the issued token, while the
		// app still points at the same address.
		server.stop();
		server = StubServer.start(port);
		MainActivity main = me();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您的登录已失效， 请重新登录！", ((TextView) d.findViewById(R.id.msg_txt)).getText().toString());
		// The expiry dialog has only the neutral button, and pressing it clears the login and
		// opens the login screen.
		d.findViewById(R.id.neutral_btn).performClick();
		assertEquals("", pref("id"));
		assertEquals("", pref("token"));
		next(main, LoginActivity.class);
	}

	/** 打开首页并切到“我的” */
	private static MainActivity me() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		click(main, R.id.rl_down_me);
		return main;
	}

	private static LoginActivity loginScreen(MainActivity main) {
		click(main, R.id.rl_login_layout);
		return next(main, LoginActivity.class);
	}

	/** 输入手机号，获取验证码（短信替身），填入验证码 */
	private static void smsCode(Activity a, int phoneId, String phone) {
		type(a, phoneId, phone);
		click(a, R.id.tv_get_code);
		assertTrue(toast().startsWith("验证码已短信发送至"));
		// StubServer.lastCode gives the most recent code issued for that phone.
		type(a, R.id.et_input_code, StubServer.lastCode(phone));
	}

	private static RegisterPwdNextAty toPwdStep(RegisterActivity reg, String phone) {
		smsCode(reg, R.id.et_register_phone, phone);
		click(reg, R.id.terms_check_box);
		click(reg, R.id.tv_next);
		return next(reg, RegisterPwdNextAty.class);
	}

	private static void newPwd(Activity a, String pwd) {
		type(a, R.id.pwd_edit, pwd);
		type(a, R.id.pwd_edit2, pwd);
		click(a, R.id.tv_register);
	}

	private static String logIn(Activity login, String phone, String pwd) {
		// Clears earlier toasts so the returned text, or null, comes from this attempt only.
		ShadowToast.reset();
		type(login, R.id.phone_edit, phone);
		type(login, R.id.pwd_edit, pwd);
		click(login, R.id.tv_login);
		return toast();
	}

	private static String modify(Activity a, String oldPwd, String newPwd) {
		ShadowToast.reset();
		type(a, R.id.et_input_oldpwd, oldPwd);
		type(a, R.id.et_input_newpwd, newPwd);
		type(a, R.id.et_input_newpwd2, newPwd);
		click(a, R.id.tv_modify_sure);
		return toast();
	}

	private static String pref(String key) {
		// The null default keeps a missing key apart from one stored as empty.
		return SharePrefrancesUtil.getSharePreString(RuntimeEnvironment.getApplication(), key, null);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
