/*
 * Declares one inject entry point per screen type; Java picks the overload from the argument's
 * static type, so an activity typed as InjectableActivity receives only the base injection.
 */
package com.alrero.eachword.injection.component;

import com.alrero.eachword.SplashScreen;
import com.alrero.eachword.presentation.ui.activity.GamePlayActivity;
import com.alrero.eachword.presentation.ui.activity.InjectableActivity;
import com.alrero.eachword.presentation.ui.activity.MainMenuActivity;

public interface AppComponent {
  void inject(SplashScreen activity);

  void inject(GamePlayActivity gamePlayActivity);

  void inject(MainMenuActivity activity);

  void inject(InjectableActivity activity);
}
