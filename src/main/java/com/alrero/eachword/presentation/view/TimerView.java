/*
 * Single callback that SessionPresenter.refreshDisplay forwards to for redrawing.
 */
package com.alrero.eachword.presentation.view;

public interface TimerView {

    void refreshDisplay();
}
