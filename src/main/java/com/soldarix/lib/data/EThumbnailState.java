package com.soldarix.lib.data;

/**
 * Load state of a thumbnail.
 */
public enum EThumbnailState {
	/** Not loaded yet. */
	NONE,
	/** Being loaded. */
	PROCESSING,
	/** Loaded. */
	LOAD_OK,
	/** The load failed. */
	LOAD_FAIL
}
