/*
 * Static setter that stores the given preferences in an InjectableActivity's settings field, which
 * its onCreate reads.
 */
package com.alrero.eachword.presentation.ui.activity;

import com.alrero.eachword.manager.AppPreferences;

public final class InjectableActivityInjector {

    public static void injectSettings(InjectableActivity injectableActivity,
                                      AppPreferences settings) {
        injectableActivity.settings = settings;
    }
}
