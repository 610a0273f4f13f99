/*
 * Writes an AppPreferences into a presenter's package-private model field, so both classes share
 * one package.
 */
package com.alrero.eachword.presentation.gameplay;

import com.alrero.eachword.manager.AppPreferences;

public final class SessionPresenterInjector {

  public static void injectModel(SessionPresenter instance, AppPreferences model) {
    instance.model = model;
  }
}
