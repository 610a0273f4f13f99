/*
 * Dagger factory that builds a new SessionPresenter on each get() and fills its model from the
 * held provider before returning it.
 */
package com.alrero.eachword.presentation.gameplay;

import com.alrero.eachword.manager.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionPresenterProvider implements Factory<SessionPresenter> {

  private Provider<AppPreferences> modelProvider;

  public SessionPresenterProvider(Provider<AppPreferences> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public SessionPresenter get() {
    return createPresenter();
  }

  public static SessionPresenter newPresenter() {
    return new SessionPresenter();
  }

  /**
   * modelProvider.get() is called once per presenter, so whether presenters share one
   * AppPreferences depends on that provider.
   */
  public SessionPresenter createPresenter() {
    SessionPresenter instance = newPresenter();
    SessionPresenterInjector.injectModel(instance, modelProvider.get());
    return instance;
  }

}
