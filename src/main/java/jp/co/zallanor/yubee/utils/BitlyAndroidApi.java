/*
 * Asks bit.ly's v3 shorten API for a short link with a blocking GET and reads the answer as JSON.
 * setUp must run first to fill the login and key sent with each request.
 */
package jp.co.zallanor.yubee.utils;

import com.soldarix.lib.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shortens links through bit.ly's v3 API before they are shared.
 */
public class BitlyAndroidApi {
	private static final String TAG = "BitlyAndroidApi";

	private String mLogin;
	private String mApiKey;

	/** Takes the bit.ly account of Def. */
	public void setUp() {
		mLogin = Def.BITLY_LOGIN;
		mApiKey = Def.BITLY_API_KEY;
	}

	/**
	 * Asks bit.ly for the short form of a link. Blocks while bit.ly answers.
	 * @param longUrl the link to shorten
	 * @return the short link
	 * @throws Exception when bit.ly can't be reached or refuses the request
	 */
	public String GetShortUrlAsShouldBeUsed(String longUrl) throws Exception {
		// Every value is URL-encoded, so a link holding & or ? stays one parameter: "a&b" is sent
		// as "a%26b".
		String request = Def.BITLY_SHORTEN_URL + "?login=" + URLEncoder.encode(mLogin, "UTF-8") + "&apiKey="
				+ URLEncoder.encode(mApiKey, "UTF-8") + "&longUrl=" + URLEncoder.encode(longUrl, "UTF-8")
				+ "&format=json";
		// The whole answer is read before parsing; network errors are thrown as they come.
		JSONObject answer = new JSONObject(read(new URL(request).openStream()));
		// bit.ly reports failure in the body's status_code, so anything other than 200 becomes an
		// IOException carrying status_txt.
		int status = answer.getInt("status_code");
		if (status != 200) {
			throw new IOException("bit.ly: " + status + " " + answer.optString("status_txt"));
		}
		// A missing data or url key makes getJSONObject or getString throw a JSONException.
		String shortUrl = answer.getJSONObject("data").getString("url");
		Log.d(TAG, longUrl + " -> " + shortUrl);
		return shortUrl;
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads until the stream reports its end.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}
}
