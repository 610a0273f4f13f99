package com.eltaria.ads;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * Stand-in for the maker's banner ad (an ad service, not rebuilt here): it shows no banner and
 * leaves its container as the caller set it.
 */
public class BannerAd {

    public BannerAd(Activity activity, RelativeLayout container, LinearLayout focusView, Map<String, String> adIds) {
    }

    public void load() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
