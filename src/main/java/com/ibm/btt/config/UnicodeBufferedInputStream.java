package com.ibm.btt.config;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream that skips the byte order mark (UTF-8, UTF-16BE or UTF-16LE) at the start of
 * a text file and keeps the encoding the mark names.
 */
public class UnicodeBufferedInputStream extends BufferedInputStream {

	private String encoding;

	public UnicodeBufferedInputStream(InputStream in) throws IOException {
		super(in);
		// Marking three bytes lets reset give back the probed bytes, so a stream without a mark
		// loses nothing.
		mark(3);
		int b0 = read(), b1 = read(), b2 = read();
		reset();
		// At end of stream read returns -1, which matches no mark.
		if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
			encoding = "UTF-8";
			skip(3);
		} else if (b0 == 0xFE && b1 == 0xFF) {
			encoding = "UTF-16BE";
			skip(2);
		} else if (b0 == 0xFF && b1 == 0xFE) {
			encoding = "UTF-16LE";
			skip(2);
		}
	}

	/**
	 * @return the encoding named by the byte order mark, or null when the stream has none
	 */
	public String getEncoding() {
		return encoding;
	}
}
