/*
 * Checks input strings against fixed regular expressions for email, password, nickname,
 * verification code, phone and QQ number. Each method compiles its pattern on every call, keeps it
 * and its matcher in the shared static fields, and returns whether the whole string matches. A
 * null argument makes matcher() throw NullPointerException.
 */
package com.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证工具
 */
public class Validator {

	/**
	 * Overwritten by every call. Each method reads only what it has just stored here.
	 */
	private static Matcher mc;
	private static Pattern pattern;

	/**
	 * 邮箱校验
	 */
	public static boolean isValidEmail(String mail) {
		pattern = Pattern
				.compile("^[A-Za-z0-9][A-Za-z0-9-\\._]*@[A-Za-z0-9-\\._]+\\.([A-Za-z]{2,4})$");
		mc = pattern.matcher(mail);
		return (mc.matches());
	}

	/**
	 * 密码校验
	 */
	public static boolean isValidPassword(String password) {
		pattern = Pattern.compile("[A-Za-z0-9_]{6,20}");
		mc = pattern.matcher(password);
		return mc.matches();
	}
	/**
	 * 昵称校验
	 */
	public static boolean isValidNickname(String nickname) {
		pattern = Pattern.compile("[\\w]{2,12}");
		mc = pattern.matcher(nickname);
		return mc.matches();
	}
	/**
	 * 验证码校验
	 */
	public static boolean isValidCode(String code) {
		pattern = Pattern.compile("[\\d]{6}");
		mc = pattern.matcher(code);
		return mc.matches();
	}


	/**
	 * 手机号校验
	 */
	public static boolean isPhone(String phone){
		// Exactly 11 digits are needed. For example, "13812345678" is 1, then 3 from the allowed
		// set [358], then 9 digits.
		pattern = Pattern.compile("^1[358][\\d]{9}");
		mc = pattern.matcher(phone);
		return mc.matches();
	}
	/**
	 * QQ号校验
	 */
	public static boolean isQQ(String qq){
		pattern = Pattern.compile("[\\d]{5,11}");
		mc = pattern.matcher(qq);
		return mc.matches();
	}
}
