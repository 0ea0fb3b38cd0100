package com.drabebex.washing.zxing;

/**
 * Scanner flags: only KEY_FRONT_LIGHT is non-final, so it is the only one that can change at
 * runtime; the rest are compile-time constants.
 */
public class Config {
	/**
	 * 扫描成功后是否蜂鸣 <code>default value : false </code>.
	 */
	public static final boolean KEY_PLAY_BEEP = false;
	/**
	 * 扫描成功后是否震动 <code>default value : true</code>.
	 */
	public static final boolean KEY_VIBRATE = true;
	/**
	 * 是否自动对焦 <code>default value : true</code>.
	 */
	public static final boolean AOTO_FOCUS = true;
	/**
	 * 是否开启闪光灯 <code>default value : false</code>.
	 */
	public static boolean KEY_FRONT_LIGHT = false;

	/**
	 * 是否解码一维码 <code>default value : false</code>.
	 */
	public static final boolean KEY_DECODE_1D = false;
	/**
	 * 是否解码二维码 <code>default value : false</code>.
	 */
	public static final boolean KEY_DECODE_QR = false;
	/**
	 * 是否解码其他二维码 <code>default value : false</code>.
	 */
	public static final boolean KEY_DECODE_DATA_MATRIX = false;
	/**
	 * 是否禁用连续对焦 <code>default value : true</code>.
	 */
	public static final boolean KEY_DISABLE_CONTINUOUS_FOCUS = true;
}
