package com.eltaria.ads.display;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the maker's house-ad screen (an ad service, not rebuilt here): it shows nothing.
 */
public class AdDisplay {

    public static void show(Activity activity, View.OnClickListener purchaseListener) {
    }
}
