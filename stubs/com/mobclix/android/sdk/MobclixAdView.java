// Stand-in for the Mobclix SDK (an ad service, not rebuilt): a banner with no network, serving a
// solid-colour placeholder and refreshing it on the looper that made it.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends View
{
	// what the absent ad server answers instead of an ad; only a test's own call sets them
	public static Integer serverErrorCode, serverOpenAllocationCode;

	private final List<MobclixAdViewListener> _listeners = new ArrayList<MobclixAdViewListener>();
	private final Handler _handler = new Handler( Looper.myLooper() );
	private final Runnable _refresh = new Runnable() { public void run() { getAd(); } };
	private long _refreshTime = 30000;
	private boolean _paused;


	protected MobclixAdView( Activity activity, int color )
	{
		super( activity );
		setBackgroundColor( color );
		setOnClickListener( new OnClickListener()
		{
			public void onClick( View view )
			{
				for( MobclixAdViewListener listener : _listeners )
					listener.onAdClick( MobclixAdView.this );
			}
		});
	}


	public void addMobclixAdViewListener( MobclixAdViewListener listener )
	{
		_listeners.add( listener );
	}


	public void getAd()
	{
		_handler.removeCallbacks( _refresh );
		for( MobclixAdViewListener listener : _listeners )
		{
			if( serverErrorCode != null )
				listener.onFailedLoad( this, serverErrorCode );
			else if( serverOpenAllocationCode != null )
				listener.onOpenAllocationLoad( this, serverOpenAllocationCode );
			else
				listener.onSuccessfulLoad( this );
		}
		if( !_paused )
			_handler.postDelayed( _refresh, _refreshTime );
	}


	public void pause()
	{
		_paused = true;
		_handler.removeCallbacks( _refresh );
	}


	public void resume()
	{
		_paused = false;
		_handler.removeCallbacks( _refresh );
		_handler.postDelayed( _refresh, _refreshTime );
	}


	public void setRefreshTime( long refreshTime )
	{
		_refreshTime = refreshTime;
	}


	// a placeholder plays no media: these two settings have nothing to change
	public void setAllowAutoplay( boolean allowAutoplay )
	{
	}


	public void setRichMediaRequiresUserInteraction( boolean requiresUserInteraction )
	{
	}
}
