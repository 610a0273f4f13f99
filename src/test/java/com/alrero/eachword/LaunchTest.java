package com.alrero.eachword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alrero.eachword.presentation.ui.activity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensMainMenuAndSplashFinishes() {
        SplashScreen splash = TestApp.launch();
        assertTrue(splash.isFinishing());
        MainMenuActivity menu = TestApp.next(splash, MainMenuActivity.class);
        assertNotNull(menu.findViewById(R.id.new_game));
        System.out.println(TestApp.describe(menu));
    }
}
