package jp.co.zallanor.yubee.data.common;

/**
 * What a slideshow plays. Sent to the slideshow screen as its ordinal, so the order is fixed.
 */
public enum ESlideshowMode {
	/** Every photo of every album, loaded page by page */
	ALL,
	/** The photo list handed over before the slideshow starts */
	TARTGET
}
