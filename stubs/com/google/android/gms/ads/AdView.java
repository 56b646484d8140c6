// Stand-in for the ad SDK's banner AdView, which Maven Central does not serve. There is no ad
// network here, so the banner loads nothing and draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
