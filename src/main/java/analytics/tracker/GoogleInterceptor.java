/*
 * Takes a broadcast whose extras carry a "referrer" string, URL-decodes it, parses it as a query
 * string, and stores each name/value pair as a string in the private "g_analytics" shared
 * preferences. Whatever happens while parsing or saving, the same intent is then passed on to the
 * analytics library's AnalyticsReceiver, so that receiver still sees it.
 */
package analytics.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.apps.analytics.AnalyticsReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class GoogleInterceptor extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		LogMe("GI", "onReceive 0");

		Bundle extras = intent.getExtras();

		String referrer;
		try {
			// Spaces become underscores because the URI constructor rejects spaces. The fixed
			// prefix makes the decoded referrer the URI's query. For example, "a=1 b&c=2" becomes
			// the pairs a="1_b" and c="2".
			referrer = "http://www.example.com/test.php?" + URLDecoder.decode(extras.getString("referrer"), "UTF-8").replace(" ", "_");

			List<NameValuePair> parts = URLEncodedUtils.parse(new URI(referrer),
					"UTF-8");

			LogMe("GI", "onReceive 1");

			SharedPreferences app_preferences = context.getSharedPreferences(
					"g_analytics", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = app_preferences.edit();

			LogMe("GI", "onReceive 2");
			LogMe("GI", "parts.size() " + parts.size());

			// Pairs are written in order, so a repeated name keeps its last value.
			for (int i = 0; i < parts.size(); i++) {
				NameValuePair part = parts.get(i);
				editor.putString(part.getName(), part.getValue());
			}

			LogMe("GI", "onReceive 3");

			// Nothing is saved if an exception is thrown before this line. Missing extras or a
			// missing referrer end in the generic catch below.
			editor.commit();

			LogMe("GI", "onReceive 4");

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		} finally {
			AnalyticsReceiver analyticsReceiver = new AnalyticsReceiver();
			analyticsReceiver.onReceive(context, intent);

			LogMe("GI", "onReceive 5");
		}
	}
	private void LogMe(String tag, String message) {
		   
		   // The flag is always true here, so every call logs at info level.
		   boolean logging = true;
		   if(logging){
			   Log.i(tag, message);  
		   }
		  
		   
	   }
}
