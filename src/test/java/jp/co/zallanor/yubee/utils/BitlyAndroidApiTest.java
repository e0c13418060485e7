package jp.co.zallanor.yubee.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.FacebookStandIn;

/**
 * The link shortening that the Twitter share rests on, through the bit.ly stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BitlyAndroidApiTest {
	private BitlyAndroidApi mBitly;

	@Before
	public void setUp() {
		FacebookStandIn.start();
		FacebookStandIn.reset();
		mBitly = new BitlyAndroidApi();
		mBitly.setUp();
	}

	@Test
	public void shortensTheLinkThroughBitly() throws Exception {
		String link = "https://www.facebook.com/photo.php?fbid=10&set=a.1&type=1";
		String shortUrl = mBitly.GetShortUrlAsShouldBeUsed(link);
		assertTrue(shortUrl, shortUrl.startsWith("http://bit.ly/"));
		assertEquals(FacebookStandIn.shortUrl(link), shortUrl);
	}

	@Test
	public void anAnswerOtherThan200IsAnError() {
		try {
			mBitly.GetShortUrlAsShouldBeUsed("not a link");
			fail("no exception");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("INVALID_URI"));
		}
	}
}
