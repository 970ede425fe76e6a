/*
 * Computes MD5 digests as 32 lowercase hex characters; the String variant encodes its input as
 * UTF-8 first. Java guarantees both UTF-8 and MD5, so the checked exceptions are only rethrown as
 * IllegalStateException.
 */
package com.welrobex.renrenpark.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，输出小写十六进制
 */
public class MD5 {
	// 密码的摘要，服务器比对的是摘要
	public static String getMessageDigestHashString(String plain) {
		try {
			return getMessageDigestWx(plain.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// 微信签名串的摘要
	public static String getMessageDigestWx(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte into 0–255 so %02x gives two digits, e.g. -1 → ff
				// and 5 → 05.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
