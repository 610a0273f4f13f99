/*
 * Static setters that store a session presenter and preferences in a MainMenuActivity's fields;
 * each call writes one field, keeps no state, and the calls may run in any order.
 */
package com.alrero.eachword.presentation.ui.activity;

import com.alrero.eachword.manager.AppPreferences;
import com.alrero.eachword.presentation.gameplay.SessionPresenter;

public final class MainMenuActivityInjector {

  public static void injectPresenter(MainMenuActivity mainMenuActivity,
      SessionPresenter presenter) {
    mainMenuActivity.mPresenter = presenter;
  }

  public static void injectSettings(MainMenuActivity mainMenuActivity,
      AppPreferences settings) {
    mainMenuActivity.mSettings = settings;
  }
}
