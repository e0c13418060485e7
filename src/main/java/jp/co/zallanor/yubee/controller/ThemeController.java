/*
 * Reads the current theme's id from the theme preferences named in Def and maps it to a background
 * drawable, which applySharedTheme sets as an activity's window background.
 */
package jp.co.zallanor.yubee.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.utils.Def;
import jp.co.zallanor.yubee.utils.YubeePhotoFrame;

/**
 * The theme the photo-frame app has chosen (Def.YUBUEE_PREFER_THEME_NAME), shared by the plug-in's
 * screens.
 */
public class ThemeController {

	/** Background of each theme, by theme id */
	private static final int[] THEME_BACKGROUNDS = { R.drawable.theme1_bg, R.drawable.theme2_bg,
			R.drawable.theme3_bg, R.drawable.theme4_bg };

	/** @return the id, 0 to 3, of the current theme */
	public static int getThemeId(Context context) {
		return YubeePhotoFrame.getYubeePreferences(context, Def.YUBUEE_PREFER_THEME_NAME)
				.getInt(Def.KEY_THEME_ID, Def.THEME_ID_DEFAULT);
	}

	/** @return the background of the current theme */
	public static Drawable getThemeBackground(Context context) {
		// The id indexes THEME_BACKGROUNDS directly, so ids 0 to 3 pick theme1_bg to theme4_bg,
		// and any other stored id throws ArrayIndexOutOfBoundsException.
		return context.getResources().getDrawable(THEME_BACKGROUNDS[getThemeId(context)]);
	}

	/** Gives an activity's window the background of the current theme. */
	public static void applySharedTheme(Activity activity) {
		activity.getWindow().setBackgroundDrawable(getThemeBackground(activity));
	}
}
