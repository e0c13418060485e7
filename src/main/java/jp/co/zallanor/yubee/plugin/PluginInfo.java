/*
 * Plain data holder that a plug-in fills through setters and the photo-frame app reads through
 * getters; it does no checking, copying or conversion of its own.
 */
package jp.co.zallanor.yubee.plugin;

import android.graphics.drawable.Drawable;

/**
 * Describes a plug-in to the photo-frame app: its icon and label, its package, the activity that
 * opens it and its slideshow activity, and whether the user may uninstall it.
 */
public class PluginInfo {
	/**
	 * The icon is kept by reference, so a Drawable set here is shared with whoever set it.
	 */
	private Drawable mIconApp;
	private String mLabelApp;
	/**
	 * All string fields start null until their setters run. Nothing ties the activity names to the
	 * package, so the caller must set matching values.
	 */
	private String mPackagename;
	private String mActivityname;
	private String mSlideshowActivityName;
	/**
	 * Starts false, so a holder whose setter never runs reads as not allowing uninstall.
	 */
	private boolean mAllowUninstall;

	/** @return the plug-in's icon */
	public Drawable getIconApp() {
		return mIconApp;
	}

	/** @param iconApp the plug-in's icon */
	public void setIconApp(Drawable iconApp) {
		mIconApp = iconApp;
	}

	/** @return the plug-in's label */
	public String getLabelApp() {
		return mLabelApp;
	}

	/** @param labelApp the plug-in's label */
	public void setLabelApp(String labelApp) {
		mLabelApp = labelApp;
	}

	/** @return the plug-in's package name */
	public String getPackagename() {
		return mPackagename;
	}

	/** @param packagename the plug-in's package name */
	public void setPackagename(String packagename) {
		mPackagename = packagename;
	}

	/** @return the class name of the activity that opens the plug-in */
	public String getActivityname() {
		return mActivityname;
	}

	/** @param activityname the class name of the activity that opens the plug-in */
	public void setActivityname(String activityname) {
		mActivityname = activityname;
	}

	/** @return the class name of the plug-in's slideshow activity */
	public String getSlideshowActivityName() {
		return mSlideshowActivityName;
	}

	/** @param slideshowActivityName the class name of the plug-in's slideshow activity */
	public void setSlideshowActivityName(String slideshowActivityName) {
		mSlideshowActivityName = slideshowActivityName;
	}

	/** @return true when the user may uninstall the plug-in */
	public boolean isAllowUninstall() {
		return mAllowUninstall;
	}

	/** @param allowUninstall true when the user may uninstall the plug-in */
	public void setAllowUninstall(boolean allowUninstall) {
		mAllowUninstall = allowUninstall;
	}
}
