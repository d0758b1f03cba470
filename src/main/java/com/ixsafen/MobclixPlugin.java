/*
 * Exposes Mobclix banner and full-screen ads to a Unity game through one shared instance. Most
 * methods that touch views post a Runnable to the current Unity activity's UI thread. The
 * pass-through setters, getAd, pause, resume and isFullScreenAdReady run on the calling thread and
 * only check for null. The banner lives in _adView inside the container _layout, and the
 * interstitial in _interstitial, which is created on first request. Ad events return to Unity
 * through UnitySendMessage to the "MobclixAndroidManager" object, with an event name and a string
 * payload.
 */
package com.ixsafen;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.unity3d.player.UnityPlayer;

public class MobclixPlugin
{
	/**
	 * Static, so every caller of instance() shares the same banner and interstitial state.
	 */
	private static MobclixPlugin																_instance;
	/**
	 * Created once and reused by later createBanner calls. destroyBanner empties it but leaves it
	 * attached.
	 */
	private RelativeLayout																			_layout;
	/**
	 * A null value means there is no banner, and most banner methods then do nothing.
	 */
	private MobclixAdView																				_adView;
	private MobclixFullScreenAdView															_interstitial;

	
	public static MobclixPlugin instance()
	{
		if( _instance == null )
			_instance = new MobclixPlugin();
		return _instance;
	}
	
	
	/**
	 * The density is the display's dpi divided by 160, so a 240 dpi screen gives 1.5.
	 */
	public float getScreenDensity()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics( metrics );
		
