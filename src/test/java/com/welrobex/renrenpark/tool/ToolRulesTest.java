/*
 * Checks, with fixed inputs and no Android runtime, the phone and password format rules of
 * RrParkTools, the MD5 helpers, and how JSONTools reads server replies with and without the
 * "object" envelope.
 */
package com.welrobex.renrenpark.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.welrobex.renrenpark.bean.AccountMoneyBean;
import com.welrobex.renrenpark.bean.FeedBackTypeBean;

/**
 * 账户功能依赖的规则：手机号、密码格式，密码摘要，回复的解析。
 */
public class ToolRulesTest {

	@Test
	public void mobileNumberIs11DigitsFrom13To19() {
		assertTrue(RrParkTools.isMobileNO("13800000001"));
		assertTrue(RrParkTools.isMobileNO("19912345678"));
		// The second digit must be 3 to 9, so 12… is rejected; the next lines reject a leading 2,
		// 10 and 12 digits, and a letter.
		assertFalse(RrParkTools.isMobileNO("12800000001"));
		assertFalse(RrParkTools.isMobileNO("23800000001"));
		assertFalse(RrParkTools.isMobileNO("1380000000"));
		assertFalse(RrParkTools.isMobileNO("138000000012"));
		assertFalse(RrParkTools.isMobileNO("1380000000a"));
	}

	@Test
	public void passwordIs6To12LettersOrDigits() {
		// Lengths 6 and 12 are the accepted bounds, and 5 and 13 are rejected; a space, an
		// underscore and Han characters each make the password invalid.
		assertTrue(RrParkTools.isPassWordNO("123456"));
		assertTrue(RrParkTools.isPassWordNO("abcDEF123456"));
		assertFalse(RrParkTools.isPassWordNO("abc12"));
		assertFalse(RrParkTools.isPassWordNO("abcDEF1234567"));
		assertFalse(RrParkTools.isPassWordNO("abc 123"));
		assertFalse(RrParkTools.isPassWordNO("abc_123"));
		assertFalse(RrParkTools.isPassWordNO("密码123456"));
	}

	@Test
	public void passwordDigestIsLowerHexMd5() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMessageDigestHashString("123456"));
		// The empty byte array must give the digest of empty input in the same lower-case hex
		// form.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMessageDigestWx(new byte[0]));
	}

	@Test
	public void jsonToolsReadRepliesWithAndWithoutObject() {
		String types = "[{\"id\":1,\"name\":\"功能建议\"},{\"id\":2,\"name\":\"支付问题\"}]";
		String reply = "{\"result_code\":2000,\"content\":\"成功\",\"object\":" + types + "}";
		// A numeric field comes back as its string "2000", and a missing key gives null.
		assertEquals("2000", JSONTools.getMsg("result_code", reply));
		assertNull(JSONTools.getMsg("token", reply));
		// parseArray must read the array both from under "object" in a full reply and from a bare
		// array.
		List<FeedBackTypeBean> wrapped = JSONTools.parseArray(reply, FeedBackTypeBean.class);
		List<FeedBackTypeBean> bare = JSONTools.parseArray(types, FeedBackTypeBean.class);
		assertEquals(2, wrapped.size());
		assertEquals("支付问题", wrapped.get(1).getName());
		assertEquals(2, bare.get(1).getId());
		AccountMoneyBean money = JSONTools.parseObject(
				"{\"result_code\":2000,\"object\":{\"user_name\":\"13800000001\",\"account_balance\":\"200.00\"}}",
				AccountMoneyBean.class);
		assertEquals("200.00", money.getObject().getAccount_balance());
		// parseObject also reads a plain object that has no result_code envelope.
		assertEquals("其他", JSONTools.parseObject("{\"id\":4,\"name\":\"其他\"}", FeedBackTypeBean.class).getName());
	}
}
