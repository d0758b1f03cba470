// Stand-in for the Mobclix SDK (an ad service, not rebuilt): a full-screen ad with no network, a
// magenta placeholder shown in a dialog over the whole activity, closed by back or a tap.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MobclixFullScreenAdView
{
	private final Activity _activity;
	private final List<MobclixFullScreenAdViewListener> _listeners = new ArrayList<MobclixFullScreenAdViewListener>();
	private boolean _hasAd;


	public MobclixFullScreenAdView( Activity activity )
	{
		_activity = activity;
	}


	public void addMobclixAdViewListener( MobclixFullScreenAdViewListener listener )
	{
		_listeners.add( listener );
	}


	public void requestAd()
	{
		Integer errorCode = MobclixAdView.serverErrorCode;
		_hasAd = errorCode == null;
		for( MobclixFullScreenAdViewListener listener : _listeners )
		{
			if( _hasAd )
				listener.onFinishLoad( this );
			else
				listener.onFailedLoad( this, errorCode );
		}
	}


	public boolean hasAd()
	{
		return _hasAd;
	}


	public void displayRequestedAd()
	{
		_hasAd = false;
		final Dialog dialog = new Dialog( _activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen );
		View ad = new View( _activity );
		ad.setBackgroundColor( Color.MAGENTA );
		ad.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View view ) { dialog.dismiss(); }
		});
		dialog.setContentView( ad );
		dialog.setOnDismissListener( new DialogInterface.OnDismissListener()
		{
			public void onDismiss( DialogInterface dialogInterface )
			{
				for( MobclixFullScreenAdViewListener listener : _listeners )
					listener.onDismissAd( MobclixFullScreenAdView.this );
			}
		});
		dialog.show();
		for( MobclixFullScreenAdViewListener listener : _listeners )
			listener.onPresentAd( this );
	}


	public void requestAndDisplayAd()
	{
		requestAd();
		if( _hasAd )
			displayRequestedAd();
	}
}
