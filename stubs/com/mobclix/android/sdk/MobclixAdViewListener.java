// Stand-in for the Mobclix SDK (an ad service, not rebuilt): what a banner tells its listeners.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener
{
	void onSuccessfulLoad( MobclixAdView adView );
	void onFailedLoad( MobclixAdView adView, int errorCode );
	void onAdClick( MobclixAdView adView );
	boolean onOpenAllocationLoad( MobclixAdView adView, int openAllocationCode );
}
