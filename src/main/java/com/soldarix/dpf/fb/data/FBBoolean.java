package com.soldarix.dpf.fb.data;

/**
 * Boolean as the Facebook REST API writes it: "1" or "true" is true; "0", "false", null or
 * anything else is false.
 */
public class FBBoolean {
	private boolean mValue;

	/**
	 * @param raw the text read from the response
	 */
	public FBBoolean(String raw) {
		mValue = raw != null && (raw.trim().equals("1") || raw.trim().equalsIgnoreCase("true"));
	}

	/** @return the value */
	public boolean getValue() {
		return mValue;
	}
}
