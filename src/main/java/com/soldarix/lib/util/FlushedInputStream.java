/*
 * Wraps a stream so that skip keeps asking the inner stream until the whole count is skipped or
 * the stream ends, and returns the count actually skipped.
 */
package com.soldarix.lib.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream whose {@link #skip(long)} skips the whole count unless the end comes first, so that
 * BitmapFactory can decode a network stream whose skip() returns short counts.
 */
public class FlushedInputStream extends FilterInputStream {
	/**
	 * @param in the stream to read
	 */
	public FlushedInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0L;
		while (skipped < n) {
			long count = in.skip(n - skipped);
			if (count == 0L) {
				// skip() may return 0 before the end: read one byte to tell the two apart.
				if (read() < 0) {
					break;
				}
				// The byte read counts as one skipped byte. For example, skipping 10 where the
				// inner skip gives 4, then 0 followed by a byte read, then 5, returns 10.
				count = 1L;
			}
			skipped += count;
		}
		return skipped;
	}
}
