/*
 * Reads the slideshow and display settings from the shared preferences named in Def. Most settings
 * are stored as strings and go through getIntValue, which parses the stored text as a decimal int
 * and falls back to Def.DEFAULT_SETTING_VALUE when the key is unset. The interval is parsed as a
 * long with its own default, and the message switch is stored as a boolean.
 */
package jp.co.zallanor.yubee.controller;

import android.content.Context;

import jp.co.zallanor.yubee.data.common.ESlideshowOrder;
import jp.co.zallanor.yubee.utils.Def;
import jp.co.zallanor.yubee.utils.YubeePhotoFrame;

/**
 * Reads the slideshow and display settings of the photo-frame app (Def.YUBUEE_PREFER_NAME). List
 * settings are stored as the text of their value; an unset one gives the default of Def.
 */
public class SettingController {

	private static String getValue(Context context, String key, String defaultValue) {
		// The preferences are fetched again on every read, so each call sees the latest stored
		// value.
		return YubeePhotoFrame.getYubeePreferences(context, Def.YUBUEE_PREFER_NAME).getString(key, defaultValue);
	}

	private static int getIntValue(Context context, String key) {
		// All int settings share one default. Stored text that isn't a whole number throws
		// NumberFormatException to the caller.
		return Integer.parseInt(getValue(context, key, Def.DEFAULT_SETTING_VALUE));
	}

	/** @return the colour effect setting */
	public static int getColorEffectValueSetting(Context context) {
		return getIntValue(context, Def.KEY_COLOR_EFFECT_SETTING);
	}

	/** @return true when the slideshow shows each photo's message */
	public static boolean getDisplayMessageStatusSetting(Context context) {
		return YubeePhotoFrame.getYubeePreferences(context, Def.YUBUEE_PREFER_NAME)
				.getBoolean(Def.KEY_DISPLAY_MESSAGE_SETTING, Def.DEFAULT_DISPLAY_MESSAGE);
	}

	/** @return the transition effect setting */
	public static int getEffectValueSetting(Context context) {
		return getIntValue(context, Def.KEY_EFFECT_SETTING);
	}

	/** @return the screen type setting */
	public static int getScreenTypeValueSetting(Context context) {
		return getIntValue(context, Def.KEY_SCREEN_TYPE_SETTING);
	}

	/** @return the background music setting */
	public static int getSlideshowBMGValueSetting(Context context) {
		return getIntValue(context, Def.KEY_SLIDESHOW_BMG_SETTING);
	}

	/** @return the slideshow interval in milliseconds */
	public static long getSlideShowIntervalValueSetting(Context context) {
		return Long.parseLong(getValue(context, Def.KEY_SLIDESHOW_INTERVAL_SETTING, Def.DEFAULT_SLIDESHOW_INTERVAL));
	}

	/** @return the font style setting of the slideshow message */
	public static int getSlideshowMsgFontStyle(Context context) {
		return getIntValue(context, Def.KEY_SLIDESHOW_MSG_FONT_STYLE);
	}

	/** @return the order of the slideshow's photos; the setting holds the ordinal */
	public static ESlideshowOrder getSortOrderValueSetting(Context context) {
		// The stored number indexes ESlideshowOrder.values(), so it follows the enum's declaration
		// order; a number outside that range throws ArrayIndexOutOfBoundsException.
		return ESlideshowOrder.values()[getIntValue(context, Def.KEY_SORT_ORDER_SETTING)];
	}

	/** @return the font type setting of the slideshow message */
	public static int getSlideshowMsgFontType(Context context) {
		return getIntValue(context, Def.KEY_SLIDESHOW_MSG_FONT_TYPE);
	}

	/** @return the motion effect setting */
	public static int getMotionEffectValueSetting(Context context) {
		return getIntValue(context, Def.KEY_MOTION_EFFECT_SETTING);
	}
}
