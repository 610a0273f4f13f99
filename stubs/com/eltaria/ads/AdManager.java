package com.eltaria.ads;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * Stand-in for the maker's ad manager (an ad service, not rebuilt here): it loads no ads.
 */
public class AdManager {

    public AdManager(Activity activity, Map<String, String> adIds) {
    }

    /** Returns false: no ad network is started. */
    public boolean load(boolean showConsent, String flavor, View.OnClickListener purchaseListener) {
        return false;
    }
}
