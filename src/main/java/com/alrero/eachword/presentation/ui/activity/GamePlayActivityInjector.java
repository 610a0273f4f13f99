/*
 * Static setters that assign a GamePlayActivity's preferences, session presenter, gameplay
 * presenter and sound player fields, one per call. They keep no state and check nothing, so a null
 * argument is stored as is. The calls may run in any order because each one writes a separate
 * field.
 */
package com.alrero.eachword.presentation.ui.activity;

import com.alrero.eachword.manager.AppPreferences;
import com.alrero.eachword.manager.SoundPlayer;
import com.alrero.eachword.presentation.gameplay.GamePlayPresenter;
import com.alrero.eachword.presentation.gameplay.SessionPresenter;

/**
 * Each method writes one GamePlayActivity field.
 */
public final class GamePlayActivityInjector {

  public static void injectSettings(GamePlayActivity gamePlayActivity,
      AppPreferences settings) {
    gamePlayActivity.prefs = settings;
  }

  public static void injectPresenter(GamePlayActivity gamePlayActivity,
      SessionPresenter presenter) {
    gamePlayActivity.sessionPresenter = presenter;
  }

  public static void injectGameController(GamePlayActivity gamePlayActivity,
      GamePlayPresenter gameController) {
    gamePlayActivity.gamePresenter = gameController;
  }

  public static void injectSoundPlayer(GamePlayActivity gamePlayActivity,
      SoundPlayer soundPlayer) {
    gamePlayActivity.soundPlayer = soundPlayer;
  }
}
