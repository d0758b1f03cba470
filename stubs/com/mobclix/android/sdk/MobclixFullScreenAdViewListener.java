// Stand-in for the Mobclix SDK (an ad service, not rebuilt): what a full-screen ad tells its listeners.
package com.mobclix.android.sdk;

public interface MobclixFullScreenAdViewListener
{
	void onFinishLoad( MobclixFullScreenAdView ad );
	void onFailedLoad( MobclixFullScreenAdView ad, int errorCode );
	void onPresentAd( MobclixFullScreenAdView ad );
	void onDismissAd( MobclixFullScreenAdView ad );
}
