package com.ixsafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

// The README's example: plays the engine's part and the Play Store's, under Robolectric.
// Run it with `mvn -q test -Dtest=Example`; the game's messages are the lines tagged I/Unity.
@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test
	public void run()
	{
		ShadowLog.stream = System.out;
		Activity game = Robolectric.buildActivity( Activity.class ).setup().get();
		UnityPlayer.currentActivity = game;

		MobclixPlugin plugin = MobclixPlugin.instance();
		System.out.println( "screen density: " + plugin.getScreenDensity() );
		plugin.createBanner( 0, 10, 20 );
		plugin.createBanner( 1, 0, 100 );
		plugin.hideBanner( true );
		plugin.hideBanner( false );
		plugin.rotateAdView( 90 );
		plugin.destroyBanner();
		plugin.requestFullScreenAd();
		System.out.println( "full-screen ad ready: " + plugin.isFullScreenAdReady() );
		plugin.displayFullScreenAd();
		ShadowDialog.getLatestDialog().onBackPressed(); // the player closes it
		ShadowLooper.idleMainLooper();

		game.getApplicationContext().sendBroadcast( new Intent( "com.android.vending.INSTALL_REFERRER" )
				.putExtra( "referrer", "utm_source%3Dnews%26utm_medium%3Demail%26utm_campaign%3Dspring" ) );
		ShadowLooper.idleMainLooper();
		System.out.println( "g_analytics: " + game.getSharedPreferences( "g_analytics", Context.MODE_PRIVATE ).getAll() );
	}
}
