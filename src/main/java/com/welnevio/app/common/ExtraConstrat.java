/*
 * Names the Intent extra keys that screens use to hand values to each other, such as the web page
 * URL and title read by WebViewActivity. Senders and receivers must use the same constant for a
 * value to arrive.
 */
package com.welnevio.app.common;

public class ExtraConstrat {

	/**
	 * Not final, so the key can be reassigned at runtime, unlike the final keys.
	 */
	public static String PHONE = "PhoneNum";
	/**
	 * Holds the same string as ORDER_TYPR, so both names address one extra slot and a value put
	 * under one is read back under the other.
	 */
	public static final String TRADEPWD = "order_type";
	public static final String TYPR = "type";
	public static final String TYPR_FX = "type_fx";
	public static final String UPDATE_PWD = "trade_pwd";
	public static final String MODEL = "model";
	public static final String PRDDAYS = "prddays";

	public static final String ORDER_TYPR = "order_type";
	/**
	 * 公告主键
	 */
	public static final String NOTIC_ID = "noti_id";

	public static String PRD_ID = "prd_id";
	public static String PRD_TYPE = "prd_type";
	public static final String MONEY = "money";
	public static final String DRAW_CASHMONWY = "cash_money";
	public static final String CASH_OPTYPE = "cash_optype";
	public static final String WEB_URL = "web_url";
	public static final String WEB_TITLE = "web_title";
	
	public static final String PRD_MODEL = "prd_model";
	public static final String BANK_MODEL = "bank_model";
	public static final String COUPID = "cupid";
}