		return metrics.density;
	}
	
	
	/**
	 * Called only from Runnables posted to the UI thread, because it builds a view.
	 */
	private void createInterstitial()
	{
		Log.i( "Prime31", "creating interstitial ad" );
		_interstitial = new MobclixFullScreenAdView( UnityPlayer.currentActivity );
	  _interstitial.addMobclixAdViewListener( new FullScreenAdViewListener() );
	  Log.i( "Prime31", "created interstitial ad: " + _interstitial );
	}
	
	
	//
	// Banner ads
	//
	public void createBanner( final int type, final int leftMargin, final int topMargin )
	{
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if( _adView != null )
					destroyBanner();
				
				Log.d( "Prime31", "creating ad banner with leftMargin: " + String.valueOf( leftMargin ) );
        
				RelativeLayout.LayoutParams adViewLayout = null;
		    // Sizes are raw pixel values passed to LayoutParams: type 0 gives a 320x50 banner and
		    // type 1 a 300x250 rectangle.
		    switch( type )
		    {
		    	// MMA banner
		    	case 0:
			    	adViewLayout = new RelativeLayout.LayoutParams( 320, 50 );	    	
			    	_adView = new MobclixMMABannerXLAdView( UnityPlayer.currentActivity );
			    	break;
		    	
		    	// IAB medium rectangle
		    	case 1:
		    		adViewLayout = new RelativeLayout.LayoutParams( 300, 250 );	    	
			    	_adView = new MobclixIABRectangleMAdView( UnityPlayer.currentActivity );
			    	break;

		    	default:
		    		break;
		    }

		    
		    if( _layout == null )
		    {
					// Create a view to add the ad view to
			    _layout = new RelativeLayout( UnityPlayer.currentActivity );
		    }
		    else
		    {
		    	// detach the layout from parent if it is already present
		    	FrameLayout parent = (FrameLayout)_layout.getParent();
		    	if( parent != null )
		    		parent.removeView( _layout );
		    }

		    // The container fills the width and wraps its height. The margins set below place the
		    // ad inside it.
		    UnityPlayer.currentActivity.addContentView( _layout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
	    	
	    	// add the ad view to the layout
		    adViewLayout.leftMargin = leftMargin;
		    adViewLayout.topMargin = topMargin;
	    	_layout.addView( _adView, adViewLayout );
	    	
	    	// start listening for events and check for ads
	    	_adView.addMobclixAdViewListener( new AdViewListener() );
	    	// The listener is attached before the request so load results reach Unity.
	    	_adView.getAd();
			}
		});
	}
	
	
	/**
	 * The null check runs on the calling thread. The posted cleanup removes the ad from the
	 * container and pauses it.
	 */
	public void destroyBanner()
	{
		if( _adView == null )
			return;
		
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				// cleanup
		    _layout.removeAllViews();
		    _adView.pause();
		    _adView = null;
			}
		});
	}
	
	
	/**
	 * Hiding pauses refreshes, and showing resumes them, so visibility and refresh stay in step.
	 */
	public void hideBanner( final boolean shouldHide )
	{
		Log.i( "Prime31", "hiding banner? " + shouldHide );
		
		if( _adView == null )
			return;
		
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if( shouldHide )
				{
					_adView.pause(); // pause refreshes so they don't continue behind the scenes
					_adView.setVisibility( View.GONE );
				}
				else
				{
					_adView.resume();
			  	_adView.setVisibility( View.VISIBLE );
				}
			}
		});
	}

	
	/**
	 * These pass-through calls run on the caller's thread and are silently skipped when no banner
	 * exists.
	 */
	public void getAd()
	{
		if( _adView != null )
			_adView.getAd();
	}

	
	public void pause()
	{
		if( _adView != null )
			_adView.pause();
	}
	
	
	public void resume()
	{
		if( _adView != null )
			_adView.resume();
	}
	
	
	public void setRefreshTime( long refreshTime )
	{
		if( _adView != null )
			_adView.setRefreshTime( refreshTime );
	}
	

	public void setAllowAutoplay( boolean allowAutoPlay )
	{
		if( _adView != null )
			_adView.setAllowAutoplay( allowAutoPlay );
	}
	
	
	public void setRichMediaRequiresUserInteraction( boolean requiresUserInteraction )
	{
		if( _adView != null )
			_adView.setRichMediaRequiresUserInteraction( requiresUserInteraction );
	}
	
	
	public void rotateAdView( final float angle )
	{
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				// A zero-length rotation about the view's centre. fillAfter keeps the final angle,
				// so angle 90 leaves the banner turned a quarter turn.
				RotateAnimation anim = new RotateAnimation( 0, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
				anim.setDuration(  0 );
				anim.setFillAfter( true );
	
				// This assumes a banner already exists.
				_adView.startAnimation( anim );
			}
		});
	}
	

	//
	// Full screen ads
	//
	public void requestFullScreenAd()
	{
		Log.d( "Prime31", "requesting full screen ad" );
		// The outcome arrives later as fullScreenAdDidLoad or fullScreenAdDidFail.
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if( _interstitial == null )
					createInterstitial();
				_interstitial.requestAd();
			}
		});
	}


	/**
	 * Returns false until a request has created the interstitial.
	 */
	public boolean isFullScreenAdReady()
	{
		if( _interstitial == null )
	    return false;
		
		return _interstitial.hasAd();
	}
	
	
	public void displayFullScreenAd()
	{
		if( _interstitial == null )
			return;
		
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				// The ad is checked again on the UI thread, so nothing is shown if it has not
				// finished loading.
				if( _interstitial.hasAd() )
					_interstitial.displayRequestedAd();
			}
		});
	}
	
	
	public void requestAndDisplayFullScreenAd()
	{
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				if( _interstitial == null )
					createInterstitial();
				// Creates the interstitial if needed, then asks Mobclix to request and display an
				// ad in one call.
				_interstitial.requestAndDisplayAd();
			}
		});
	}
	
	

	//
	// Inner classes
	//

	private final class AdViewListener implements MobclixAdViewListener
	{
		/**
		 * The banner is set VISIBLE on every load, even after hideBanner(true) set it GONE.
		 */
		public void onSuccessfulLoad( MobclixAdView adView )
		{
			UnityPlayer.UnitySendMessage( "MobclixAndroidManager", "adDidLoad", "" );
			adView.setVisibility( View.VISIBLE );
			Log.d( "Prime31", "adView: onSuccessfulLoad" );
		}
		
		public void onFailedLoad( MobclixAdView adView , final int errorCode )
		{
			// Known codes get a text suffix. For example, -503 sends "-503: Advertisement is not
			// available at this time", and any other code, such as -1, sends just "-1".
			String errorString = String.valueOf( errorCode );
			
			switch( errorCode )
			{
				// the most common below, just add the rest like this if you need them
				case (-503):
					errorString += ": Advertisement is not available at this time";
					break;
          
	      case (0):
	        errorString += ": An unknown error has occurred";
          break;
         
        case (-999999):
					errorString += ": Ad size has been disabled on the Mobclix Developer Dashboard";
        	break;
			}
			
			UnityPlayer.UnitySendMessage( "MobclixAndroidManager", "adDidFail", errorString );
			Log.d( "Prime31", "onFailedLoad. errorString: " + errorString );
		}

		public void onAdClick( MobclixAdView view )
		{
			UnityPlayer.UnitySendMessage( "MobclixAndroidManager", "adWasClicked", "" );
			Log.d( "Prime31", "onAdClick" );
		}

		public void onCustomAdTouchThrough( MobclixAdView view, String str )
		{
			Log.d( "Prime31", "onCustomAdTouchThrough. str: " + str );
		}

		/**
		 * Returning null supplies no keywords. query below does the same.
		 */
		public String keywords()
		{
			return null;
		}

		public boolean onOpenAllocationLoad( MobclixAdView view, int openAllocationCode )
		{
       // The code is sent as a decimal string. Only -750 gets an extra log line, and the method
       // always returns false.
       UnityPlayer.UnitySendMessage( "MobclixAndroidManager", "openAllocationLoaded", String.valueOf( openAllocationCode ) );           
       
			 Log.d( "Prime31", "onSuccessfulLoad.  openAllocationCode: " + openAllocationCode );
			 if( openAllocationCode == -750 )
				 Log.d("Prime31", "Suballocating to AdMob");
			return false;
		}

		public String query()
		{
			return null;
		}
	}
	
	
	private final class FullScreenAdViewListener implements MobclixFullScreenAdViewListener
	{
		public void onDismissAd( MobclixFullScreenAdView ad )
		{
			UnityPlayer.UnitySendMessage( "MobclixAndroidManager", "fullScreenAdDismissed", "" );
			Log.d( "Prime31", "dismissed full screen ad" );
		}
    

		/**
		 * Uses the same code-to-text mapping as the banner listener but reports to Unity as
		 * fullScreenAdDidFail.
		 */
		public void onFailedLoad( MobclixFullScreenAdView ad , final int errorCode )
    {
			String errorString = String.valueOf( errorCode );
          
			switch (errorCode)
			{
				case (-503): // the most common below, just add the rest like this if you need them
					errorString += ": Advertisement is not available at this time";
	        break;
	          
		    case (0):
		    	errorString += ": An unknown error has occurred";
		    	break;
	         
	      case (-999999):
					errorString += ": Ad size has been disabled on the Mobclix Developer Dashboard";
	      	break;
      	}

			UnityPlayer.UnitySendMessage( "MobclixAndroidManager", "fullScreenAdDidFail", errorString );
			Log.d( "Prime31", "onFailedLoad. errorString: " + errorString );
    }


		/**
		 * This load event is what makes isFullScreenAdReady worth checking before
		 * displayFullScreenAd.
		 */
		public void onFinishLoad( MobclixFullScreenAdView ad )
		{ 
			Log.d( "Prime31", "interstitial onFinishLoad" );
			UnityPlayer.UnitySendMessage( "MobclixAndroidManager", "fullScreenAdDidLoad", "" );
		}


		public void onPresentAd( MobclixFullScreenAdView ad )
		{
			UnityPlayer.UnitySendMessage( "MobclixAndroidManager", "fullScreenAdShown", "" );
			Log.d( "Prime31", "presented full screen ad" );
		}
		
		
		public String keywords()
		{
			return null;
		}

		public String query()
		{
			return null;
		}
		
	}
	


}
