/*
 * Checks that BitlyAndroidApi turns a failed shortening into an exception whose message carries
 * the status text.
 */
package jp.co.zallanor.yubee.utils;

import static jp.co.zallanor.yubee.plugin.fb.TestHosts.startStandIn;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The error path of the link shortening that the Twitter share rests on, through the bit.ly stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BitlyAndroidApiTest {
	private BitlyAndroidApi mBitly;

	@Before
	public void setUp() {
		startStandIn();
		mBitly = new BitlyAndroidApi();
		mBitly.setUp();
	}

	@Test
	public void anAnswerOtherThan200IsAnError() {
		try {
			// A long URL without http or https is answered with status_code 500 and INVALID_URI.
			mBitly.GetShortUrlAsShouldBeUsed("not a link");
			fail("no exception");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("INVALID_URI"));
		}
	}
}
