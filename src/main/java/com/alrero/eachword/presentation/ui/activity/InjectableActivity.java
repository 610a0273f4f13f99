/*
 * Injects preferences through the application's component in onCreate, then, when fullscreen is
 * enabled, removes the title bar and sets the fullscreen window flag; the injection must come
 * first because the check reads the injected settings.
 */
package com.alrero.eachword.presentation.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alrero.eachword.EachWordApp;
import com.alrero.eachword.manager.AppPreferences;

/**
 * Base activity that receives its settings by injection and applies fullscreen mode.
 */
public class InjectableActivity extends AppCompatActivity {

    /**
     * Stays null until the component's inject call assigns it.
     */
    AppPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((EachWordApp) getApplication()).getComponent().inject(this);
        if (settings.isFullscreenEnabled()) {
            // requestWindowFeature must run before any content is set, so subclasses have to call
            // setContentView only after super.onCreate returns.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
