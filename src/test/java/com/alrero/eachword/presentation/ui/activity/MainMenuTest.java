/*
 * Robolectric tests that drive the main menu through TestApp helpers and check what it shows and
 * stores: the resume button, the sound and voice toggles, the one-time speech hint, the pro
 * button, the round history, awards, the about and help dialogs, the store link and the feedback
 * prompt. The activity and the tests share state only through stored preferences and the round
 * database. A later call to TestApp.mainMenu() stands for a later start, so a test can check what
 * that start reads back. Dialogs are found through ShadowDialog, which keeps every dialog shown
 * during the test.
 */
package com.alrero.eachword.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrero.eachword.R;
import com.alrero.eachword.TestApp;
import com.alrero.eachword.database.GameRoundDatabase;
import com.alrero.eachword.manager.AppPreferences;
import com.billing.LicenseChecker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Reads the same named preferences file the app writes, so assertions see exactly what the
     * activity stored.
     */
    private static AppPreferences prefs() {
        return new AppPreferences(TestApp.app(), TestApp.app().getSharedPreferences(AppPreferences.prefsName, 0));
    }

    /**
     * Compares the drawable resource id recorded by the Robolectric shadow, since two drawable
     * objects built from one resource are not equal.
     */
    private static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Scans every dialog shown so far, not just the latest, so a hint shown again on a later start
     * would raise the count.
     */
    private static int sweetAlertsTitled(String title) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && title.equals(((SweetAlertDialog) dialog).getTitleText())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Tests take the newest dialog after the click to be the history dialog.
     */
    private static Dialog openHistory(MainMenuActivity menu) {
        TestApp.click(menu.mHistoryButton);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Builds the row straight from the adapter with no recycled view, so rows can be checked
     * before the list has laid out.
     */
    private static View row(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.historyListView);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void resumeButtonShowsOnlyWhileAnUnfinishedRoundIsStored() {
        MainMenuActivity menu = TestApp.mainMenu();
        assertEquals(View.INVISIBLE, menu.mResumeButton.getVisibility());
        // A round started by GamePlayTest.newGame stays stored, so a later start shows the resume
        // button.
        GamePlayTest.newGame(menu);
        assertEquals(View.VISIBLE, TestApp.mainMenu().mResumeButton.getVisibility());
    }

    @Test
    public void soundAndVoiceButtonsToggleTheirStoredSettingAndIcon() {
        MainMenuActivity menu = TestApp.mainMenu();
        // With empty preferences both sound and voice start off.
        assertEquals(R.drawable.ic_volume_off, iconOf(menu.mAudioButton));
        assertEquals(R.drawable.ic_voice_off, iconOf(menu.mVoiceButton));

        // Each click flips one stored setting and swaps that button's icon.
        menu.mAudioButton.performClick();
        menu.mVoiceButton.performClick();
        assertTrue(prefs().isSoundEnabled() && prefs().isVoiceEnabled());
        assertEquals(R.drawable.ic_round_volume, iconOf(menu.mAudioButton));
        assertEquals(R.drawable.voice_over, iconOf(menu.mVoiceButton));

        // A later start takes the icons from the stored settings, with no clicks.
        MainMenuActivity again = TestApp.mainMenu();
        assertEquals(R.drawable.ic_round_volume, iconOf(again.mAudioButton));
        assertEquals(R.drawable.voice_over, iconOf(again.mVoiceButton));
        again.mAudioButton.performClick();
        assertFalse(prefs().isSoundEnabled());
        assertEquals(R.drawable.ic_volume_off, iconOf(again.mAudioButton));
    }

    @Test
    public void ttsHintShowsOnTheFirstStartOnly() {
        String title = TestApp.app().getString(R.string.tts_info_title);
        TestApp.mainMenu();
        // The second start must not add a hint, so the count stays at 1.
        assertEquals(1, sweetAlertsTitled(title));
        TestApp.mainMenu();
        assertEquals(1, sweetAlertsTitled(title));
    }

    @Test
    public void goProStaysForAnUnpaidUserAndGoesOnceTheSkuIsBought() {
        MainMenuActivity menu = TestApp.mainMenu();
        assertEquals(View.VISIBLE, menu.goProButton.getVisibility());
        // With no purchase recorded the click leaves the user unpaid and the button stays visible.
        menu.goProButton.performClick();
        assertEquals(View.VISIBLE, menu.goProButton.getVisibility());

        // Recording a purchase of the app's own sku makes the next start hide the button.
        LicenseChecker.recordPurchase(menu, LicenseChecker.getSku(menu));
        assertEquals(View.GONE, TestApp.mainMenu().goProButton.getVisibility());
    }

    @Test
    public void historyListsRoundsNewestFirstAndDeletesThem() {
        MainMenuActivity menu = TestApp.mainMenu();
        Dialog history = openHistory(menu);
        // With no rounds stored there is nothing to clear, so Clear all is disabled.
        assertFalse(history.findViewById(R.id.clearAllButton).isEnabled());
        history.cancel();

        GamePlayActivity first = GamePlayTest.newGame(menu);
        String found = first.gamePresenter.getWords().get(0);
        // Submitting the first listed word gives the first round exactly one found word.
        GamePlayTest.submit(first, found);
        String firstTiles = first.gamePresenter.getRound().getTiles();
        int firstTotal = first.gamePresenter.getWords().size();
        GamePlayTest.newGame(menu);

        history = openHistory(menu);
        ListView list = history.findViewById(R.id.historyListView);
        // Two rounds are listed, the newest first under the number "2. ".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2. ", text(row(history, 0), R.id.text_name));
        View older = row(history, 1);
        assertEquals("1. ", text(older, R.id.text_name));
        // Tiles 0 and 6 of the row show the first and last letters of the round's tile string.
        assertEquals(String.valueOf(firstTiles.charAt(0)), text(older, R.id.it0));
        assertEquals(String.valueOf(firstTiles.charAt(6)), text(older, R.id.it6));
        assertEquals("00:00", text(older, R.id.game_duration));
        // The score is 100 times the square of the found word's length: a 4-letter word gives 100
        // * 4 * 4 = 1600.
        assertEquals(String.valueOf(100 * found.length() * found.length()), text(older, R.id.game_score));
        // The word count reads found/total, so a round with 12 words shows "1/12".
        assertEquals("1/" + firstTotal, text(older, R.id.word_count));

        // Deletes the newest round; idling afterwards lets the posted work finish before the
        // database is read.
        row(history, 0).findViewById(R.id.delete_list_item).performClick();
        history.cancel();
        TestApp.idle();
        assertEquals(1, GameRoundDatabase.getAllRounds(new GameRoundDatabase(menu).getReadableDatabase()).size());
        // With the newest round gone, the menu hides the resume button.
        assertEquals(View.INVISIBLE, menu.mResumeButton.getVisibility());

        history = openHistory(menu);
        history.findViewById(R.id.clearAllButton).performClick();
        // Clear all first asks in a SweetAlertDialog; idling lets it show so its confirm button
        // can be clicked.
        TestApp.idle();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Confirming empties the round database.
        assertEquals(0, GameRoundDatabase.getAllRounds(new GameRoundDatabase(menu).getReadableDatabase()).size());
    }

    @Test
    @Config(qualifiers = "w480dp-mdpi")
    public void historyRowOn480PxFitsAllSevenTilesAndShowsItsNumberLightOnBlack() {
        MainMenuActivity menu = TestApp.mainMenu();
        GamePlayTest.newGame(menu);
        Dialog history = openHistory(menu);
        // Idling lets the list lay out, so getChildAt returns a real, measured row.
        TestApp.idle();
        ListView list = history.findViewById(R.id.historyListView);
        View row = list.getChildAt(0);
        assertEquals(480, row.getWidth());
        int[] tiles = {R.id.it0, R.id.it1, R.id.it2, R.id.it3, R.id.it4, R.id.it5, R.id.it6};
        for (int id : tiles) {
            View tile = row.findViewById(id);
            // Each of the seven tiles has a width and ends inside its parent, so none is clipped.
            assertTrue(tile.getWidth() > 0 && tile.getRight() <= ((View) tile.getParent()).getWidth());
        }
        int color = ((TextView) row.findViewById(R.id.text_name)).getCurrentTextColor();
        // Alpha above 0xc0 (192 of 255) and luminance above 0.5 mean text that is nearly opaque
        // and light.
        assertTrue(Color.alpha(color) > 0xc0 && Color.luminance(color) > 0.5f);
    }

    @Test
    public void awardsAreMarkedFromTheStoredStatistics() {
        // Stores five finished games, a best score of 25000 and 999999 points before the menu
        // starts, so the awards list reads them.
        AppPreferences stats = prefs();
        for (int i = 0; i < 5; i++) {
            stats.incrementGamesFinished();
        }
        stats.updateMaxScore(25000);
        stats.addPointsScored(999999);
        MainMenuActivity menu = TestApp.mainMenu();
        TestApp.click(menu.mAwardsButton);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.awardsListView);
        ListAdapter awards = list.getAdapter();
        assertEquals(9, awards.getCount());
        StringBuilder earned = new StringBuilder();
        for (int i = 0; i < awards.getCount(); i++) {
            View row = awards.getView(i, null, list);
            // Writes 'x' for each row showing the earned icon and '-' for the rest.
            earned.append(iconOf(row.findViewById(R.id.game_award_icon)) == R.drawable.award_icon ? 'x' : '-');
        }
        // Of the nine awards, only the first three count as earned with these statistics.
        assertEquals("xxx------", earned.toString());
    }

    @Test
    public void aboutDialogOpensFromTheMenuKeyAndInstructionsWithHelpBehindIt() {
        MainMenuActivity menu = TestApp.mainMenu();
        // The menu key must be consumed and must open the about dialog, titled with the app name.
        assertTrue(menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.app_name), shadowOf(about).getTitle().toString());
        about.dismiss();

        menu.findViewById(R.id.instructionsButton).performClick();
        about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The about dialog's neutral button opens help, with one row per entry of the help_list
        // array.
        TestApp.click(about.getButton(AlertDialog.BUTTON_NEUTRAL));
        ListView help = ShadowDialog.getLatestDialog().findViewById(R.id.helpListView);
        assertEquals(menu.getResources().getStringArray(R.array.help_list).length, help.getAdapter().getCount());

        menu.findViewById(R.id.moreAppsButton).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the developer-page format string filled with the name
        // "SampleDeveloper".
        assertEquals(menu.getString(R.string.store_dev_base_url_app, "SampleDeveloper"), store.getDataString());
    }

    @Test
    public void feedbackPromptFromTheFourthLaunchLogsALowRatingsText() throws Exception {
        // getLatestAlertDialog stays null on the first three starts, so no prompt is shown before
        // the fourth.
        for (int launch = 1; launch <= 3; launch++) {
            TestApp.mainMenu();
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        }
        TestApp.mainMenu();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's view is a LinearLayout holding the rating bar first and the text field
        // second.
        LinearLayout form = (LinearLayout) shadowOf(prompt).getView();
        ((RatingBar) form.getChildAt(0)).setRating(2);
        ((EditText) form.getChildAt(1)).setText("Zu wenige Wörter");
        TestApp.click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));

        // The positive button logs a UserFeedback event whose JSON carries the typed text as
        // FeedbackMessage.
        assertTrue(TestApp.loggedEvents("UserFeedback").contains("\"FeedbackMessage\":\"Zu wenige Wörter\""));
    }
}
