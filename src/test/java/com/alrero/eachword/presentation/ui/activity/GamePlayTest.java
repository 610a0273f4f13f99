/*
 * Plays whole rounds of GamePlayActivity, reached from the main menu as a user would, and checks
 * what each action leaves on screen, in the round database, in the stats preferences and in the
 * cache of definition pages. The helpers tap tiles by their letters, submit with the Done button
 * and idle the main looper so that posted work has landed before anything is asserted. Stored
 * rounds are always read back through a fresh database connection, so the tests see what was
 * committed rather than the presenter's memory. Expected words come from the static tables, not
 * from the app, so a change to the bundled keys or word lists must be mirrored there.
 */
package com.alrero.eachword.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alrero.eachword.R;
import com.alrero.eachword.TestApp;
import com.alrero.eachword.database.GameRoundDatabase;
import com.alrero.eachword.db.DictionaryHelper;
import com.alrero.eachword.manager.AppPreferences;
import com.alrero.eachword.model.round.GameRound;
import com.eltaria.widgets.web.CustomWebView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import mehdi.sakout.fancybuttons.FancyButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

    /** The words of each key in assets/keys.txt, shortest first, and the ones with a definition. */
    private static final Map<String, List<String>> ROUND_WORDS = new HashMap<>();
    /**
     * Words of a key that get a cached HTML definition page when a round is dealt; any other word
     * is looked up online when its chip is tapped.
     */
    private static final Map<String, List<String>> DEFINED_WORDS = new HashMap<>();

    static {
        // getAllWords must equal these lists order included: by length first, then alphabetically
        // within a length. Both keys must also turn up when rounds are dealt repeatedly.
        ROUND_WORDS.put("EEILNPS", Arrays.asList("EIN", "EIS", "NIE", "SIE", "EILE", "EINE", "SEIL", "SEIN",
                "EILEN", "LEISE", "LESEN", "LINSE", "SEILE", "SEINE", "SPIEL", "PINSEL", "SPIELE", "SPIELEN"));
        ROUND_WORDS.put("DEEFNRU", Arrays.asList("DEN", "DER", "NEU", "NUR", "UND", "ENDE", "ERDE", "RUND",
                "UFER", "FEUER", "REDEN", "FEUERN", "FREUND", "FREUNDE"));
        DEFINED_WORDS.put("EEILNPS", Arrays.asList("LINSE", "PINSEL", "SPIEL", "SPIELE", "SPIELEN"));
        DEFINED_WORDS.put("DEEFNRU", Arrays.asList("FEUER", "FREUND", "FREUNDE", "UFER"));
    }

    private static GamePlayActivity newGame() {
        // Each call launches a fresh main menu, so the round starts from a new launch.
        return newGame(TestApp.mainMenu());
    }

    /**
     * Package-private so other tests in this package can start a game from a menu they already
     * hold.
     */
    static GamePlayActivity newGame(MainMenuActivity menu) {
        TestApp.click(menu.findViewById(R.id.new_game));
        return TestApp.next(menu, GamePlayActivity.class);
    }

    private static SQLiteDatabase roundsDb() {
        // A new helper each call, so every read sees what the activity has committed so far.
        return new GameRoundDatabase(TestApp.app()).getReadableDatabase();
    }

    private static GameRound storedRound(GamePlayActivity game) {
        return GameRoundDatabase.getRound(game.gamePresenter.getRoundId(), roundsDb());
    }

    private static FancyButton[] tiles(GamePlayActivity game) {
        // The seven letter tiles in on-screen order; joined by shownTiles they spell the stored
        // tile order, which is the key until a shuffle.
        return new FancyButton[]{game.mInputText0, game.mInputText1, game.mInputText2, game.mInputText3,
                game.mInputText4, game.mInputText5, game.mInputText6};
    }

    private static String shownTiles(GamePlayActivity game) {
        StringBuilder letters = new StringBuilder();
        for (FancyButton tile : tiles(game)) {
            letters.append(tile.getText());
        }
        return letters.toString();
    }

    /** Taps, for each letter, a tile showing it that can still be tapped. */
    private static void tap(GamePlayActivity game, String letters) {
        // For each letter the first tile that shows it and is still clickable is tapped, and the
        // flag stops a second match for the same letter. A tapped tile is expected to stop being
        // clickable, so the second E of EEILNPS goes to the other E tile; the assertion fails when
        // the tiles have too few of a letter.
        for (char letter : letters.toCharArray()) {
            boolean tapped = false;
            for (FancyButton tile : tiles(game)) {
                if (!tapped && tile.isClickable() && tile.getText().toString().equals(String.valueOf(letter))) {
                    tile.performClick();
                    tapped = true;
                }
            }
            assertTrue("no tile left for " + letter, tapped);
        }
    }

    static void submit(GamePlayActivity game, String word) {
        tap(game, word);
        // Idling after Done lets work the judgement posts to the main looper, such as dialogs and
        // sounds, land before the caller asserts.
        game.mDoneButton.performClick();
        TestApp.idle();
    }

    private static String status(GamePlayActivity game) {
        // The selection line shows either the letters tapped so far or the message about the last
        // submission.
        return game.mTextSelection.getText().toString();
    }

    /**
     * The texts of the score switcher's views. Under Robolectric's SDK 35 TextSwitcher.setText
     * writes into the shown view before switching, so the score is looked for in both.
     */
    private static List<String> scoreTexts(GamePlayActivity game) {
        // Reads every child rather than the current one, for the reason given above.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < game.mFinishedText.getChildCount(); i++) {
            texts.add(((TextView) game.mFinishedText.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static List<String> chips(GamePlayActivity game) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < game.mFlowLayout.getChildCount(); i++) {
            words.add(((TextView) game.mFlowLayout.getChildAt(i)).getText().toString());
        }
        return words;
    }

    private static ShadowSoundPool sounds(GamePlayActivity game) {
        // The player's private SoundPool is reached by reflection so its shadow can report which
        // resources were played.
        return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(game.soundPlayer, "soundPool"));
    }

    private static SweetAlertDialog latestSweetAlert() {
        // Idles first so that a dialog posted to the main looper has been shown before the latest
        // one is taken.
        TestApp.idle();
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void giveUp(GamePlayActivity game) {
        // Giving up asks for confirmation; only confirming ends the round.
        game.mGiveUpButton.performClick();
        latestSweetAlert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        TestApp.idle();
    }

    private static void turnSoundOn() {
        // Opens its own menu to flip the audio setting; the next game must pick it up, since sound
        // starts off.
        TestApp.mainMenu().findViewById(R.id.audioOnOffButton).performClick();
    }

    @Test
    public void newGameStoresEveryWordOfItsKeyAndCachesTheirDefinitions() {
        GamePlayActivity game = newGame();

        GameRound round = storedRound(game);
        String key = round.getTiles();
        // A new round stores every word of its key in the table's order, and the presenter holds
        // the same list.
        assertEquals(ROUND_WORDS.get(key), round.getAllWords());
        assertEquals(round.getAllWords(), game.gamePresenter.getWords());
        assertEquals(key, shownTiles(game));
        // Both keys have fewer than 50 words (18 and 14), so the label shows the exact total from
        // the start.
        assertEquals(String.valueOf(ROUND_WORDS.get(key).size()), game.mWordsCount.getText().toString());
        assertEquals(0, game.gamePresenter.getAnswered().size());

        File temp = game.getExternalFilesDir("temp");
        for (String word : ROUND_WORDS.get(key)) {
            // The page exists for each defined word and for no other word of the key.
            assertEquals(word, DEFINED_WORDS.get(key).contains(word), new File(temp, word + ".html").exists());
        }
    }

    @Test
    public void everyKeyOfTheListCanBeDealt() {
        GamePlayActivity game = newGame();
        Set<String> dealt = new HashSet<>();
        // After giving up, Done reads "new game" and clicking it deals the next round, so twenty
        // rounds collect the keys dealt.
        for (int round = 0; round < 20; round++) {
            dealt.add(storedRound(game).getTiles());
            giveUp(game);
            TestApp.click(game.mDoneButton);
        }
        assertEquals(ROUND_WORDS.keySet(), dealt);
    }

    @Test
    public void lettersBuildTheSelectionAndDoneJudgesIt() throws Exception {
        GamePlayActivity game = newGame();
        String word = game.gamePresenter.getWords().get(0);
        // Two letters are too short: Done reports the three-letter rule instead of judging the
        // word.
        tap(game, word.substring(0, 2));
        assertEquals(word.substring(0, 2), status(game));
        game.mDoneButton.performClick();
        assertEquals(game.getString(R.string.status_3_letters), status(game));

        // The reversed word serves as a non-word unless it is one: for EIN the reverse NIE is in
        // the list, so the first letter moves to the end instead, giving INE.
        String notAWord = new StringBuilder(word).reverse().toString();
        if (game.gamePresenter.getWords().contains(notAWord)) {
            notAWord = word.substring(1) + word.charAt(0);
        }
        submit(game, notAWord);
        assertEquals(game.getString(R.string.status_not_found), status(game));

        // A found word clears the selection, becomes a chip and is stored at once; EIN, for
        // instance, adds 100*3*3 = 900 points.
        submit(game, word);
        assertEquals("", status(game));
        assertEquals(Arrays.asList(word), chips(game));
        assertEquals("1", game.mAnsweredTextCount.getText().toString());
        assertTrue(scoreTexts(game).contains(String.valueOf(100 * word.length() * word.length())));
        assertEquals(Arrays.asList(word), storedRound(game).getUserWords());

        // Submitting it again is rejected and leaves the count at 1.
        submit(game, word);
        assertEquals(game.getString(R.string.status_already_found), status(game));
        assertEquals("1", game.mAnsweredTextCount.getText().toString());

        // Clearing a full selection must make all seven tiles clickable and enabled again.
        tap(game, word);
        game.mClearButton.performClick();
        assertEquals("", status(game));
        for (FancyButton tile : tiles(game)) {
            assertTrue(tile.isClickable() && tile.isEnabled());
        }

        // A shuffle only reorders the letters, so their sorted forms match, and the new order is
        // stored so a resumed round shows it.
        String before = shownTiles(game);
        game.mShuffleButton.performClick();
        char[] sortedBefore = before.toCharArray();
        char[] sortedAfter = shownTiles(game).toCharArray();
        Arrays.sort(sortedBefore);
        Arrays.sort(sortedAfter);
        assertEquals(new String(sortedBefore), new String(sortedAfter));
        assertEquals(shownTiles(game), storedRound(game).getTiles());
    }

    @Test
    public void givingUpShowsMissedWordsStoresTheRoundAndDealsANewOne() {
        GamePlayActivity game = newGame();
        List<String> words = game.gamePresenter.getWords();
        String found = words.get(0);
        submit(game, found);

        // Giving up shows every word as a chip, the missed ones too, and stores the round as
        // finished with only the found word.
        giveUp(game);

        assertEquals(words, chips(game));
        GameRound stored = storedRound(game);
        assertEquals(1, stored.getFinished().intValue());
        assertEquals(Arrays.asList(found), stored.getUserWords());
        assertEquals(game.getString(R.string.finished), status(game));
        assertEquals(game.getString(R.string.new_game), game.mDoneButton.getText().toString());

        // One word found, no full second elapsed, so the message reads 1, "00:00" and that word's
        // score.
        int score = 100 * found.length() * found.length();
        SweetAlertDialog congrats = latestSweetAlert();
        assertEquals(game.getString(R.string.each_word_congrats, 1, "00:00", score), congrats.getContentText());
        AppPreferences stats = new AppPreferences(game, game.getSharedPreferences(AppPreferences.prefsName, 0));
        // A round given up adds nothing to games finished, yet its points count towards the total
        // and the best score, and no round is left to resume.
        assertEquals(0, stats.getTotalGamesFinished());
        assertEquals(score, stats.getTotalPointsScored());
        assertEquals(score, stats.getMaxScoreInGame());
        assertEquals(-1, stats.getLastUnfinishedGameId());

        int finishedId = game.gamePresenter.getRoundId();
        // Cancelling the congratulations deals the next round, whose id is one higher and which is
        // stored unfinished.
        congrats.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        TestApp.idle();
        assertEquals(finishedId + 1, game.gamePresenter.getRoundId());
        assertEquals(0, chips(game).size());
        assertEquals(game.getString(R.string.done_button), game.mDoneButton.getText().toString());
        assertEquals(0, storedRound(game).getFinished().intValue());
    }

    @Test
    public void findingEveryWordCompletesTheRoundAndDoneDealsANewOne() {
        GamePlayActivity game = newGame();
        List<String> words = new ArrayList<>(game.gamePresenter.getWords());
        int score = 0;
        // The expected score is summed the same way as the game scores, 100 times each length
        // squared.
        for (String word : words) {
            submit(game, word);
            score += 100 * word.length() * word.length();
        }

        // Finding all words finishes the round by itself and, unlike giving up, counts it as a
        // finished game.
        assertEquals(1, storedRound(game).getFinished().intValue());
        assertEquals(game.getString(R.string.congratulations), latestSweetAlert().getTitleText());
        AppPreferences stats = new AppPreferences(game, game.getSharedPreferences(AppPreferences.prefsName, 0));
        assertEquals(1, stats.getTotalGamesFinished());
        assertEquals(score, stats.getTotalPointsScored());
        assertEquals(score, stats.getMaxScoreInGame());

        int finishedId = game.gamePresenter.getRoundId();
        // Done on a finished round deals a new one and enables the tiles again.
        game.mDoneButton.performClick();
        TestApp.idle();
        assertEquals(finishedId + 1, game.gamePresenter.getRoundId());
        assertTrue(game.mInputText0.isEnabled());
    }

    @Test
    public void resumeButtonBringsBackFoundWordsTimeAndTiles() throws Exception {
        GamePlayActivity game = newGame();
        String word = game.gamePresenter.getWords().get(0);
        submit(game, word);
        game.mShuffleButton.performClick();
        String tiles = shownTiles(game);
        // 1.3 s gives the timer one tick; idling delivers it, and the running round's stored
        // duration is already 1.
        Thread.sleep(1300);
        TestApp.idle();
        assertEquals("00:01", game.mTextDuration.getText().toString());
        assertEquals(1, storedRound(game).getDuration().intValue());

        // A fresh menu offers resume while a round is unfinished; the resumed activity restores
        // the same id, found words, time and shuffled tile order.
        MainMenuActivity menu = TestApp.mainMenu();
        assertEquals(View.VISIBLE, menu.mResumeButton.getVisibility());
        TestApp.click(menu.mResumeButton);
        GamePlayActivity resumed = TestApp.next(menu, GamePlayActivity.class);

        assertEquals(game.gamePresenter.getRoundId(), resumed.gamePresenter.getRoundId());
        assertEquals(Arrays.asList(word), chips(resumed));
        assertEquals("1", resumed.mAnsweredTextCount.getText().toString());
        assertEquals("00:01", resumed.mTextDuration.getText().toString());
        assertEquals(tiles, shownTiles(resumed));
    }

    @Test
    public void historyRowReopensAFinishedRoundAsFinished() {
        GamePlayActivity game = newGame();
        List<String> words = game.gamePresenter.getWords();
        // Giving up leaves this as the newest round, so the history's first row, position 0, is
        // expected to be this one.
        giveUp(game);

        MainMenuActivity menu = TestApp.mainMenu();
        TestApp.click(menu.mHistoryButton);
        Dialog history = ShadowDialog.getLatestDialog();
        android.widget.ListView rows = history.findViewById(R.id.historyListView);
        rows.performItemClick(null, 0, 0);
        GamePlayActivity reopened = TestApp.next(menu, GamePlayActivity.class);

        assertEquals(game.gamePresenter.getRoundId(), reopened.gamePresenter.getRoundId());
        assertEquals(words, chips(reopened));
        assertEquals(reopened.getString(R.string.finished), status(reopened));
        // A round reopened from history stays finished: all its words are shown and the tiles are
        // disabled.
        assertFalse(reopened.mInputText0.isEnabled());
    }

    @Test
    public void foundWordOpensItsDefinitionAndCanBeSpoken() {
        GamePlayActivity game = newGame();
        String key = storedRound(game).getTiles();
        // The first word in each table is never a defined word (EIN, DEN), so the two chips are,
        // in order, a word with a cached page and one without.
        String defined = DEFINED_WORDS.get(key).get(0);
        String undefined = game.gamePresenter.getWords().get(0);
        submit(game, defined);
        submit(game, undefined);

        // A defined word loads its cached page from the temp folder; the speaker stays hidden
        // until a voice-data check has passed.
        game.mFlowLayout.getChildAt(0).performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CustomWebView page = dialog.findViewById(R.id.webview);
        assertEquals("file:///" + new File(game.getExternalFilesDir("temp"), defined + ".html"),
                shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, dialog.findViewById(R.id.speakerButton).getVisibility());

        game.mFlowLayout.getChildAt(1).performClick();
        TestApp.idle();
        page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // A word without a page loads the online dictionary address followed by the word in lower
        // case.
        assertEquals(game.getString(R.string.online_dict_url) + undefined.toLowerCase(), shadowOf(page).getLastLoadedUrl());

        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the bundled offline page is loaded instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.mFlowLayout.getChildAt(1).performClick();
        TestApp.idle();
        page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals("file:///android_asset/network.html", shadowOf(page).getLastLoadedUrl());

        // Delivering a passing voice-data check to the activity makes later definition dialogs
        // show the speaker, which speaks the word in lower case.
        shadowOf(game).receiveResult(new android.content.Intent("android.speech.tts.engine.CHECK_TTS_DATA"),
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        game.mFlowLayout.getChildAt(0).performClick();
        TestApp.idle();
        View speak = ShadowDialog.getLatestDialog().findViewById(R.id.speakerButton);
        assertEquals(View.VISIBLE, speak.getVisibility());
        speak.performClick();
        assertEquals(defined.toLowerCase(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void definitionLookupsCloseEveryCursorTheyOpen() {
        Context app = TestApp.mainMenu().getApplicationContext();
        final List<Cursor> cursors = new ArrayList<>();
        // The cursor factory records every cursor the lookups open on the installed dictionary so
        // that each can be checked afterwards.
        SQLiteDatabase dict = SQLiteDatabase.openDatabase(new File(app.getExternalFilesDir("german"), "dict.db").getPath(),
                (db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READONLY);

        // The lookup takes the word in mixed case, as "Freunde", and still finds its entry.
        assertTrue(DictionaryHelper.findDefinition("Freunde", dict).startsWith("Ein Mensch"));
        DictionaryHelper.cacheDefinitions(app, Arrays.asList("SPIEL", "SPIELE"), dict);
        // Idling lets the caching finish before the page file is checked.
        TestApp.idle();
        assertTrue(new File(app.getExternalFilesDir("temp"), "SPIELE.html").exists());
        // The single lookup and the caching of two words open four cursors in all, and every one
        // of them must be closed.
        assertEquals(4, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void remoteKeysSubmitClearAndShuffle() {
        GamePlayActivity game = newGame();
        String word = game.gamePresenter.getWords().get(0);

        tap(game, word);
        // Play/pause submits the selection like Done does.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals(Arrays.asList(word), game.gamePresenter.getAnswered());

        // Fast-forward and the R1 button each clear a selection and report the key as handled.
        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_BUTTON_R1}) {
            tap(game, word.substring(0, 2));
            assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertEquals("", status(game));
        }

        // Menu shuffles, and the stored tiles follow the new order.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(shownTiles(game), storedRound(game).getTiles());
    }

    @Test
    public void soundEffectsPlayOnlyWhileSoundIsOn() {
        // Sound starts off: neither a rejected nor an accepted word plays anything.
        GamePlayActivity silent = newGame();
        String word = silent.gamePresenter.getWords().get(0);
        submit(silent, word.substring(0, 2));
        submit(silent, word);
        assertTrue(sounds(silent).getResourcePlaybacks(R.raw.wrong).isEmpty());
        assertTrue(sounds(silent).getResourcePlaybacks(R.raw.pass).isEmpty());

        turnSoundOn();
        GamePlayActivity game = newGame();
        // With sound on, a two-letter submission plays the wrong sound and a found word the pass
        // sound; the congratulations sound waits until the round ends.
        submit(game, game.gamePresenter.getWords().get(0).substring(0, 2));
        assertTrue(sounds(game).wasResourcePlayed(R.raw.wrong));
        submit(game, game.gamePresenter.getWords().get(0));
        assertTrue(sounds(game).wasResourcePlayed(R.raw.pass));
        assertFalse(sounds(game).wasResourcePlayed(R.raw.congrats));
        giveUp(game);
        assertTrue(sounds(game).wasResourcePlayed(R.raw.congrats));
    }
}
