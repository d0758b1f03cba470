// Stand-in for the Mobclix SDK (an ad service, not rebuilt): the IAB medium rectangle, a green placeholder.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.Color;

public class MobclixIABRectangleMAdView extends MobclixAdView
{
	public MobclixIABRectangleMAdView( Activity activity )
	{
		super( activity, Color.GREEN );
	}
}
