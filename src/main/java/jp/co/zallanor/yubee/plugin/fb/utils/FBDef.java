/*
 * Holds constants for the Facebook plugin and builds the PluginInfo that describes it: icon and
 * label from this plugin's own resources, its package name, the account-setting activity as its
 * entry screen, the slideshow activity, and permission to uninstall. Each call to
 * buildFacebookPlugin returns a new PluginInfo.
 */
package jp.co.zallanor.yubee.plugin.fb.utils;

import android.content.Context;

import jp.co.zallanor.yubee.plugin.PluginInfo;
import jp.co.zallanor.yubee.plugin.fb.R;
import jp.co.zallanor.yubee.plugin.fb.slideshow.FBSlideshowActivity;
import jp.co.zallanor.yubee.plugin.fb.user.FBAccountSettingActivity;

public class FBDef {

	/** Email address preference for user */
	public static final String EMAIL_ADDRESS = "EdTextUsrName";

	/** Default thumbnails size */
	public static final int AVATAR_THUMBNAIL_DEFAULT_WIDTH = 96;
	public static final int AVATAR_THUMBNAIL_DEFAULT_HEIGHT = 96;

	public static final int ALBUM_GRID_COL_LANSCAPE_TAB = 4;
	public static final int ALBUM_GRID_COL_PORTRAIT_TAB = 3;

	/** Get default plugin */
	public static PluginInfo buildFacebookPlugin(final Context context) {
		final PluginInfo plugin = new PluginInfo();
		plugin.setIconApp(context.getResources().getDrawable(R.drawable.icon));
		plugin.setLabelApp(context.getString(R.string.app_name));
		plugin.setPackagename(context.getPackageName());
		// getName gives the fully qualified class name, which pairs with the package name set
		// above.
		plugin.setActivityname(FBAccountSettingActivity.class.getName());
		plugin.setSlideshowActivityName(FBSlideshowActivity.class.getName());
		plugin.setAllowUninstall(true);
		return plugin;
	}
}
