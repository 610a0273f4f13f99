/*
 * Holds a TimerView and forwards refresh requests to it; its AppPreferences field is filled from
 * outside by SessionPresenterInjector.
 */
package com.alrero.eachword.presentation.gameplay;

import com.alrero.eachword.manager.AppPreferences;
import com.alrero.eachword.presentation.view.TimerView;

public class SessionPresenter {

    AppPreferences model;
    private TimerView view;

    public void setView(TimerView v) {
        view = v;
    }

    public void refreshDisplay() {
        view.refreshDisplay();
    }

    public void release() {
    }
}
