/*
 * Stand-in for the AdView ad SDK's banner: an ad service is not rebuilt here. It holds only the
 * constructor that CaiQuanActivity calls, and it is an empty view that shows no ad.
 */
package com.adview;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdViewLayout extends FrameLayout {
	public AdViewLayout(Activity context, String keyAdView) {
		super(context);
	}
}
