/*
 * Builds the app's dependency component once in onCreate from an AppModule holding this
 * application; screens reach it through getComponent, as SplashScreen does to inject itself.
 */
package com.alrero.eachword;

import androidx.multidex.MultiDexApplication;

import com.alrero.eachword.injection.component.AppComponent;
import com.alrero.eachword.injection.component.AppComponentImpl;
import com.alrero.eachword.injection.module.AppModule;

public class EachWordApp extends MultiDexApplication {

    AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        component = AppComponentImpl.builder()
                .module(new AppModule(this)).build();
    }

    public AppComponent getComponent() {
        return component;
    }
}
