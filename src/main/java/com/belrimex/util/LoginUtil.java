/*
 * Static wrappers for login state from LocalData and for small values kept in PreferencesUtils.
 * Each key-based method passes its key as both of the first two PreferencesUtils arguments, and
 * reads fall back to "". saveObj and getObj store an object as Gson JSON, keyed by its class name.
 */
package com.belrimex.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 登录信息处理
 * */

public class LoginUtil {
	private static LoginUtil loginUtil = null;

	public static String getToken() {
		return LocalData.getInstance().getUserInfo().getToken();
	}

	public static boolean isLogin() {
		return LocalData.getInstance().isLogin();
	}

	// 存时间
	public static void saveLastModified(String key, String date) {
		PreferencesUtils.setStringPreferences(key, key, date);
	}

	// 取时间
	public static String getLastModified(String key) {
		return PreferencesUtils.getStringPreferences(key, key, "");
	}

	// 存文件地址
	public static void saveFilePath(String key, String filePath) {
		PreferencesUtils.setStringPreferences(key, key, filePath);
	}

	// 取文件地址
	public static String getFilePath(String key) {
		return PreferencesUtils.getStringPreferences(key, key, "");
	}

	public static void saveData(String key, String data) {
		PreferencesUtils.setStringPreferences(key, key, data);
	}

	public static String getData(String key) {
		return PreferencesUtils.getStringPreferences(key, key, "");
	}

	public static void saveObj(Class classOfT, Object obj) {
		// The key is the fully qualified class name, so a second save for the same class
		// overwrites the first.
		String key = classOfT.getName();
		PreferencesUtils.setStringPreferences(key, key,
				new Gson().toJson(obj));
	}

	/**
	 * If the stored JSON is empty or does not parse, a new instance is made through the
	 * no-argument constructor. Null is returned only if that constructor also fails.
	 */
	public static <T> T getObj(Class<T> classOfT) {
		T data = null;
		String key = classOfT.getName();
		String json = PreferencesUtils.getStringPreferences(key, key, "");
		try {
			data = new Gson().fromJson(json, classOfT);
		} catch (JsonSyntaxException e) {
			// 如果抛出异常，就重新实例化一个类对象
			try {
				data = classOfT.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		if (data == null) {
			try {
				data = classOfT.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public static void saveRegId(String regId) {
		PreferencesUtils.setStringPreferences("regId", "regId", regId);
	}

	public static String getRegId() {
		return PreferencesUtils.getStringPreferences("regId", "regId", "");
	}

	/**
	 * Lazy, synchronized singleton; every other member is static, so the instance holds no state.
	 */
	public synchronized static LoginUtil getInstance() {
		if (loginUtil == null)
			loginUtil = new LoginUtil();
		return loginUtil;
	}
}
