package jp.co.zallanor.yubee.data.common;

/**
 * Warnings the slideshow shows over its photos.
 */
public enum EWarningType {
	/** The server can't be reached */
	CONNECTION_ERROR
}
