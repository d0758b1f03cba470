// Stand-in for the Mobclix SDK (an ad service, not rebuilt): the MMA banner, a blue placeholder.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.Color;

public class MobclixMMABannerXLAdView extends MobclixAdView
{
	public MobclixMMABannerXLAdView( Activity activity )
	{
		super( activity, Color.BLUE );
	}
}
