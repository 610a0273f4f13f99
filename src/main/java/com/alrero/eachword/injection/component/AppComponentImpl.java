/*
 * Wires the app's objects into its activities and presenters by hand. A builder requires an
 * AppModule, from which the Context and SharedPreferences providers are built and wrapped in
 * DoubleCheck, so each value is made at most once per component. Every inject call then creates
 * new AppPreferences, presenters and sound players on demand, sharing only that cached Context and
 * SharedPreferences.
 */
package com.alrero.eachword.injection.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrero.eachword.SplashInjector;
import com.alrero.eachword.SplashScreen;
import com.alrero.eachword.injection.module.AppModule;
import com.alrero.eachword.injection.module.ContextFactory;
import com.alrero.eachword.injection.module.SharedPreferencesFactory;
import com.alrero.eachword.presentation.gameplay.GamePlayPresenter;
import com.alrero.eachword.presentation.gameplay.SessionPresenter;
import com.alrero.eachword.presentation.gameplay.SessionPresenterInjector;
import com.alrero.eachword.presentation.gameplay.SessionPresenterProvider;
import com.alrero.eachword.presentation.ui.activity.GamePlayActivity;
import com.alrero.eachword.presentation.ui.activity.GamePlayActivityInjector;
import com.alrero.eachword.presentation.ui.activity.InjectableActivity;
import com.alrero.eachword.presentation.ui.activity.InjectableActivityInjector;
import com.alrero.eachword.presentation.ui.activity.MainMenuActivity;
import com.alrero.eachword.presentation.ui.activity.MainMenuActivityInjector;
import com.alrero.eachword.manager.AppPreferences;
import com.alrero.eachword.manager.SoundPlayer;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
  private Provider<Context> contextProvider;

  private Provider<SharedPreferences> preferencesProvider;

  private AppComponentImpl(AppModule appModule) {
    initialize(appModule);
  }

  /**
   * Call module and then build; the constructor is private, so the builder is the only way to get
   * a component.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Makes a new AppPreferences on each call, but always over the same cached Context and
   * SharedPreferences.
   */
  private AppPreferences createPrefsRepository() {
    return new AppPreferences(contextProvider.get(), preferencesProvider.get());
  }

  /**
   * Creates the presenter through SessionPresenterProvider and then gives it its own
   * AppPreferences.
   */
  private SessionPresenter createPresenter() {
    return injectPresenter(SessionPresenterProvider.newPresenter());
  }

  private SoundPlayer createSoundPlayer() {
    return new SoundPlayer(contextProvider.get(), createPrefsRepository());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModule) {
    // The context provider has to exist first because the preferences provider below is built on
    // it.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModule));

    this.preferencesProvider =
        DoubleCheck.provider(SharedPreferencesFactory.create(appModule, contextProvider));
  }

  @Override
  public void inject(GamePlayActivity gamePlayActivity) {
    injectGamePlay(gamePlayActivity);
  }

  @Override
  public void inject(MainMenuActivity activity) {
    injectMainMenu(activity);
  }

  @Override
  public void inject(InjectableActivity activity) {
    injectBase(activity);
  }

  @Override
  public void inject(SplashScreen activity) {
    injectSplash(activity);
  }

  private SessionPresenter injectPresenter(SessionPresenter instance) {
    SessionPresenterInjector.injectModel(instance, createPrefsRepository());
    return instance;
  }

  private GamePlayActivity injectGamePlay(GamePlayActivity instance) {
    // Each createPrefsRepository call yields a separate AppPreferences, so the base settings, the
    // screen's settings and the SoundPlayer each get their own instance.
    InjectableActivityInjector.injectSettings(instance, createPrefsRepository());
    GamePlayActivityInjector.injectSettings(instance, createPrefsRepository());
    GamePlayActivityInjector.injectPresenter(instance, createPresenter());
    // The GamePlayPresenter is created directly with no dependencies, unlike the session
    // presenter.
    GamePlayActivityInjector.injectGameController(instance, new GamePlayPresenter());
    GamePlayActivityInjector.injectSoundPlayer(instance, createSoundPlayer());
    return instance;
  }

  private MainMenuActivity injectMainMenu(MainMenuActivity instance) {
    MainMenuActivityInjector.injectPresenter(instance, createPresenter());
    MainMenuActivityInjector.injectSettings(instance, createPrefsRepository());
    return instance;
  }

  private InjectableActivity injectBase(InjectableActivity instance) {
    InjectableActivityInjector.injectSettings(instance, createPrefsRepository());
    return instance;
  }

  private SplashScreen injectSplash(SplashScreen instance) {
    SplashInjector.injectPrefs(instance, createPrefsRepository());
    return instance;
  }

  public static final class AppComponentBuilder {
    private AppModule module;

    private AppComponentBuilder() {}

    public AppComponentBuilder module(AppModule module) {
      // A null module fails right here rather than at build time.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public AppComponent build() {
      // build fails if module was never called.
      Preconditions.checkBuilderRequirement(module, AppModule.class);
      return new AppComponentImpl(module);
    }
  }
}
