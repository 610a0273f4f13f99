/*
 * Assigns the given AppPreferences to the package-visible prefs field of a SplashScreen.
 */
package com.alrero.eachword;

import com.alrero.eachword.manager.AppPreferences;

public final class SplashInjector {

    public static void injectPrefs(SplashScreen instance, AppPreferences prefs) {
        instance.prefs = prefs;
    }

}
