/*
 * Checks, under Robolectric, what an install-referrer broadcast leaves behind. It looks at the
 * decoded campaign fields stored in the g_analytics shared preferences, and at the
 * AnalyticsReceiver stub's log line showing the raw referrer was still handed on.
 */
package analytics.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GoogleInterceptorTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private Map<String, ?> broadcast(Intent intent) {
		context.sendBroadcast(intent);
		// Robolectric runs broadcast receivers only when the main looper is idled, so reading the
		// preferences before this would find nothing stored yet.
		ShadowLooper.idleMainLooper();
		return context.getSharedPreferences("g_analytics", Context.MODE_PRIVATE).getAll();
	}

	@Test
	public void everyReferrerFieldIsKeptAndHandedOn() {
		String referrer = "utm_source%3Dnews%26utm_medium%3Demail%26utm_campaign%3Dspring%20sale";
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("utm_source", "news");
		fields.put("utm_medium", "email");
		// The encoded space in "spring%20sale" is expected back as an underscore.
		fields.put("utm_campaign", "spring_sale");

		assertEquals(fields, broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer)));
		assertEquals("referrer: " + referrer, ShadowLog.getLogsForTag("AnalyticsReceiver").get(0).msg);
	}

	@Test
	public void aReferrerMissingOrUnparsedKeepsNothingButIsHandedOn() {
		assertTrue(broadcast(new Intent("com.android.vending.INSTALL_REFERRER")).isEmpty());
		assertTrue(broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_content%3Da%7Cb")).isEmpty());
		// One log line per broadcast: the missing and the unparsed referrer both still reach
		// AnalyticsReceiver.
		assertEquals(2, ShadowLog.getLogsForTag("AnalyticsReceiver").size());
	}
}
