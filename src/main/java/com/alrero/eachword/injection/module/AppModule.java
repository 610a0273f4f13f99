/*
 * Supplies the Application as the app-wide Context and the private SharedPreferences file named by
 * AppPreferences.prefsName, which the two factories in this package read.
 */
package com.alrero.eachword.injection.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alrero.eachword.manager.AppPreferences;

public class AppModule {

    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    Context provideContext() {
        return application;
    }

    SharedPreferences provideSharedPreferences(Context context) {
        return context.getSharedPreferences(AppPreferences.prefsName, Context.MODE_PRIVATE);
    }

}
