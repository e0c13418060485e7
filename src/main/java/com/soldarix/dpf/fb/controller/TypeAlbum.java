package com.soldarix.dpf.fb.controller;

/**
 * The class to filter type of album by this name.
 * This class is used to define several types of Album
 * which can be caught from Facebook.
 */
public class TypeAlbum {
	/**The type is profile.*/
	public static String PROFILE = "profile";

	/**The type is wall.
	 */
	public static String WALL = "wall";

	/**The type is normal.
	 * */
	public static String NORMAL = "normal";

	/**The type is album.
	 */
	public static String ALBUM = "album";
}
