package jp.co.zallanor.yubee.data.common;

/**
 * Operating mode of the photo-frame app. Upload, share, save and comment actions are offered only
 * in FATHER_MODE.
 */
public enum EYubeeMode {
	/** The managing user's mode */
	FATHER_MODE
}
