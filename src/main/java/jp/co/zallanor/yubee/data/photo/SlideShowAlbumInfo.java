package jp.co.zallanor.yubee.data.photo;

/**
 * An album chosen for the slideshow.
 */
public class SlideShowAlbumInfo {
}
