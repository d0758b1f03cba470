/*
 * Drives MobclixPlugin through the Mobclix and Unity stubs on a fresh activity per test. It checks
 * the views added to the content view and the game messages the Unity stub logs under "Unity". The
 * stub ads answer at once from static server codes and refresh banners on the main looper, so
 * tests advance its clock to see refreshes.
 */
package com.ixsafen;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MobclixPluginTest
{
	private Activity activity;
	private MobclixPlugin plugin;

	@Before
	public void startGame() throws Exception
	{
		Field instance = MobclixPlugin.class.getDeclaredField( "_instance" ); // a new game process: no plug-in yet
		instance.setAccessible( true );
		instance.set( null, null );
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
		UnityPlayer.currentActivity = activity;
		plugin = MobclixPlugin.instance();
	}

	@After
	public void serveAds()
	{
		// These statics outlive a test, so clearing both stops a failure set in one test from
		// leaking into the next.
		MobclixAdView.serverErrorCode = MobclixAdView.serverOpenAllocationCode = null;
	}

	private void assertHeard( String... messages )
	{
		List<String> heard = new ArrayList<String>();
		// The Unity stub logs gameObject.methodName(message), so stripping the prefix leaves text
		// such as adDidLoad().
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "Unity" ) )
			heard.add( item.msg.replace( "MobclixAndroidManager.", "" ) );
		// Clearing after reading means each check sees only messages since the previous one.
		ShadowLog.clear();
		assertEquals( Arrays.asList( messages ), heard );
	}

	private ViewGroup bannerLayout()
	{
		ViewGroup content = activity.findViewById( android.R.id.content );
		assertEquals( 1, content.getChildCount() );
		return (ViewGroup)content.getChildAt( 0 );
	}

	private View banner( int width, int height, int left, int top )
	{
		assertEquals( 1, bannerLayout().getChildCount() );
		View banner = bannerLayout().getChildAt( 0 );
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)banner.getLayoutParams();
		// The tests expect type 0 at 320 by 50 and type 1 at 300 by 250, placed by createBanner's
		// left and top margins.
		assertEquals( Arrays.asList( width, height, left, top ), Arrays.asList( params.width, params.height, params.leftMargin, params.topMargin ) );
		return banner;
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void screenDensityIsTheDisplays()
	{
		assertEquals( 1.5f, plugin.getScreenDensity(), 0 );
	}

	@Test
	public void bannersLoadAtTheirMarginsAndASecondReplacesTheFirst()
	{
		plugin.createBanner( 0, 10, 20 );
		banner( 320, 50, 10, 20 ).performClick();
		assertHeard( "adDidLoad()", "adWasClicked()" );

		plugin.createBanner( 1, 5, 6 );
		banner( 300, 250, 5, 6 );
		assertHeard( "adDidLoad()" );
		// 30 seconds is the stub's default refresh delay; a single adDidLoad proves the replaced
		// banner's pending refresh was cancelled.
		idleMainLooper( 30, SECONDS );
		assertHeard( "adDidLoad()" ); // the second refreshes, the first no more
	}

	@Test
	public void bannerControlsHideRefreshAndRotate()
	{
		plugin.createBanner( 0, 0, 0 );
		View banner = banner( 320, 50, 0, 0 );
		ShadowLog.clear();

		plugin.hideBanner( true );
		assertEquals( View.GONE, banner.getVisibility() );
		// Sixty seconds, two refresh periods, pass silently, so hiding also stops refreshing.
		idleMainLooper( 60, SECONDS );
		assertHeard();
		plugin.hideBanner( false );
		assertEquals( View.VISIBLE, banner.getVisibility() );
		idleMainLooper( 30, SECONDS );
		assertHeard( "adDidLoad()" );

		plugin.pause();
		idleMainLooper( 60, SECONDS );
		assertHeard();
		// Set while paused, so resume() posts the next refresh 5 seconds out; that refresh plus
		// getAd()'s own load give two messages.
		plugin.setRefreshTime( 5000 );
		plugin.resume();
		idleMainLooper( 5, SECONDS );
		plugin.getAd();
		assertHeard( "adDidLoad()", "adDidLoad()" );

		plugin.rotateAdView( 90 );
		Transformation turned = new Transformation();
		// The animation needs the view's 320 by 50 size before a transformation can be read;
		// Long.MAX_VALUE takes its end state.
		banner.getAnimation().initialize( 320, 50, 320, 50 );
		banner.getAnimation().getTransformation( Long.MAX_VALUE, turned );
		// Corner (0, 0) relative to the centre is (-160, -25); a 90-degree turn makes that (25,
		// -160), landing at (185, -135).
		float[] corner = { 0, 0 };
		turned.getMatrix().mapPoints( corner );
		assertArrayEquals( new float[] { 185, -135 }, corner, 0.01f ); // turned about the centre (160, 25)
	}

	@Test
	public void destroyingRemovesTheBannerAndStopsIt()
	{
		plugin.createBanner( 1, 0, 0 );
		ShadowLog.clear();
		plugin.destroyBanner();
		assertEquals( 0, bannerLayout().getChildCount() );
		idleMainLooper( 60, SECONDS );
		assertHeard();

		plugin.destroyBanner(); // no banner: nothing happens
		plugin.hideBanner( true );
		plugin.getAd();
		assertHeard();
	}

	@Test
	public void fullScreenAdIsRequestedShownAndClosed()
	{
		plugin.displayFullScreenAd(); // before a request: nothing
		assertFalse( plugin.isFullScreenAdReady() );
		assertHeard();

		plugin.requestFullScreenAd();
		assertTrue( plugin.isFullScreenAdReady() );
		plugin.displayFullScreenAd();
		assertFalse( plugin.isFullScreenAdReady() );
		// The dismissal reaches listeners through the main looper, hence the idle before checking
		// for fullScreenAdDismissed().
		ShadowDialog.getLatestDialog().onBackPressed();
		idleMainLooper();
		assertHeard( "fullScreenAdDidLoad()", "fullScreenAdShown()", "fullScreenAdDismissed()" );

		plugin.requestAndDisplayFullScreenAd();
		assertHeard( "fullScreenAdDidLoad()", "fullScreenAdShown()" );
	}

	@Test
	public void failuresAndOpenAllocationsReachTheGame()
	{
		// Each listed code is expected as "code: text"; an unlisted code such as -1 comes through
		// bare.
		int[] codes = { -503, 0, -999999, -1 };
		String[] texts = { "-503: Advertisement is not available at this time", "0: An unknown error has occurred",
				"-999999: Ad size has been disabled on the Mobclix Developer Dashboard", "-1" };
		for( int i = 0; i < codes.length; i++ )
		{
			MobclixAdView.serverErrorCode = codes[ i ];
			plugin.createBanner( 0, 0, 0 );
			// Banner and full-screen stubs read the same serverErrorCode, so one setting fails
			// both.
			plugin.requestFullScreenAd();
			assertHeard( "adDidFail(" + texts[ i ] + ")", "fullScreenAdDidFail(" + texts[ i ] + ")" );
			assertFalse( plugin.isFullScreenAdReady() );
		}

		// The banner stub checks the error code before the open-allocation code, so it must be
		// cleared first.
		MobclixAdView.serverErrorCode = null;
		MobclixAdView.serverOpenAllocationCode = -750;
		plugin.createBanner( 0, 0, 0 );
		assertHeard( "openAllocationLoaded(-750)" );
	}
}
