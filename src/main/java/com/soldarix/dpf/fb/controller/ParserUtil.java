package com.soldarix.dpf.fb.controller;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class ParserUtil.
 */
public class ParserUtil {

	/**
	 * Gets the  jsonarray.
	 * 
	 * @param jsonobject
	 *            the jsonobject
	 * @param key
	 *            the key
	 * @return the  jsonarray, or null if it can not be read
	 */
	public static JSONArray getJSONArray(JSONObject jsonobject, String key) {
		// Any exception, whether a missing key, a wrong value type or a null jsonobject, yields
		// null, so callers must check the result for null.
		try {
			return jsonobject.getJSONArray(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Gets the  jsonobject.
	 * 
	 * @param jsonObject
	 *            the json object
	 * @param key
	 *            the key
	 * @return the  jsonobject, or null if it can not be read
	 */
	public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
		try {
			return jsonObject.getJSONObject(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Gets the  string by jsonobject.
	 * 
	 * @param jsonObject
	 *            the json object
	 * @param key
	 *            the key
	 * @return the  string by jsonobject, or null if it can not be read
	 */
	public static String getStringByJSONObject(JSONObject jsonObject,
			String key) {
		// The same rule applies here: any failure returns null instead of throwing.
		try {
			return jsonObject.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Compare string.
	 * 
	 * @param str1
	 *            the str1
	 * @param str2
	 *            the str2
	 * @return true, if both are not null and equal
	 */
	public static boolean compareString(String str1, String str2) {
		// Two null strings compare as not equal.
		if (str1 != null && str2 != null && str1.equals(str2))
			return true;
		return false;
	}
}
