// Stand-in for Google Analytics' install-referrer receiver (an analytics service, not rebuilt):
// it only logs the referrer it is handed, under the tag "AnalyticsReceiver".
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AnalyticsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AnalyticsReceiver", "referrer: " + intent.getStringExtra("referrer"));
	}
}
