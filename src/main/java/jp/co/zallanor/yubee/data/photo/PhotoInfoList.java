/*
 * An ArrayList of PhotoInfo under its own type name, adding no behaviour.
 */
package jp.co.zallanor.yubee.data.photo;

import java.util.ArrayList;

/**
 * A list of photos.
 */
public class PhotoInfoList extends ArrayList<PhotoInfo> {
	private static final long serialVersionUID = 1L;
}
