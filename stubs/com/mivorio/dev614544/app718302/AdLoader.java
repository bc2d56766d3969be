// Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the container empty.
package com.mivorio.dev614544.app718302;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader
{
    public static void loadAd(Activity activity, LinearLayout container)
    {
    }

    public static void loadAd(Activity activity, LinearLayout container, AdSettings.Placement placement)
    {
    }
}
